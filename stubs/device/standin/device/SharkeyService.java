/*
 * Stand-in for the wearable's secure-element service (the vendor's app is not here), bound through Robolectric:
 * install(...) makes bindService(Intent("com.watchdata.sharkey.aidl.ServerAIDL")) connect to it, as if the
 * companion app and its watch were there. It opens a channel to the watch's secure element, passes APDUs to
 * it and reports every step to the app's callback.
 */
package standin.device;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.watchdata.sharkey.aidl.ClientAIDL;
import com.watchdata.sharkey.aidl.ServerAIDL;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.Shadows;

public class SharkeyService extends ServerAIDL.Stub {

	private final Function<byte[], byte[]> element;
	private ClientAIDL client;
	private boolean channelOpen;
	/** the APDUs the watch answered, each with its answer */
	public final List<byte[][]> exchanges = new ArrayList<byte[][]>();

	/** @param element the watch's secure element (APDU in, response out) */
	public SharkeyService(Function<byte[], byte[]> element) {
		this.element = element;
	}

	/** Makes the app's bind of the service connect to this one. */
	public void install(Application application) {
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(ServerAIDL.class.getName()),
				new ComponentName("com.watchdata.sharkey", "com.watchdata.sharkey.ServerService"), this);
	}

	@Override
	public void InitialServerInfor(ClientAIDL client) throws RemoteException {
		this.client = client;
		client.onDeviceStateUpdate(true);
	}

	@Override
	public void openChannel() throws RemoteException {
		channelOpen = true;
		client.OnOpenChannelState(0, true);
	}

	@Override
	public void closeChannel() throws RemoteException {
		channelOpen = false;
		client.OnCloseChannelState(0, true);
	}

	@Override
	public boolean queryBluetoothState() {
		return true;
	}

	@Override
	public boolean queryChannelState() {
		return channelOpen;
	}

	@Override
	public void sendTransactionData(int operationID, byte[] data) throws RemoteException {
		byte[] answer = channelOpen ? element.apply(data) : null;
		exchanges.add(new byte[][] { data, answer });
		client.onTransactionDataResponse(operationID, answer);
	}
}
