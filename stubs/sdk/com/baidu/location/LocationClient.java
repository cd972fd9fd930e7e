/*
 * Stand-in for the Baidu location SDK's LocationClient (not the vendor's code; there is no positioning
 * here). It reports the location that the setting gives: the application's meta-data
 * "com.baidu.location.standin" in AndroidManifest.xml, "latitude,longitude,radius in metres". Reports go
 * to the listeners on the main thread: on start(), on requestLocation(), and every scan span (at least
 * 1000 ms, as the SDK's) until stop(). Without the setting it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable periodic = new Runnable() {
		@Override
		public void run() {
			report();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(periodic);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(periodic);
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
		return 0;
	}

	private void report() {
		BDLocation location = settingLocation();
		if (location == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation settingLocation() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			String value = info.metaData == null ? null : info.metaData.getString("com.baidu.location.standin");
			if (value == null) {
				return null;
			}
			String[] parts = value.split(",");
			return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
					parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0f);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
