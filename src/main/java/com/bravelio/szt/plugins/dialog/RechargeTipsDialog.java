/*
 * Shows a full tip layout. Tapping its button dismisses the dialog and calls the caller's callback
 * so the caller can carry on. The callback is stored at construction and must be non-null by the
 * time the button is tapped.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravelio.szt.R;

/**
 * 首次充值的操作提示（全屏），点“知道了”后继续充值
 */
public class RechargeTipsDialog extends Dialog {
	private BtnCallBack mBtnCallBack;

	public RechargeTipsDialog(Context context, int theme, BtnCallBack callBack) {
		super(context, theme);
		mBtnCallBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_window_recharge_tips);
		findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the tip is already closing when the callback runs.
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
