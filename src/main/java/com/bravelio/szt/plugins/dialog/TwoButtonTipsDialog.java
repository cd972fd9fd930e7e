/*
 * Shows a two-button prompt with an optional title and HTML content. The four constructors differ
 * only in whether they take a cancel-button label and a cancel callback; whatever is not passed
 * stays null. Confirm always calls BtnCallBack and then dismisses. Cancel calls BtnCancle only
 * when one was given, then dismisses.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.utils.StringUtil;

public class TwoButtonTipsDialog extends Dialog {
	private Context mContext;
	private BtnCallBack mBtnCallBack;
	/**
	 * Optional. It is null when the dialog is built through a constructor without a BtnCancle, and
	 * cancel then just closes the dialog.
	 */
	private BtnCancle mBtnCancle;
	private TextView dialogText;
	private String btnText;
	private String contentText;
	private String titleText;
	private TextView dialog_title;
	/**
	 * Null unless a constructor with cancleBtnText is used. An empty or null value keeps the
	 * layout's cancel label.
	 */
	private String cancleBtnText;
	public TwoButtonTipsDialog(Context context,int theme, String titleText, String contenttext,String btnText, BtnCallBack callBack , BtnCancle mBtnCancle) {
		super(context,theme);
		mContext = context;
		mBtnCallBack = callBack;
		this.mBtnCancle = mBtnCancle ;
		this.btnText = btnText;
		this.titleText = titleText;
		this.contentText = contenttext;
	}
	
	public TwoButtonTipsDialog(Context context,int theme, String titleText, String contenttext,String btnText, BtnCallBack callBack) {
		super(context,theme);
		mContext = context;
		mBtnCallBack = callBack;
		this.btnText = btnText;
		this.titleText = titleText;
		this.contentText = contenttext;
	}
	
	public TwoButtonTipsDialog(Context context,int theme, String titleText, String contenttext,String btnText,String cancleBtnText, BtnCallBack callBack) {
		super(context,theme);
		mContext = context;
		mBtnCallBack = callBack;
		this.btnText = btnText;
		this.cancleBtnText = cancleBtnText ;
		this.titleText = titleText;
		this.contentText = contenttext;
	}
	
	public TwoButtonTipsDialog(Context context,int theme, String titleText, String contenttext,String btnText,String cancleBtnText, BtnCallBack callBack , BtnCancle cancelBack) {
		super(context,theme);
		mContext = context;
		mBtnCallBack = callBack;
		mBtnCancle = cancelBack ;
		this.btnText = btnText;
		this.cancleBtnText = cancleBtnText ;
		this.titleText = titleText;
		this.contentText = contenttext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_two_btn_pop_layout);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialogText = (TextView) findViewById(R.id.dialogText);
		// An empty title hides the title view with GONE, so it takes no space.
		if (StringUtil.isNotEmpty(titleText)) {
			dialog_title.setText(titleText);
		}else {
			dialog_title.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(contentText)) {
			// The content goes through StringUtil.ToDBC before HTML parsing. Empty content leaves
			// the layout's default text.
			dialogText.setText(Html.fromHtml(StringUtil.ToDBC(contentText)));
		}
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setText(btnText);
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
		if (StringUtil.isNotEmpty(cancleBtnText)) {
			btn_cancle.setText(cancleBtnText);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mBtnCallBack is not null-checked, so every constructor's callBack must be
				// non-null for the confirm button to work.
				mBtnCallBack.buttonEvent();
				dismiss();
			}
		});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBtnCancle !=null) {
					mBtnCancle.buttonEvent();
				}
				dismiss();
			}
		});
	}
	
	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent();
	}
	//定义取消按钮接口
	public interface BtnCancle{
		public void buttonEvent() ;
	}
}
