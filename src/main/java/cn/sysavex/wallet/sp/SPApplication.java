/*
 * Connects a host app to a separately installed wallet app and forwards calls to it. It binds to
 * the wallet's remote service over AIDL, keeps the resulting proxy and connection in static
 * fields, and exposes static wrappers for secure-element, card-data and network calls. The
 * constructor must run first because it stores the Context every static helper uses.
 * bindUnicomWalletService then records the caller's uid and service id, which most wrappers pass
 * back to the service, and each wrapper turns sentinel strings from the service into checked
 * exceptions. A download path starts DMService and receives its outcome through the static
 * Handler, which updates loadingState and notifies the DownloadListener.
 */
package cn.sysavex.wallet.sp;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import cn.sysavex.wallet.sp.aidl.ISysavexWalletService;
import cn.sysavex.wallet.sp.dialog.OneBtnDialogListener;
import cn.sysavex.wallet.sp.dm.DMService;

import com.skcc.wallet.core.http.exception.NoNetworkException;
import com.skcc.wallet.core.http.exception.NoResponseException;

import java.net.SocketTimeoutException;
import java.util.Map;

public class SPApplication {
	/**
	 * Package targeted by the bind intent; PACKAGENAME below holds the same value and is used for
	 * the install check and the launch intent.
	 */
	private static final String PKG_NAME = "cn.sysavex.wallet";
	/**
	 * Used only by showNotification; the two public codes are also compared against msg.arg1 in
	 * the Handler.
	 */
	private static final int DOWNLOADING = 0;
	public static final int DOWNLOAD_COMPLEATE = 1;
	public static final int DOWNLOAD_FAILED = 2;
	private static final String PACKAGENAME = "cn.sysavex.wallet";
	private static final String HOME_ACTION = "cn.sysavex.wallet.home";
	/**
	 * Null until onServiceConnected, and cleared again on disconnect or unbind. Callers must wait
	 * for onConnected before using the wrappers. Only isLoginWallet checks for null first;
	 * isSEConnected, deleteAppletResult and checkHeartBeat catch the resulting
	 * NullPointerException and return quietly, and the other wrappers let it propagate.
	 */
	static ISysavexWalletService IUNICOMPAY_WALLET_SERVICE = null;
	OnServiceConnectedListener listener;
	private static ServiceConnection SYSAVEX_WALLET_SERVICE_CONNECTION = null;
	/**
	 * 100 means no download has been started, 0 is set by downloadWallet, and the Handler sets 1
	 * on success or 2 on failure. bindUnicomWalletService refuses to bind only while the value is
	 * 0.
	 */
	static int loadingState = 100;
	private static int forInitUID = 0;// 初始化时传进来的uID
	private static String forInitServiceId = "";// 初始化时传进来的serviceId
    public static final String URL = "http://203.0.113.10:8180/unicomwallet/ci";
    public static final String DEFAULT_SERVER_NAME = "corpay server";

