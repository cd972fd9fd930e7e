/*
 * Defines a Binder IPC contract for a wallet service: calls that open and close channels, exchange
 * apdu strings, read card fields and report applet results and progress, most of them returning a
 * single string. Stub is the service side. It registers itself under DESCRIPTOR, and its
 * onTransact unpacks each incoming Parcel by transaction code and calls the matching interface
 * method. Proxy is the client side: each method writes its arguments into a Parcel in a fixed
 * order, sends it through the remote IBinder, then reads the exception header and the result.
 * Clients get an instance from Stub.asInterface. The two sides share only DESCRIPTOR, the
 * TRANSACTION_ codes and the argument order, so all three must change together.
 */
package cn.sysavex.wallet.sp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Implementations run on the service side inside a Stub subclass, and clients call the same
 * methods through a Proxy. That is why every method declares RemoteException, which carries
 * transport failures.
 */
public interface ISysavexWalletService extends IInterface {

	/**
	 * Sent as code FIRST_CALL_TRANSACTION, with adfType written before instanceAid; the reply
	 * holds one string.
	 */
	String getCardNumber(int adfType, String instanceAid) throws RemoteException;

	String initPID(int adfType, String pidData) throws RemoteException;

	/**
	 * Sent as smsID, then adfType, then aid. The Proxy writes and the Stub reads follow this same
	 * argument order.
	 */
	String openSEChannel(String smsID, int adfType, String aid)
			throws RemoteException;

	/**
	 * Carries a transId, written second, on top of the fields of openSEChannel;
	 * closeSEMultiChannel and transceiveMultiAPDU take the same kind of transId.
	 */
	String openSEMultiChannel(String smsID, String transId, int adfType,
			String aid) throws RemoteException;

	/**
	 * Takes no arguments, so the request Parcel holds only the interface token.
	 */
	String closeSEChannel() throws RemoteException;

	String closeSEMultiChannel(String transId) throws RemoteException;

	String isSEConnected(int adfType, String aid) throws RemoteException;

	/**
	 * Both the apdu sent and the response returned travel as Strings, not byte arrays. Their
	 * encoding is left to the caller and the implementation.
	 */
	String transceiveAPDU(String smsId, int adfType, String apdu)
			throws RemoteException;

	String transceiveMultiAPDU(String smsId, String transId, int adfType,
			String apdu) throws RemoteException;

	/**
	 * Unlike transceiveAPDU, only the apdu string is sent, with no id or adfType.
	 */
	String transmit(String apdu) throws RemoteException;

	String setExternalAppResult(String key, String value) throws RemoteException;

	/**
	 * The only call that returns a Map. The Stub writes it with writeMap and the Proxy reads it
	 * back with readHashMap, so a caller receives a HashMap whatever Map type the implementation
	 * built.
	 */
	Map getUserBasicInfo(String userId, int slotId, String password)
			throws RemoteException;

	String getCardHolderName(int adfType, String instanceAid) throws RemoteException;

	String getExpirationDate(int adfType, String instanceAid) throws RemoteException;

	/**
	 * The six strings are written in declaration order, from sender to expiredDate. The transport
	 * never parses them, so amount and the dates stay strings end to end.
	 */
	String writeServiceData(String sender, String trancationId, String msisdn,
			String amount, String effectDate, String expiredDate)
			throws RemoteException;

	String isLoginWallet() throws RemoteException;

	/**
	 * apply applet result
	 */
	String applyAppletResult(String result, String aid) throws RemoteException;

	/**
	 * download applet result
	 */
	String downloadAppletResult(String result, String aid) throws RemoteException;

	/**
	 * request ssd for init
	 * @param type request type
	 * @param tid tid for init SSD
	 * @param aid aid for init ssd
	 * @param ssdData SSD INIT data
	 */
	String requestSSDinit(String type, String tid, String aid, String ssdData) throws RemoteException;

	/**
	 * Sends one string under code FIRST_CALL_TRANSACTION + 19 and gets one string back.
	 */
	String requestMarketSSDinit(String aid) throws RemoteException;

