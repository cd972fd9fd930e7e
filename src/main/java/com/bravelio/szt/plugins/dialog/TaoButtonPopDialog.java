/*
 * Shows a one-button result message with a main text, an optional content line that is hidden when
 * empty, and a caller-supplied button label. A failure icon is shown when isSucceed is false.
 * Pressing the button runs the caller's callback and then dismisses the dialog.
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
import com.bravelio.szt.plugins.utils.StringUtil;

public class TaoButtonPopDialog extends Dialog {
	private String showText = "";
	private String content = "";
	private String btnText ;
	private boolean isSucceed ;
	private BtnCallBack mBtnCallBack;
	/**
	 * isSucceed is a Boolean unboxed into a primitive field, so passing null throws
	 * NullPointerException here.
	 */
	public TaoButtonPopDialog(Context context,int theme, String text,String content, String btnText, Boolean isSucceed, BtnCallBack callBack) {
		super(context,theme);
		showText = text;
		mBtnCallBack = callBack;
		this.btnText = btnText ;
		this.isSucceed = isSucceed ;
		this.content = content ;
	}
	
	/**
	 * onCreate reads these fields only once, so these setters change the shown text only when
	 * called before the dialog is first created.
	 */
	public void setShowText(String showText) {
		this.showText = showText;
	}
	
	public void setShowContentText(String content) {
		this.content = content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tao_pop_layout);
		TextView dialogText = (TextView) findViewById(R.id.dialogText);
		TextView contentText = (TextView) findViewById(R.id.contentText);
		if (showText == null) {
			showText = "";
		}
		if (StringUtil.isNotEmpty(content)) {
			contentText.setText(content);
		}else {
			contentText.setVisibility(View.GONE);
		}
		dialogText.setText(showText);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setText(btnText);
		ImageView dialogTitleImg = (ImageView) findViewById(R.id.dialogTitleImg);
		// When isSucceed is true, the layout's own icon stays.
		if (!isSucceed) {
			dialogTitleImg.setBackgroundResource(R.drawable.dialog_failure);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnCallBack.buttonEvent();
				dismiss();
			}
		});
	}
	
	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent();
	}
	
}