	/**
	 * Taken from the host app's ApplicationInfo, so every instance in the same app holds the same
	 * value.
	 */
	public int uID;
	private static final String TAG = "SPApplication";
	/**
	 * Sentinel results from the service, compared with equals and mapped to exceptions by the
	 * wrappers below.
	 */
	private static final String AUTHENTICATION_FAILED = "AuthenTicationFailed";
	private static final String SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";
	private static final String NORESPONSEEXCEPTION = "NoResponseException";
	private static final String NONETWORKEXCEPTION = "NoNetworkException";
	// Receives wallet download results from DMService
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handler>>>\u95c1\u7334\u62f7\u9420\u54c4\u642b\u9413\u509e\u67e3\u928a\u30e5\ue06a\u7f01\u590c\u5158\u9a9e\u4f80\u6553\u951f\ufffd>>>" + msg.arg1);
			// Any arg1 other than the two result codes is ignored, so loadingState stays at 0 and
			// later binds keep being refused.
			switch (msg.arg1) {
			case SPApplication.DOWNLOAD_COMPLEATE:
				loadingState = 1;
				if (downloadListener != null)
					downloadListener.downloadSuccessfully();
				Log.d(TAG, "DOWNLOAD_COMPLETE");
				break;
			case SPApplication.DOWNLOAD_FAILED:
				loadingState = 2;
				if (downloadListener != null)
					downloadListener.downloadFailed();
				Log.d(TAG, "DOWNLOAD_FAILED");
				break;
			default:
				break;
			}
		}
	};
	private static Context context;
	/**
	 * Static, so it is shared by all instances; the last setDownloadListener call wins.
	 */
	static DownloadListener downloadListener;

	public interface DownloadListener {
		public void downloadSuccessfully();

		public void downloadFailed();
	}

	public void setDownloadListener(DownloadListener response) {
		downloadListener = response;
	}

	/**
	 * Overwrites the static context, so static helpers always use the Context of the most recently
	 * constructed instance.
	 */
	public SPApplication(Context context) {
		uID = context.getApplicationInfo().uid;
		SPApplication.context = context;
		Log.d(TAG, "uID = " + uID);
	}

	/**
	 * Dismisses alertDialog if it is showing and reports failure to the listener, which must
	 * already have been set by bindUnicomWalletService.
	 */
	OneBtnDialogListener oneBtnDialogListener = new OneBtnDialogListener() {

		@Override
		public void onPositiveClick() {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			listener.onConnectFailed();
		}
	};

	/**
	 * Dismissed and set to null by both unBindService and closeDialog.
	 */
	Dialog alertDialog;

	/**
	 * The result is reported only through the listener: synchronously if a download is running,
	 * the bind call fails, or a proxy already exists, and otherwise later from the
	 * ServiceConnection callbacks.
	 */
	public void bindUnicomWalletService(OnServiceConnectedListener listener,
			String serviceId) {
		Log.d(TAG, "bindUnicomWalletService>>>>>>>>");
		this.listener = listener;
		if (loadingState == 0) {// 判断更新状态 如果正在更新 Toast提示
			Toast.makeText(SPApplication.context, "\u59dd\uff45\u6e6a\u6d93\u5b2d\u6d47\u9471\u65c8\ufffd\u6c2d\u589c\u93c8\u6d2a\u6336\u9356\ufffd,\u7487\u98ce\u25e2\u934a\ufffd", Toast.LENGTH_SHORT)
					.show();
			// While a download is in progress the caller gets onConnectFailed at once, and no bind
			// is attempted.
			listener.onConnectFailed();
		} else {
			Log.d(TAG, "\u940e\u975b\u5e9c\u93b7\u5cf0\u2609\u93be\u6101\u5110\u5a62\u0445\u666b\u93ae\u4f34\u6553\u951f\ufffd>>>>>>");
			// With no listener, the connection callbacks would have nowhere to report, so the
			// method returns without binding.
			if (this.listener == null) {
				Log.d(TAG, "OnServiceConnectedListener is null.");
				return;
			}
			// An existing proxy is reused without rebinding, so the serviceId passed now is not
			// recorded and forInitServiceId keeps the value from the earlier bind.
			if (IUNICOMPAY_WALLET_SERVICE != null) {
				Log.d(TAG, "IWallet Service is already connected.");
				listener.onConnected();
				return;
			}
			// Replaces any previous connection object. The callbacks read
			// SPApplication.this.listener when they fire, so they notify whatever listener this
			// instance holds at that moment.
			SYSAVEX_WALLET_SERVICE_CONNECTION = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					Log.d(TAG, "ISysavex Wallet Service is disconnected.");
					// Clearing the proxy makes the next bindUnicomWalletService call bind again
					// instead of reporting an existing connection. The connection field stays set,
					// so unBindService can still unbind it.
					IUNICOMPAY_WALLET_SERVICE = null;
					SPApplication.this.listener.onDisconnected();

				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					Log.e(TAG, "ISysavex Wallet Service is connected.");
					// asInterface can yield null, for example for a null binder. onConnected is
					// still called in that case, so callers may see a connected state with no
					// proxy.
					IUNICOMPAY_WALLET_SERVICE = ISysavexWalletService.Stub
							.asInterface(service);
					if (IUNICOMPAY_WALLET_SERVICE == null)
						Log.e(TAG, "IUNICOMPAY_WALLET_SERVICE ==  null.");
					SPApplication.this.listener.onConnected();
				}
			};
			Intent it = new Intent("cn.sysavex.wallet.service.RemoteWalletService");
			// Setting the package makes the service intent explicit, which Android requires for
			// bindService from Android 5.0 on.
			it.setPackage(PKG_NAME);
			it.putExtra("uid", uID);
			// Copied into static fields so the static wrappers, which have no instance, can pass
			// the caller's identity back to the service.
			forInitUID = uID;
			it.putExtra("serviceId", serviceId);
			forInitServiceId = serviceId;
			// A false return means the system could not start the bind, and onConnectFailed is
			// reported at once. A true return means success arrives later through
			// onServiceConnected.
			boolean flag = context.bindService(it,
					SYSAVEX_WALLET_SERVICE_CONNECTION, Context.BIND_AUTO_CREATE);
			if (!flag && this.listener != null) {
				this.listener.onConnectFailed();
			}
			Log.d(TAG, "Bind IWallet Service : " + flag + ", uid is " + uID);
		}
	}

	/**
	 * Both static fields are nulled after unbinding, so a second call skips the unbind and a later
	 * bind creates a fresh connection.
	 */
	public void unBindService() {
		Log.d(TAG, "unBindService>>>>>>>>>>>>>");
		if (SYSAVEX_WALLET_SERVICE_CONNECTION != null) {
			Log.d(TAG, "Unbind ISysavex Wallet Service>>>>>");
			context.unbindService(SYSAVEX_WALLET_SERVICE_CONNECTION);
			SYSAVEX_WALLET_SERVICE_CONNECTION = null;
			IUNICOMPAY_WALLET_SERVICE = null;
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	public void closeDialog() {
		Log.d(TAG, "closeDialog>>>>>>>>>>>");
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String tickerText, String title, int downType) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		if (downType == SPApplication.DOWNLOADING) {
			notification = new Notification(
					android.R.drawable.stat_sys_download, tickerText,
					System.currentTimeMillis());
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.flags = Notification.FLAG_NO_CLEAR;
		} else if (downType == SPApplication.DOWNLOAD_COMPLEATE) {
			notification = new Notification(
					android.R.drawable.stat_sys_download_done, tickerText,
					System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		Intent intent = new Intent();
		// An empty Intent wrapped as a PendingIntent, so tapping the notification opens no
		// particular screen.
		PendingIntent pIntent = PendingIntent.getActivity(
				context, 0, intent, 0);
		notification.setLatestEventInfo(context, "\u93b5\u5b2b\u6e80\u95bd\u535e\u5bd8", title, pIntent);
		mNotificationManager.notify(0, notification);
	}

	public static ISysavexWalletService getSYSAVEX_WALLET_SERVICE() {
		return IUNICOMPAY_WALLET_SERVICE;
	}

	/**
	 * Lets code outside this class install or clear the proxy directly; the wrappers use whatever
	 * value is set here.
	 */
	public static void setSYSAVEX_WALLET_SERVICE(
			ISysavexWalletService sysaVex_WALLET_SERVICE) {
		IUNICOMPAY_WALLET_SERVICE = sysaVex_WALLET_SERVICE;
	}

	public static ServiceConnection getSYSAVEX_WALLET_SERVICE_CONNECTION() {
		return SYSAVEX_WALLET_SERVICE_CONNECTION;
	}

	/**
	 * unBindService unbinds whatever connection is set here, so replacing it changes which binding
	 * gets released.
	 */
	public static void setSYSAVEX_WALLET_SERVICE_CONNECTION(
			ServiceConnection sysaVex_WALLET_SERVICE_CONNECTION) {
		SYSAVEX_WALLET_SERVICE_CONNECTION = sysaVex_WALLET_SERVICE_CONNECTION;
	}

	/**
	 * Uses the uId and serviceId passed in, not the ones stored at bind time. Only whether the
	 * result is non-null is logged, so the card number itself never reaches the log.
	 */
	public static String getCardNumber(int uId, String serviceId)
			throws RemoteException, AuthenticationFailedException {
		String result = IUNICOMPAY_WALLET_SERVICE.getCardNumber(uId, serviceId);
		Log.d(TAG, "getCardNumber result>>>>" + (result != null));
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}

	
	/**
	 * A RemoteException is swallowed and the empty initial value is returned instead.
	 */
	private static String initPID(int uId,String serviceId){
		Log.e(TAG, "initPID>>> uId is : " + uId+" , serviceId is :" + serviceId);
		String PID="";
		try {
			PID=IUNICOMPAY_WALLET_SERVICE.initPID(uId, serviceId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return PID;
	}
	
	/**
	 * The result is a comma-separated string whose first field carries the status. For example, a
	 * result of exactly AuthenTicationFailed splits into one field, which is logged whole and then
	 * raises AuthenticationFailedException. A null result is returned as null without any check.
	 */
	public static String openSEChannel(String AID) throws RemoteException,
			AuthenticationFailedException {
		Log.d(TAG, "openSEChannel>>>" +AID +" , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.openSEChannel(AID, forInitUID, forInitServiceId);
		if (result == null )
			result = null;
		else{
			// With a single field the whole string is logged; otherwise the fields are logged one
			// by one.
			String[] str = result.split(",");
			if(str.length==1){
				Log.d(TAG, "openSEChannel result>>>>" + result);
			}else{
				Log.d(TAG, "openSEChannel result>>>>" + str[0]+",PID is "+str[1]
						+", getID "+str[2]
								+",packagesL"+str[3]
										+",packages0"+str[4]
												+",processName"+str[5]
														+"  "+str[6]
																+"    "+str[7]);
			}
			if (str[0] != null && str[0].equals(AUTHENTICATION_FAILED))
				throw new AuthenticationFailedException();
		}
		return result;
	}
	
	/**
	 * The log labels the result as a channel key, and the multi-channel transceive and close
	 * wrappers take a channelKey parameter.
	 */
	public static String openSEMultiChannel(String AID,String isPackageNameSelect) throws RemoteException,
			AuthenticationFailedException {
		Log.d(TAG, "openSEMultiChannel>>>" +AID + ">>>"+isPackageNameSelect
				+ " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.openSEMultiChannel(AID,isPackageNameSelect, forInitUID, forInitServiceId);
		Log.d(TAG, "openSEChannel result>>>>" + " channelKey" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}

	/**
	 * Sends no caller identity, and discards the service result after the sentinel check.
	 */
	public static void closeSEChannel() throws RemoteException,
			AuthenticationFailedException {
		Log.d(TAG, "closeSEChannel>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.closeSEChannel();
		Log.d(TAG, "closeSEChannel result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
	}

	public static void closeSEMultiChannel(String channelKey) throws RemoteException,
			AuthenticationFailedException {
		Log.d(TAG, "closeSEMultiChannel>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.closeSEMultiChannel(channelKey);
		Log.d(TAG, "closeSEMultiChannel result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
	}

	/**
	 * Returns true only for the exact string "true". A null result, "false", any other text, or a
	 * null proxy (caught as NullPointerException) all give false. AuthenticationFailedException is
	 * not caught by the inner handler and reaches the caller.
	 */
	public static boolean isSEConnected() throws RemoteException,
			AuthenticationFailedException {
		boolean flag = false;
		Log.d(TAG, "isSEConnected>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		try {
			String result = IUNICOMPAY_WALLET_SERVICE.isSEConnected(
					forInitUID, forInitServiceId);
			Log.d(TAG, "isSEConnected result>>>>" + result);
			if (result != null && result.equals(AUTHENTICATION_FAILED))
				throw new AuthenticationFailedException();
			if (result != null && result.equals("true"))
				flag = true;
			else if (result != null && result.equals("false"))
				flag = false;
		} catch (NullPointerException e) {
			Log.d(TAG, "is SEConnected NullPointerException : " + e.getMessage());
		}
		return flag;
	}

	/**
	 * The AID argument is forwarded unchanged as the first parameter, together with the identity
	 * stored at bind time.
	 */
	public static String transceiveAPDU(String AID) throws RemoteException,
			AuthenticationFailedException {
		Log.d(TAG, "transceiveAPDU>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.transceiveAPDU(AID,
				forInitUID, forInitServiceId);
		Log.d(TAG, "transceiveAPDU result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}

	
	public static String transceiveMultiAPDU(String channelKey,String AID) throws RemoteException,
	AuthenticationFailedException {
		Log.d(TAG, "transceiveMultiAPDU>>>" + " , forInitUID is: " + forInitUID
		+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.transceiveMultiAPDU(channelKey,AID,
				forInitUID, forInitServiceId);
		Log.d(TAG, "transceiveMultiAPDU result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}
	
	/**
	 * Checks the sentinels in a fixed order, turning each one into its matching exception, and
	 * returns any other string, including null, as is. Unlike most wrappers, it does not pass the
	 * stored uid or service id to the service.
	 */
	public static String transmit(String xmlRequest) throws RemoteException,
			AuthenticationFailedException, NoNetworkException,
			NoResponseException, SocketTimeoutException {
		Log.d(TAG, "transmit>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.transmit(xmlRequest);
		Log.d(TAG, "transmit result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		if (result != null && result.equals(NONETWORKEXCEPTION))
			throw new NoNetworkException();
		if (result != null && result.equals(NORESPONSEEXCEPTION))
			throw new NoResponseException();
		if (result != null && result.equals(SOCKETTIMEOUTEXCEPTION))
			throw new SocketTimeoutException();
		return result;
	}

	public static void setExternalAppResult(String key, String value)
			throws RemoteException, AuthenticationFailedException {
		Log.d(TAG, "setExternalAppResult>>>" + " , forInitUID is: "
				+ forInitUID + " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.setExternalAppResult(key,
				value);
		Log.d(TAG, "setExternalAppResult result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();

	}

	/**
	 * The status is read from the map's "Result" entry, not from the map itself. A null map, or a
	 * map without that key, is returned without any exception.
	 */
	public static Map<String, String> getUserBasicInfo(String serviceId)
			throws RemoteException, AuthenticationFailedException,
			NoNetworkException, NoResponseException {
		Log.d(TAG, "getUserBasicInfo>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		Map<String, String> result = IUNICOMPAY_WALLET_SERVICE.getUserBasicInfo(serviceId, forInitUID, forInitServiceId);
		Log.d(TAG, "getUserBasicInfo result>>>>" + (result != null));
		if (result != null && result.get("Result") != null
				&& result.get("Result").equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		if (result != null && result.get("Result") != null
				&& result.get("Result").equals(NORESPONSEEXCEPTION))
			throw new NoResponseException();
		if (result != null && result.get("Result") != null
				&& result.get("Result").equals(NONETWORKEXCEPTION))
			throw new NoNetworkException();
		return result;
	}

	/**
	 * The service receives the explicit uId and serviceId, while the log shows the values stored
	 * at bind time, which may differ.
	 */
	public static String getCardHolderName(int uId, String serviceId)
			throws RemoteException, AuthenticationFailedException {
		Log.d(TAG, "getCardHolderName>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.getCardHolderName(uId,
				serviceId);
		Log.d(TAG, "getCardHolderName result>>>>" + (result != null));
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}

	/**
	 * Like getCardHolderName, it forwards the explicit arguments and logs only whether a value
	 * came back.
	 */
	public static String getExpirationDate(int uId, String serviceId)
			throws RemoteException, AuthenticationFailedException {
		Log.d(TAG, "getExpirationDate>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.getExpirationDate(uId,
				serviceId);
		Log.d(TAG, "getExpirationDate result>>>>" + (result != null));
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}

	/**
	 * All six values go to the service unchanged. The status string is checked only for the
	 * authentication sentinel and is then dropped.
	 */
	public static void writeServiceData(String appAid, String servicePrivateKey, 
			String issuerAID,String cardType,String appAcount,String serviceID) throws RemoteException, AuthenticationFailedException {
		Log.d(TAG, "writeServiceData>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.writeServiceData(appAid, servicePrivateKey,issuerAID,cardType,appAcount,serviceID);
		Log.d(TAG, "writeServiceData result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
	}
	
	/**
	 * The only wrapper that checks for a missing proxy before calling, returning false instead of
	 * throwing. The result is otherwise read as in isSEConnected: only "true" gives true.
	 */
	public static boolean isLoginWallet() throws RemoteException, AuthenticationFailedException {
		boolean flag = false;
		Log.d(TAG, "isLoginWallet>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		if(IUNICOMPAY_WALLET_SERVICE == null){
			Log.d(TAG, "isLoginWallet IUNICOMPAY_WALLET_SERVICE is null");
			return flag;
		}
		try {
			String result = IUNICOMPAY_WALLET_SERVICE.isLoginWallet();
			Log.d(TAG, "isLoginWallet result>>>>" + result);
			if (result != null && result.equals(AUTHENTICATION_FAILED))
				throw new AuthenticationFailedException();
			if (result != null && result.equals("true"))
				flag = true;
			else if (result != null && result.equals("false"))
				flag = false;
		} catch (NullPointerException e) {
			Log.d(TAG, "isLoginWallet NullPointerException : " + e.getMessage());
		}
		return flag;
	}
	
	/**
	 * Reports an outcome to the service; nothing is returned except the authentication failure.
	 */
	public static void applyAppletResult(String appletAid, String resultCode) throws RemoteException, AuthenticationFailedException {
		Log.d(TAG, "applyAppletResult>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.applyAppletResult(appletAid, resultCode);
		Log.d(TAG, "applyAppletResult result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
	}
	
	/**
	 * Same pattern as applyAppletResult: forwards the outcome and raises only on the
	 * authentication sentinel.
	 */
	public static void downloadAppletResult(String appletAid, String resultCode) throws RemoteException, AuthenticationFailedException {
		Log.d(TAG, "downloadAppletResult>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.downloadAppletResult(appletAid, resultCode);
		Log.d(TAG, "downloadAppletResult result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
	}
	
	/**
	 * Returns the raw service result, including null, once the authentication sentinel is ruled
	 * out.
	 */
	public static String requestSSDinit(String Name, String Id, String issuerId, String contact) throws RemoteException, AuthenticationFailedException{
		Log.d(TAG, "requestSSDinit>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.requestSSDinit(Name,Id,issuerId,contact);
		Log.d(TAG, "requestSSDinit result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}
	
	public static String requestMarketSSDinit(String appAid) throws RemoteException, AuthenticationFailedException{
		Log.d(TAG, "requestMarketSSDinit>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.requestMarketSSDinit(appAid);
		Log.d(TAG, "requestMarketSSDinit result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
		return result;
	}
	
	/**
	 * Forwards the progress value unchanged; no range is enforced here.
	 */
	public static void downloadAppletProgress(String appletAid, int progress) throws RemoteException, AuthenticationFailedException {
		Log.d(TAG, "downloadAppletProgress>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		String result = IUNICOMPAY_WALLET_SERVICE.downloadAppletProgress(appletAid, progress);
		Log.d(TAG, "downloadAppletProgress result>>>>" + result);
		if (result != null && result.equals(AUTHENTICATION_FAILED))
			throw new AuthenticationFailedException();
	}
	
	/**
	 * forInitServiceId starts as an empty string, so the log line is skipped only when a bind
	 * passed a null serviceId. A missing proxy is caught and logged, so the call silently does
	 * nothing.
	 */
	public static void deleteAppletResult(String appletAid, String resultCode) throws RemoteException, AuthenticationFailedException {
		if(forInitServiceId!=null)
			Log.d(TAG, "deleteAppletResult>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		try {
			String result = IUNICOMPAY_WALLET_SERVICE.deleteAppletResult(appletAid, resultCode);
			Log.d(TAG, "deleteAppletProgress result>>>>" + result);
			if (result != null && result.equals(AUTHENTICATION_FAILED))
				throw new AuthenticationFailedException();
		} catch (NullPointerException e) {
			Log.d(TAG, "deleteAppletResult NullPointerException : " + e.getMessage());
		}
	}

	/**
	 * As with deleteAppletResult, a missing proxy is caught and logged, so the check ends quietly
	 * instead of throwing. An authentication failure still propagates to the caller.
	 */
	public static void checkHeartBeat() throws RemoteException, AuthenticationFailedException {
		if(forInitServiceId!=null)
			Log.d(TAG, "checkHeartBeat>>>" + " , forInitUID is: " + forInitUID
				+ " , forInitServiceId is : " + forInitServiceId);
		try {
			String result = IUNICOMPAY_WALLET_SERVICE.checkHeartBeat();
			Log.d(TAG, "checkHeartBeat result>>>>" + result);
			if (result != null && result.equals(AUTHENTICATION_FAILED))
				throw new AuthenticationFailedException();
		} catch (NullPointerException e) {
			Log.d(TAG, "checkHeartBeat NullPointerException : " + e.getMessage());
		}
	}
	
	/**
	 * getPackageInfo signals an absent package with NameNotFoundException, which returns false at
	 * once; the null check below covers a null return.
	 */
	public static boolean isWalletInstalled() {
		boolean flag = true;
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(PACKAGENAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "wallet not installed>>>>");
			e.printStackTrace();
			flag = false;
			return flag;
		}
		if (pi == null) {
			Log.d(TAG, "wallet not installed>>>>");
			flag = false;
		} else {
			Log.d(TAG, "wallet is installed>>>>");
			flag = true;
		}
		return flag;
	}

	public static void downloadWallet(String url) {
		// Set before the download starts so that bindUnicomWalletService refuses to bind until the
		// Handler reports success or failure.
		loadingState = 0;
		DMService service = new DMService(context, url, "", "", handler);
		service.start();
	}

	public static void openUnicomWalletHome() {
		// Uses an implicit action. If no installed activity handles it, startActivity throws
		// ActivityNotFoundException.
		Intent myIntent = new Intent(HOME_ACTION);
		context.startActivity(myIntent);
	}

	public static void openUnicomWallet() {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(PACKAGENAME);
		// A null launch intent means the package is missing or has no launcher activity; the
		// method then returns without any signal to the caller.
		if (intent == null) {
			Log.d(TAG, "wallet not installed>>>>");
			return;
		}
		context.startActivity(intent);
	}
}
