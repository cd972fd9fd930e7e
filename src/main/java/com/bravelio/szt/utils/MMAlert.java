/*
 * Builds and shows a list dialog and reports the tapped item's index through OnAlertSelectId. The
 * dialog is already showing when it is returned, so the caller can dismiss it later.
 */
package com.bravelio.szt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 列表选择框
 */
public class MMAlert {

	/**
	 * Receives the zero-based index of the chosen entry in items.
	 */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * 显示标题和选项；点选后以选项下标回调。exit不为空时另有一个取消按钮
	 */
	public static AlertDialog showAlert(Context context, String title, String[] items,
			String exit, final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDo.onClick(which);
			}
		});
		if (exit != null) {
			// A null listener on the negative button only closes the dialog, and alertDo is not
			// called.
			builder.setNegativeButton(exit, null);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
