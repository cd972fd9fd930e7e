/*
 * Static view helpers: drawing a view into a bitmap, sizing a ListView so that every row shows,
 * and a progress dialog kept up while a server request runs.
 */
package com.bravelio.szt.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 控件工具：等待框、视图截图、ListView高度
 */
public class WeightUtil {

	/**
	 * 把视图画成位图（未显示的视图先按内容大小测量布局）
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED specs let the view take its content size, so a view that was never attached
		// or laid out can still be drawn.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// The size is clamped to 1 because createBitmap rejects zero, for example when an empty
		// layout measures 0x0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 让嵌在ScrollView中的ListView按全部子项撑开高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row comes from getView with no convertView and is measured with measure(0, 0),
			// that is UNSPECIFIED, which gives its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		// The ListView needs layout params already, so it must be inside a layout before this is
		// called.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three rows of 50 px with a 2 px divider give 150 + 2*2 =
		// 154.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 请求服务器时显示的等待框
	 */
	public static class HoldingDialog {
		private ProgressDialog dialog;

		public HoldingDialog(Context context, String msg) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(msg);
			// The dialog is not cancelable, so the back key does not close it and cancelProgress
			// has to be called when the request ends.
			dialog.setCancelable(false);
		}

		public void setMessage(String msg) {
			dialog.setMessage(msg);
		}

		public void showProgress() {
			// The isShowing checks make repeated show or cancel calls do nothing extra.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		public void cancelProgress() {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
