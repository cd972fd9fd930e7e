/*
 * Builds a new bottom-anchored dialog in code each time show is called, with a centred title, one
 * button per item and a cancel button. Item buttons call back with their index but do not close
 * the dialog themselves; only cancel and hide dismiss it. hide acts only on the dialog from the
 * latest show.
 */
package com.bravelio.szt.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的操作菜单：标题、选项和取消按钮，点选项以其下标回调
 */
public class ActionSheet {
	private Dialog dialog;
	private Context context;

	public ActionSheet(Context context) {
		this.context = context;
	}

	public void show(String title, String[] items, final Method.Action1<Integer> onItemClick) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 24, 0, 24);
		layout.addView(titleView);
		for (int i = 0; i < items.length; i++) {
			// Copied into a final local so each listener keeps its own index; an empty items array
			// yields just the title and cancel.
			final int position = i;
			Button item = new Button(context);
			item.setText(items[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick.invoke(position);
				}
			});
			layout.addView(item);
		}
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		layout.addView(cancel);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// A transparent window background plus a full-width layout lets the white content span the
		// bottom of the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
