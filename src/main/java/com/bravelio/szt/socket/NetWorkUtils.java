/*
 * Reports on the device's network and maps server addresses. The Wi-Fi and mobile IP lookups read
 * a system service or the network interfaces directly. serverAddress loads an address map from the
 * app's assets once and then translates every host and port passed to it; the socket client and
 * the upload code both call it.
 */
package com.bravelio.szt.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bravelio.szt.application.MyApplication;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 网络状态与本机IP地址
 */
public class NetWorkUtils {
	/**
	 * Loaded on first use by serverAddress and kept for the process; stays empty if the asset
	 * can't be read.
	 */
	private static Properties servers;

	public static boolean isWifiNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * WLAN下本机的IP地址
	 */
	public static String getLocalIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		// The int holds the first octet in its lowest byte, so the bytes are read from lowest to
		// highest: bytes b0, b1, b2, b3 give b0.b1.b2.b3.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	/**
	 * 移动网络下本机的IP地址（第一个非回环的IPv4地址），没有时为null
	 */
	public static String getPsdnIp() {
		try {
			// Interfaces are not filtered by type, so the result is whichever non-loopback IPv4
			// address comes first.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 代码中写死的服务器地址在 assets/servers.properties 中配置的实际地址：
	 * 先找“IP:端口”，再找“IP”（端口不变）；都未配置时原样返回
	 */
	public static synchronized InetSocketAddress serverAddress(String host, int port) {
		// synchronized makes the lazy load happen once even with concurrent callers.
		if (servers == null) {
			servers = new Properties();
			try {
				InputStream in = MyApplication.getInstance().getAssets().open("servers.properties");
				servers.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An exact host:port entry wins: with an entry A:9000=B:8000, the call (A, 9000) gives B,
		// port 8000.
		String to = servers.getProperty(host + ":" + port);
		if (to != null) {
			// Split at the last colon, so the port is whatever follows it; a value with no colon
			// or a non-numeric port throws.
			int colon = to.lastIndexOf(':');
			return new InetSocketAddress(to.substring(0, colon), Integer.parseInt(to.substring(colon + 1)));
		}
		// Otherwise a host-only entry replaces just the host and keeps the port; with no entry the
		// address comes back unchanged.
		return new InetSocketAddress(servers.getProperty(host, host), port);
	}
}
