/*
 * Lets the user draw an unlock pattern for the first time, then hands over to
 * SetPasswordAgainActivity for confirmation. The LocusPassWordView reports each finished pattern
 * through onComplete. A non-empty pattern is passed to the view's resetPassWord and the screen
 * moves on. An empty one is cleared and the user is asked again.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelio.szt.utils.StringUtil;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.view.LocusPassWordView;

/**
 * 设置密码
 */
public class SetPasswordActivity extends Activity {

	private TextView map_txvTitle;
	private Button back_btn;
	private LocusPassWordView lpwv;
	/**
	 * A single Toast is reused, so a new message replaces the one on screen instead of queueing
	 * behind it.
	 */
	private Toast toast;
	private boolean needverify = true;
	private boolean needSave = true;
	private String password;

	private void showToast(CharSequence message) {
		if (null == toast) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}

		toast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locus_set_passwork);
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.set_locus_password));

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.INVISIBLE);

		lpwv = (LocusPassWordView) this.findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				password = mPassword;
				// needSave starts true and is switched off after the first accepted pattern. This
				// stops a second completion from saving again before finish takes effect.
				if (needSave) {// 判断是否需要保存密码
					if (StringUtil.isNotEmpty(password)) {// 保存密码并跳转到确认密码页面
						// The pattern is passed to resetPassWord, and the drawing is then cleared,
						// so the next screen starts from a blank grid.
						lpwv.resetPassWord(password);
						lpwv.clearPassword();
						needSave = false; 
						ToastUtil.showMsg(SetPasswordActivity.this,getResources().getString(R.string.set_locus_password_success));
						Intent intent = new Intent(SetPasswordActivity.this,SetPasswordAgainActivity.class);
						startActivity(intent);
						finish();
					} else {
						lpwv.clearPassword();
						showToast("密码不能为空,请输入密码");
					}
				}

			}
		});
		// When the view reports no stored pattern, the user is prompted to draw one.
		if (lpwv.isPasswordEmpty()) {
			needSave = true;
			showToast("请输入密码");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
