/*
 * Shows a result message with one button. The title image changes to a failure icon when isSucceed
 * is false; otherwise the layout's own image stays. The constructor only stores the text, button
 * label and callback, and onCreate applies them to the layout. The button dismisses the dialog
 * before calling the caller's callback.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 一个按钮的结果提示框：isSucceed 为 false 时显示失败图标
 */
public class OneButtonPopDialog extends Dialog {
	private String showText;
	private String btnText;
	private boolean isSucceed;
	private BtnCallBack mBtnCallBack;

	public OneButtonPopDialog(Context context, int theme, String text, String btnText,
			boolean isSucceed, BtnCallBack callBack) {
		super(context, theme);
		showText = text;
		this.btnText = btnText;
		this.isSucceed = isSucceed;
		mBtnCallBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_invation_pop_layout);
		TextView dialogText = (TextView) findViewById(R.id.dialogText);
		// A null message is shown as empty text instead of being passed to setText.
		dialogText.setText(showText == null ? "" : showText);
		ImageView dialogTitleImg = (ImageView) findViewById(R.id.dialogTitleImg);
		// Only the failure case changes the image, so success depends entirely on the image set in
		// the layout.
		if (!isSucceed) {
			dialogTitleImg.setImageResource(R.drawable.dialog_failure);
		}
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setText(btnText);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog first and then notifies the caller, whose callback must not be
				// null.
				dismiss();
				mBtnCallBack.buttonEvent();
			}
		});
	}

	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent();
	}
}
