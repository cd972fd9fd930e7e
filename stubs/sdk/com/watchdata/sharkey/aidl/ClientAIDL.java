/*
 * Stand-in for the wearable secure-element service's callback AIDL (the vendor's AIDL is not
 * available here): what the service reports back to the app.
 */
package com.watchdata.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ClientAIDL extends IInterface {

	/**
	 * Unlike a generated AIDL Stub, it attaches no descriptor and handles none of this interface's
	 * transactions.
	 */
	abstract class Stub extends Binder implements ClientAIDL {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void onDeviceStateUpdate(boolean value) throws RemoteException;

	void onTransactionDataResponse(int operationID, byte[] data) throws RemoteException;

	void OnDeviceInformationReady(boolean value) throws RemoteException;

	void OnOpenChannelState(int operationID, boolean state) throws RemoteException;

	void OnCloseChannelState(int operationID, boolean state) throws RemoteException;
}
