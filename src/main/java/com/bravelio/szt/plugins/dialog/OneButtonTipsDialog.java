/*
 * Shows a tip with an optional title, optional content and one button. The title and content views
 * are hidden entirely when StringUtil.isNotEmpty rejects their text, so a content-only tip shows
 * no blank title row. Values are stored by the constructor and applied only in onCreate, after the
 * layout is set.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.utils.StringUtil;

/**
 * 一个按钮的提示框：标题为空时不显示标题
 */
public class OneButtonTipsDialog extends Dialog {
	private BtnCallBack mBtnCallBack;
	private String contentText;
	private String titleText;
	private String btnText;

	public OneButtonTipsDialog(Context context, int theme, String contentText, String titleText,
			String btnText, BtnCallBack callBack) {
		super(context, theme);
		mBtnCallBack = callBack;
		this.contentText = contentText;
		this.titleText = titleText;
		this.btnText = btnText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_btn_tips_layout);
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		TextView dialogText = (TextView) findViewById(R.id.dialogText);
		// A title that isNotEmpty rejects hides the view, so it takes no space, rather than
		// showing blank text.
		if (StringUtil.isNotEmpty(titleText)) {
			dialog_title.setText(titleText);
		} else {
			dialog_title.setVisibility(View.GONE);
		}
		// The content follows the same rule, so a tip with neither title nor content shows only
		// the button.
		if (StringUtil.isNotEmpty(contentText)) {
			dialogText.setText(contentText);
		} else {
			dialogText.setVisibility(View.GONE);
		}
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		// The button label is applied as given on every call, with no emptiness check like the one
		// on title and content.
		btn_ok.setText(btnText);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying the caller, whose callback must be non-null.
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