	/**
	 * callback download progress
	 */
	String downloadAppletProgress(String aid, int progress) throws RemoteException;

	String deleteAppletResult(String result, String aid) throws RemoteException;

	/**
	 * Takes no arguments; the reply is one string.
	 */
	String checkHeartBeat() throws RemoteException;

	/**
	 * The only call that returns a boolean. The boolean crosses the Binder as an int, 1 for true
	 * and 0 for false.
	 */
	boolean isWalletInstalled() throws RemoteException;

	/**
	 * Void calls still wait for a reply, so that an exception recorded by the service reaches the
	 * caller through readException.
	 */
	void downloadWallet(String downloadUrl) throws RemoteException;

	void openUnicomWalletHome() throws RemoteException;

	void openUnicomWallet() throws RemoteException;

	/**
	 * Extending Binder makes this the object that receives calls; a concrete subclass supplies the
	 * interface methods. Incoming calls reach onTransact on Binder threads and can run at the same
	 * time.
	 */
	public static abstract class Stub extends Binder implements
			ISysavexWalletService {
		/**
		 * The interface token written by every Proxy request and checked by every Stub handler. It
		 * is also the key given to attachInterface, so it must match the literal used in
		 * asInterface.
		 */
		private static final String DESCRIPTOR = "cn.sysavex.wallet.sp.aidl.ISysavexWalletService";

		/**
		 * The codes are consecutive offsets from FIRST_CALL_TRANSACTION in declaration order, from
		 * 0 to 26. Each code must name the same call on both sides, so renumbering breaks any peer
		 * built with the old numbers; adding a new code at the end leaves the existing ones
		 * unchanged.
		 */
		static final int TRANSACTION_getCardNumber = IBinder.FIRST_CALL_TRANSACTION;

		static final int TRANSACTION_initPID = IBinder.FIRST_CALL_TRANSACTION + 1;

		static final int TRANSACTION_openSEChannel = IBinder.FIRST_CALL_TRANSACTION + 2;

		static final int TRANSACTION_openSEMultiChannel = IBinder.FIRST_CALL_TRANSACTION + 3;

		static final int TRANSACTION_closeSEChannel = IBinder.FIRST_CALL_TRANSACTION + 4;

		static final int TRANSACTION_closeSEMultiChannel = IBinder.FIRST_CALL_TRANSACTION + 5;

		static final int TRANSACTION_isSEConnected = IBinder.FIRST_CALL_TRANSACTION + 6;

		static final int TRANSACTION_transceiveAPDU = IBinder.FIRST_CALL_TRANSACTION + 7;

		static final int TRANSACTION_transceiveMultiAPDU = IBinder.FIRST_CALL_TRANSACTION + 8;

		static final int TRANSACTION_transmit = IBinder.FIRST_CALL_TRANSACTION + 9;

		static final int TRANSACTION_setExternalAppResult = IBinder.FIRST_CALL_TRANSACTION + 10;

		static final int TRANSACTION_getUserBasicInfo = IBinder.FIRST_CALL_TRANSACTION + 11;

		static final int TRANSACTION_getCardHolderName = IBinder.FIRST_CALL_TRANSACTION + 12;

		static final int TRANSACTION_getExpirationDate = IBinder.FIRST_CALL_TRANSACTION + 13;

		static final int TRANSACTION_writeServiceData = IBinder.FIRST_CALL_TRANSACTION + 14;

		static final int TRANSACTION_isLoginWallet = IBinder.FIRST_CALL_TRANSACTION + 15;
		
		static final int TRANSACTION_applyAppletResult = IBinder.FIRST_CALL_TRANSACTION + 16;

		static final int TRANSACTION_downloadAppletResult = IBinder.FIRST_CALL_TRANSACTION + 17;

		static final int TRANSACTION_requestSSDinit = IBinder.FIRST_CALL_TRANSACTION + 18;
		
		static final int TRANSACTION_requestMarketSSDinit = IBinder.FIRST_CALL_TRANSACTION + 19;

		static final int TRANSACTION_downloadAppletProgress = IBinder.FIRST_CALL_TRANSACTION + 20;

		static final int TRANSACTION_deleteAppletResult = IBinder.FIRST_CALL_TRANSACTION + 21;
		
		static final int TRANSACTION_checkHeartBeat = IBinder.FIRST_CALL_TRANSACTION + 22;

		static final int TRANSACTION_isWalletInstalled = IBinder.FIRST_CALL_TRANSACTION + 23;
		
		static final int TRANSACTION_downloadWallet = IBinder.FIRST_CALL_TRANSACTION + 24;
		
		static final int TRANSACTION_openUnicomWalletHome = IBinder.FIRST_CALL_TRANSACTION + 25;
		
		static final int TRANSACTION_openUnicomWallet = IBinder.FIRST_CALL_TRANSACTION + 26;

		/**
		 * attachInterface records this object under DESCRIPTOR. This lets queryLocalInterface in
		 * asInterface hand it straight back to callers in the same process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. If the binder belongs to this process,
		 * queryLocalInterface yields the Stub itself and calls become plain Java calls with no
		 * parceling. Otherwise it yields null, and the binder is wrapped in a new Proxy on every
		 * call to this method.
		 */
		public static ISysavexWalletService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// The literal duplicates DESCRIPTOR. If the two ever differ, the local lookup fails
			// and even in-process callers go through a Proxy.
			IInterface localIInterface = obj.queryLocalInterface("cn.sysavex.wallet.sp.aidl.ISysavexWalletService");
			// The instanceof check covers a local object registered under this descriptor with
			// another type; such an object is also wrapped in a Proxy.
			if ((localIInterface != null)
					&& ((localIInterface instanceof ISysavexWalletService)))
				return (ISysavexWalletService) localIInterface;
			return new Proxy(obj);
		}

