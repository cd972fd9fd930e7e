/*
 * Asks for one line of text, with an optional title, an optional prefilled value and a confirm
 * label. Confirm passes the current text and a changed flag to BtnCallBack.buttonRemarkEvent, then
 * dismisses. Cancel only dismisses, with no callback.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.utils.StringUtil;

public class TwoButtonEditTextDialog extends Dialog {
	private BtnCallBack mBtnCallBack;
	private String btnText;
	private String titleText;
	private String inputText;
	private int editTextType;
	private Context mContext;
	public TwoButtonEditTextDialog(Context context,int theme, int type,String titleText,String inputtext, String btnText, BtnCallBack callBack) {
		super(context,theme);
		mBtnCallBack = callBack;
		this.btnText = btnText;
		this.titleText = titleText;
		this.inputText = inputtext;
		this.editTextType = type;
		this.mContext = context;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edittext_pop_layout);
		TextView dialogText = (TextView) findViewById(R.id.dialogText);
		if (StringUtil.isNotEmpty(titleText)) {
			dialogText.setText(titleText);
		}
		// Declared final so the click listener below can capture it.
		final EditText dialog_edit = (EditText) findViewById(R.id.dialog_edit);
		// 类型1为数字输入
		if (editTextType == 1) {
			// Any other type value keeps the input type set in the layout.
			dialog_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (StringUtil.isNotEmpty(inputText)) {
			dialog_edit.setText(inputText);
		}
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_ok.setText(btnText);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// can is false only when there was a non-empty prefill and the text still equals
				// it. Example: prefill "abc" left as "abc" gives false, and changing it to "abd"
				// gives true. With no prefill, even an empty entry gives true.
				if (StringUtil.isNotEmpty(inputText) && inputText.equals(dialog_edit.getText().toString())) {
					mBtnCallBack.buttonRemarkEvent(dialog_edit.getText().toString(),false);
				}else {
					mBtnCallBack.buttonRemarkEvent(dialog_edit.getText().toString(),true);
				}
				dismiss();
			}
		});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	//定义回调接口
	public interface BtnCallBack {
		public void buttonRemarkEvent(String remark , boolean can);
	}
}
