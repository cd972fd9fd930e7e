/*
 * Runs as a started service that listens for connectivity broadcasts while it exists and shows a
 * short toast whenever the active network is missing or not connected. The receiver is registered
 * in onCreate and unregistered in onDestroy; binding is not supported.
 */
package com.bravelio.szt.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 监听网络连接变化，断网时提示
 */
public class ListenNetStateService extends Service {

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the current state, not the broadcast's extras, so every connectivity change
			// while offline repeats the toast.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
