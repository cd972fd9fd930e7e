/*
 * Stand-in for the wearable secure-element service's AIDL interface (the vendor's AIDL is not
 * available here): the calls the app makes on the bound service. Services in this process hand
 * their Stub over directly, so no cross-process proxy is written.
 */
package com.watchdata.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServerAIDL extends IInterface {

	abstract class Stub extends Binder implements ServerAIDL {
		private static final String DESCRIPTOR = "com.watchdata.sharkey.aidl.ServerAIDL";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ServerAIDL asInterface(IBinder obj) {
			// A binder from another process yields null here, where generated AIDL code wraps it
			// in a proxy.
			return obj == null ? null : (ServerAIDL) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void InitialServerInfor(ClientAIDL client) throws RemoteException;

	void openChannel() throws RemoteException;

	void closeChannel() throws RemoteException;

	boolean queryBluetoothState() throws RemoteException;

	boolean queryChannelState() throws RemoteException;

	void sendTransactionData(int operationID, byte[] data) throws RemoteException;
}
