/*
 * Collects a remark name and a card number, then checks them in validate. Valid values go back to
 * the calling screen as result extras and this screen closes. Invalid input gets a toast, and the
 * screen stays open.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.view.ClearEditText;

/**
 * 好友号绑卡
 *     传递备注绑定好的信息回来，在好友号列表界面展示
 */
public class FriendsNumBindActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_num_bind);
	}

	@Override
	public void backBtnOnclick(View view) {
		finish();
	}

	/**
	 * A null result means validate has already shown the reason, so nothing more happens.
	 */
	public void bindCard (View view) {
		ClearEditText editText_name = (ClearEditText) findViewById(R.id.editText_name);
		ClearEditText editText_cardNo = (ClearEditText) findViewById(R.id.editText_cardNo);
		Bundle result = validate(editText_name.getText().toString(), editText_cardNo.getText().toString());
		System.out.println("=============>>>>" + result);
		if (result != null) {
			ToastUtil.showMsg(this, getResources().getString(R.string.bind_success));
			Intent intent = new Intent(this,FriendsNumListActivity.class);
			intent.putExtras(result);
			// The result goes to whichever activity started this one for a result, under the keys
			// "names" and "cardnos".
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	public Bundle validate (String name, String cardNo) {
		Bundle bundle = null;
		// The name is checked first. An empty name shows the remark_name hint and the card number
		// is never looked at.
		if (name != null && !name.equals("")) {
			int cardNoLength = cardNo.length();
			// Lengths 0 to 8 and exactly 10 are rejected. For example, 8 or 10 characters fail,
			// while 9, 11 or more pass.
			if (cardNoLength < 9 || cardNoLength == 10) {
				ToastUtil.showMsg(FriendsNumBindActivity.this, getResources().getString(R.string.szt_no));
			} else {
				// 备注名字与卡号一并传回
				bundle = new Bundle();
				bundle.putString("names", name);
				bundle.putString("cardnos", cardNo);
			}
		} else {
			ToastUtil.showMsg(FriendsNumBindActivity.this, getResources().getString(R.string.remark_name));
		}
		
		return bundle;
	}
	
}