		/**
		 * On the service side the binder and the interface are the same object.
		 */
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case follows one pattern: check the token, read the arguments in exactly the order
		 * the matching Proxy method wrote them, call the implementation, then write the
		 * no-exception header and the result. Returning true marks the code as handled. For
		 * example, a getCardNumber request holds token, int, string. Reading the string before the
		 * int would pick up the wrong fields.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// Defaults shared by all cases. Every case that replies with a value assigns its
			// variable first, so these defaults are never sent.
			String result_String = "";
			boolean result_Boolean = false;
			Map result_Map = null;
			switch (code) {
			// Replies with DESCRIPTOR alone, with no exception header; this is the code that
			// IBinder.getInterfaceDescriptor uses.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getCardNumber:
				// enforceInterface throws SecurityException if the caller's token is not
				// DESCRIPTOR, so a request built for another interface never reaches the
				// implementation.
				data.enforceInterface(DESCRIPTOR);
				int adfType = data.readInt();
				String instanceAid = data.readString();
				result_String = this.getCardNumber(adfType, instanceAid);
				// The no-exception header must come before the result, because the Proxy's
				// readException consumes it first.
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_initPID:
				data.enforceInterface(DESCRIPTOR);
				int adfType1 = data.readInt();
				String pidData = data.readString();
				result_String = this.initPID(adfType1, pidData);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_openSEChannel:
				data.enforceInterface(DESCRIPTOR);
				String smsID = data.readString();
				int adfType2 = data.readInt();
				String aid = data.readString();
				result_String = this.openSEChannel(smsID, adfType2, aid);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_openSEMultiChannel:
				data.enforceInterface(DESCRIPTOR);
				String smsID1 = data.readString();
				String transId = data.readString();
				int adfType3 = data.readInt();
				String aid1 = data.readString();
				result_String = this.openSEMultiChannel(smsID1, transId,
						adfType3, aid1);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_closeSEChannel:
				data.enforceInterface(DESCRIPTOR);
				result_String = this.closeSEChannel();
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_closeSEMultiChannel:
				data.enforceInterface(DESCRIPTOR);
				String transId1 = data.readString();
				result_String = this.closeSEMultiChannel(transId1);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_isSEConnected:
				data.enforceInterface(DESCRIPTOR);
				int adfType4 = data.readInt();
				String aid2 = data.readString();
				result_String = this.isSEConnected(adfType4, aid2);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_transceiveAPDU:
				data.enforceInterface(DESCRIPTOR);
				String smsId = data.readString();
				int adfType5 = data.readInt();
				String apdu = data.readString();
				result_String = this.transceiveAPDU(smsId, adfType5, apdu);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_transceiveMultiAPDU:
				data.enforceInterface(DESCRIPTOR);
				String smsId1 = data.readString();
				String transId2 = data.readString();
				int adfType6 = data.readInt();
				String apdu1 = data.readString();
				result_String = this.transceiveMultiAPDU(smsId1, transId2, adfType6, apdu1);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_transmit:
				data.enforceInterface(DESCRIPTOR);
				String apdu2 = data.readString();
				result_String = this.transmit(apdu2);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_setExternalAppResult:
				data.enforceInterface(DESCRIPTOR);
				String key = data.readString();
				String value = data.readString();
				result_String = this.setExternalAppResult(key, value);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			// Arguments arrive as string, int, string, matching the Proxy.
			case TRANSACTION_getUserBasicInfo:
				data.enforceInterface(DESCRIPTOR);
				String userId = data.readString();
				int slotId = data.readInt();
				String password = data.readString();
				result_Map = this.getUserBasicInfo(userId, slotId, password);
				reply.writeNoException();
				// The map is written with writeMap, and the Proxy must read it with readHashMap
				// rather than readString.
				reply.writeMap(result_Map);
				return true;
			case TRANSACTION_getCardHolderName:
				data.enforceInterface(DESCRIPTOR);
				int adfType7 = data.readInt();
				String instanceAid1 = data.readString();
				result_String = this.getCardHolderName(adfType7, instanceAid1);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_getExpirationDate:
				data.enforceInterface(DESCRIPTOR);
				int adfType8 = data.readInt();
				String instanceAid2 = data.readString();
				result_String = this.getExpirationDate(adfType8, instanceAid2);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_writeServiceData:
				data.enforceInterface(DESCRIPTOR);
				String sender = data.readString();
				String trancationId2 = data.readString();
				String msisdn = data.readString();
				String amount = data.readString();
				String effectDate = data.readString();
				String expiredDate = data.readString();
				result_String = this
						.writeServiceData(sender, trancationId2, msisdn,
								amount, effectDate, expiredDate);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_isLoginWallet:
				data.enforceInterface(DESCRIPTOR);
				result_String = this.isLoginWallet();
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_applyAppletResult:
				data.enforceInterface(DESCRIPTOR);
				String result2 = data.readString();
				String aid3 = data.readString();
				result_String = this.applyAppletResult(result2, aid3);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_downloadAppletResult:
				data.enforceInterface(DESCRIPTOR);
				String result3 = data.readString();
				String aid4 = data.readString();
				result_String = this.downloadAppletResult(result3, aid4);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_requestSSDinit:
				data.enforceInterface(DESCRIPTOR);
				String type = data.readString();
				String tid2 = data.readString();
				String aid5 = data.readString();
				String ssdData = data.readString();
				result_String = this.requestSSDinit(type, tid2, aid5, ssdData);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_requestMarketSSDinit:
				data.enforceInterface(DESCRIPTOR);
				String ssdData2 = data.readString();
				result_String = this.requestMarketSSDinit(ssdData2);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_downloadAppletProgress:
				data.enforceInterface(DESCRIPTOR);
				String aid6 = data.readString();
				int progress = data.readInt();
				result_String = this.downloadAppletProgress(aid6, progress);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_deleteAppletResult:
				data.enforceInterface(DESCRIPTOR);
				String result4 = data.readString();
				String aid7 = data.readString();
				result_String = this.deleteAppletResult(result4, aid7);
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_checkHeartBeat:
				data.enforceInterface(DESCRIPTOR);
				result_String = this.checkHeartBeat();
				reply.writeNoException();
				reply.writeString(result_String);
				return true;
			case TRANSACTION_isWalletInstalled:
				data.enforceInterface(DESCRIPTOR);
				result_Boolean = this.isWalletInstalled();
				reply.writeNoException();
				// Encodes true as 1 and false as 0; the Proxy turns any nonzero int back into
				// true.
				reply.writeInt(result_Boolean ? 1 : 0);
				return true;
			case TRANSACTION_downloadWallet:
				data.enforceInterface(DESCRIPTOR);
				String downloadUrl = data.readString();
				this.downloadWallet(downloadUrl);
				// Void handlers still write the no-exception header, because the Proxy calls
				// readException on every reply.
				reply.writeNoException();
				return true;
			case TRANSACTION_openUnicomWalletHome:
				data.enforceInterface(DESCRIPTOR);
				this.openUnicomWalletHome();
				reply.writeNoException();
				return true;
			case TRANSACTION_openUnicomWallet:
				data.enforceInterface(DESCRIPTOR);
				this.openUnicomWallet();
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's default onTransact, which handles Binder's own built-in
			// codes and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The client-side implementation. It turns each interface call into a synchronous transact
		 * on the held binder and keeps no state besides mRemote.
		 */
		static class Proxy implements ISysavexWalletService {
			/**
			 * The remote binder that every call goes through; it is set once in the constructor.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			/**
			 * Returns the wrapped binder, so passing this Proxy across Binder again sends the
			 * original remote reference.
			 */
			public IBinder asBinder() {
				return this.mRemote;
			}

			/**
			 * Answers locally, with no round trip; the interface itself does not declare this
			 * method.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Every Proxy method repeats this pattern. It takes request and reply Parcels from the
			 * pool and writes the token and arguments. It then transacts and lets readException
			 * rethrow any exception the service recorded, and only then reads the result. The
			 * finally block recycles both Parcels even when transact or readException throws,
			 * which is why the result must be read inside the try.
			 */
			public String getCardNumber(int adfType, String instanceAid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(adfType);
					data.writeString(instanceAid);
					// Flags 0 makes this a two-way call: the reply Parcel is filled before
					// transact returns.
					mRemote.transact(Stub.TRANSACTION_getCardNumber, data, reply, 0);
					// Must come before readString, because the header written by writeNoException
					// is the first thing in the reply.
					reply.readException();
					result_String = reply.readString();
				} finally {
					// Recycled Parcels go back to a shared pool, so neither one may be used after
					// this point.
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String initPID(int adfType, String pidData)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(adfType);
					data.writeString(pidData);
					mRemote.transact(Stub.TRANSACTION_initPID, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String openSEChannel(String smsID, int adfType, String aid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(smsID);
					data.writeInt(adfType);
					data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_openSEChannel, data,
							reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String openSEMultiChannel(String smsID, String transId,
					int adfType, String aid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(smsID);
					data.writeString(transId);
					data.writeInt(adfType);
					data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_openSEMultiChannel,
							data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String closeSEChannel() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_closeSEChannel, data,
							reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String closeSEMultiChannel(String transId)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(transId);
					mRemote.transact(Stub.TRANSACTION_closeSEMultiChannel,
							data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String isSEConnected(int adfType, String aid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(adfType);
					data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_isSEConnected, data,
							reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String transceiveAPDU(String smsId, int adfType, String apdu)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(smsId);
					data.writeInt(adfType);
					data.writeString(apdu);
					mRemote.transact(Stub.TRANSACTION_transceiveAPDU, data,
							reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String transceiveMultiAPDU(String smsId, String transId,
					int adfType, String apdu) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(smsId);
					data.writeString(transId);
					data.writeInt(adfType);
					data.writeString(apdu);
					mRemote.transact(Stub.TRANSACTION_transceiveMultiAPDU,
							data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String transmit(String apdu) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(apdu);
					// Uses the code without the Stub prefix. Proxy is nested in Stub, so both
					// forms name the same constant.
					mRemote.transact(TRANSACTION_transmit, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String setExternalAppResult(String key, String value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					data.writeString(value);
					mRemote.transact(TRANSACTION_setExternalAppResult, data,
							reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			/**
			 * The suppression covers the raw Map type used for the result.
			 */
			@SuppressWarnings("rawtypes")
			public Map getUserBasicInfo(String userId, int slotId,
					String password) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Map result_Map;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(userId);
					data.writeInt(slotId);
					data.writeString(password);
					mRemote.transact(TRANSACTION_getUserBasicInfo, data,
							reply, 0);
					reply.readException();
					// readHashMap needs a class loader to rebuild Parcelable or Serializable
					// values. The Proxy's own loader is used here, so the value classes must be
					// visible to it.
					result_Map = reply.readHashMap(this.getClass()
							.getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_Map;
			}

			public String getCardHolderName(int adfType, String instanceAid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(adfType);
					data.writeString(instanceAid);
					mRemote.transact(TRANSACTION_getCardHolderName, data,
							reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String getExpirationDate(int adfType, String instanceAid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(adfType);
					data.writeString(instanceAid);
					mRemote.transact(TRANSACTION_getExpirationDate, data,
							reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			/**
			 * Parameters are written in declared order, from sender to expiredDate, to match the
			 * six reads in the Stub.
			 */
			public String writeServiceData(String sender,
					String tranctionId, String msisdn, String amount,
					String effectDate, String expiredDate)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(sender);
					data.writeString(tranctionId);
					data.writeString(msisdn);
					data.writeString(amount);
					data.writeString(effectDate);
					data.writeString(expiredDate);
					mRemote.transact(TRANSACTION_writeServiceData, data, reply,
							0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String isLoginWallet() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isLoginWallet, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}
			
			/**
			 * The same two-string layout, result then aid, is used by downloadAppletResult and
			 * deleteAppletResult; only the transaction code differs.
			 */
			public String applyAppletResult(String result, String aid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(result);
					data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_applyAppletResult, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String downloadAppletResult(String result, String aid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(result);
					data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_downloadAppletResult, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			/**
			 * Four strings are written in the order type, tid, aid, ssdData, which is also the
			 * order the Stub reads them.
			 */
			public String requestSSDinit(String type, String tid, String aid, String ssdData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(type);
					data.writeString(tid);
					data.writeString(aid);
					data.writeString(ssdData);
					mRemote.transact(Stub.TRANSACTION_requestSSDinit, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			public String requestMarketSSDinit(String aid) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_requestMarketSSDinit, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}
			
			/**
			 * The int goes after aid, in the slot the Stub reads as progress.
			 */
			public String downloadAppletProgress(String aid, int type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(aid);
					data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_downloadAppletProgress, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			@Override
			public String deleteAppletResult(String result, String aid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(result);
					data.writeString(aid);
					mRemote.transact(Stub.TRANSACTION_deleteAppletResult, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			/**
			 * If the service process is gone, a RemoteException comes out of transact before any
			 * reply is read.
			 */
			@Override
			public String checkHeartBeat() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result_String;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_checkHeartBeat, data, reply, 0);
					reply.readException();
					result_String = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_String;
			}

			@Override
			public boolean isWalletInstalled() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result_Boolean;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isWalletInstalled, data, reply, 0);
					reply.readException();
					// Any nonzero int maps to true; the Stub writes only 1 or 0.
					result_Boolean = 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result_Boolean;
			}

			@Override
			public void downloadWallet(String downloadUrl)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(downloadUrl);
					mRemote.transact(Stub.TRANSACTION_downloadWallet, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			/**
			 * Sends only the token, yet still blocks until the service replies.
			 */
			@Override
			public void openUnicomWalletHome() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_openUnicomWalletHome, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			/**
			 * Same layout as the preceding void call; only the transaction code differs.
			 */
			@Override
			public void openUnicomWallet() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_openUnicomWallet, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
