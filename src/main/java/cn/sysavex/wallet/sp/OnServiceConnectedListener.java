/*
 * Callback with one no-argument method for each binding outcome: connected, disconnected or
 * failed.
 */
package cn.sysavex.wallet.sp;

/**
 * 绑定钱包服务的结果
 */
public interface OnServiceConnectedListener {

	void onConnected();

	void onDisconnected();

	void onConnectFailed();
}
