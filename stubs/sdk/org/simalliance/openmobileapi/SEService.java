/*
 * Stand-in for the SIMalliance Open Mobile API (not available here): the service that lists the
 * phone's secure-element readers. The readers are the SIM slots filled with insert(...); each holds
 * a simulated secure element that answers APDUs. The connection is reported on the main thread, as
 * the real service reports its binding.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class SEService {

	public interface CallBack {
		void serviceConnected(SEService service);
	}

	private static final Map<String, Function<byte[], byte[]>> slots = new LinkedHashMap<String, Function<byte[], byte[]>>();

	private boolean connected;

	public SEService(Context context, final CallBack listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				listener.serviceConnected(SEService.this);
			}
		});
	}

	/** Puts a secure element (APDU in, response APDU out) in the named reader, e.g. "SIM1". */
	public static synchronized void insert(String readerName, Function<byte[], byte[]> element) {
		slots.put(readerName, element);
	}

	/** Takes every secure element out. */
	public static synchronized void removeAll() {
		slots.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	public Reader[] getReaders() {
		synchronized (SEService.class) {
			Reader[] readers = new Reader[slots.size()];
			int i = 0;
			for (Map.Entry<String, Function<byte[], byte[]>> e : slots.entrySet()) {
				readers[i++] = new Reader(e.getKey(), e.getValue());
			}
			return readers;
		}
	}

	public void shutdown() {
		// Only clears the flag: readers, sessions and channels obtained earlier keep answering,
		// whereas the Open Mobile API's shutdown releases them all.
		connected = false;
	}
}
