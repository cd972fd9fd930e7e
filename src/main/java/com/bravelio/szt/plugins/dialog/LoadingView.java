/*
 * Keeps one loading dialog per caller code in a static map, so each caller shows and hides only
 * its own spinner. showLoading reuses the dialog already stored for a code. hideLoading removes
 * the entry and dismisses the dialog if it is showing.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bravelio.szt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中提示，按调用方的识别码显示和关闭（见 ActivityUtil.getSoleCode）
 */
public class LoadingView {

	/**
	 * Shared by all callers. An entry stays until hideLoading removes it for that code.
	 */
	private static final Map<Long, Dialog> dialogs = new HashMap<Long, Dialog>();

	public static void showLoading(Context context, long soleCode) {
		// Repeated calls with the same code show the same dialog rather than stacking new ones.
		Dialog dialog = dialogs.get(soleCode);
		if (dialog == null) {
			dialog = new Dialog(context, R.style.ProgressHUD);
			dialog.setContentView(R.layout.progress_loading);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialogs.put(soleCode, dialog);
		}
		dialog.show();
	}

	public static void hideLoading(long soleCode) {
		// The entry is removed even when the dialog is not showing, so the next showLoading with
		// this code builds a fresh dialog.
		Dialog dialog = dialogs.remove(soleCode);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
