/*
 * Shows a two-button prompt with a title, HTML content and a checkbox. Either button first calls
 * its BtnCallBack method, then stores the checkbox state through AppSaveConfig, then dismisses the
 * dialog.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;

public class TwoButtonCheckboxDialog extends Dialog {
	private Context mContext;
	private BtnCallBack mBtnCallBack;
	private TextView dialogText;
	private String btnText;
	private String contentText;
	private CheckBox is_show_checkBox;
	private String titleText;
	private TextView dialog_title;
	public TwoButtonCheckboxDialog(Context context,int theme, String titleText, String contenttext,String btnText, BtnCallBack callBack) {
		super(context,theme);
		mContext = context;
		mBtnCallBack = callBack;
		this.btnText = btnText;
		this.titleText = titleText;
		this.contentText = contenttext;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_two_btn_checkbox_pop_layout);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialogText = (TextView) findViewById(R.id.dialogText);
		is_show_checkBox = (CheckBox) findViewById(R.id.is_show_checkBox);
		if (StringUtil.isNotEmpty(titleText)) {
			dialog_title.setText(titleText);
		}else {
			dialog_title.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(contentText)) {
			// The content is parsed as HTML. Empty content leaves the layout's default text in
			// place.
			dialogText.setText(Html.fromHtml(contentText));
		}
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		// Only the confirm button's label is configurable; the cancel button keeps its layout
		// label.
		btn_ok.setText(btnText);
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before saveIsShow, so it still sees the previously stored
				// setting.
				mBtnCallBack.buttonEvent();
				saveIsShow();
				dismiss();
			}
		});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnCallBack.buttonCancleEvent();
				saveIsShow();
				dismiss();
			}
		});
	}

	/**
	 * A checked box stores false with setShowBindCard, and an unchecked one stores true. Both
	 * buttons call this, so every button press overwrites the earlier value.
	 */
	private void saveIsShow() {
		if (is_show_checkBox.isChecked()) {
			AppSaveConfig.setShowBindCard(false);
		}else {
			AppSaveConfig.setShowBindCard(true);
		}
	}
	
	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent();
		public void buttonCancleEvent();
	}
}
