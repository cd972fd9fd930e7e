/*
 * Callback with a single method, so an anonymous class or lambda can implement it.
 */
package cn.sysavex.wallet.sp.dialog;

/**
 * 单按钮提示框的确认回调
 */
public interface OneBtnDialogListener {

	void onPositiveClick();
}
