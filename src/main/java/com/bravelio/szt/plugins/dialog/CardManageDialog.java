/*
 * Shows a card-management dialog with a balance-transfer option and a return-card option. The
 * transfer option is hidden unless cardType equals the normal-card type. Either option dismisses
 * the dialog and then hands the clicked view to the caller's callback, so the caller can tell the
 * options apart by that view.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.alberio.order.client.emuns.CardTypeEnum;

import com.bravelio.szt.R;

/**
 * 卡片管理：余额转移（仅普卡）、退卡；点击的选项回传给调用方
 */
public class CardManageDialog extends Dialog implements View.OnClickListener {
	/**
	 * Receives the tapped option view. It is called without a null check, so it must be non-null
	 * before any option is tapped.
	 */
	private BtnCallBack mBtnCallBack;
	private int cardType;

	public CardManageDialog(Context context, int theme, int cardType, BtnCallBack callBack) {
		super(context, theme);
		this.cardType = cardType;
		mBtnCallBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_card_manager_layout);
		View moveMoney = findViewById(R.id.card_out_money);
		moveMoney.setOnClickListener(this);
		// The listener is set before this check, but a GONE view takes no taps, so other card
		// types can only choose the return option.
		if (cardType != CardTypeEnum.NORMAL_CARD.getCardType()) {
			moveMoney.setVisibility(View.GONE);
		}
		findViewById(R.id.card_retreat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, so it is already closing whatever the
		// callback then does.
		dismiss();
		mBtnCallBack.buttonEvent(v);
	}

	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent(View view);
	}
}
