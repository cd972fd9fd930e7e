/*
 * Builds and shows a spinning progress dialog with an optional message through the static show
 * factory. show sets the layout, message, cancel rules and spinner animation, in that order, and
 * then displays the dialog. setMessage looks up the message view, so it works only after the
 * layout has been set, as show does.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 请求进行中的转圈提示框
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public void setMessage(CharSequence message) {
		TextView text = (TextView) findViewById(R.id.message);
		// A null or zero-length message hides the text view and leaves only the spinner.
		if (message != null && message.length() > 0) {
			text.setVisibility(View.VISIBLE);
			text.setText(message);
		} else {
			text.setVisibility(View.GONE);
		}
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean cancelable) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.progress_hud);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// The back key may cancel the dialog depending on cancelable, but touches outside it never
		// close it.
		dialog.setCanceledOnTouchOutside(false);
		ImageView spinner = (ImageView) dialog.findViewById(R.id.spinnerImageView);
		// The animation is started on the spinner before show, so the dialog appears already
		// spinning.
		spinner.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_spinner));
		dialog.show();
		return dialog;
	}
}
