/*
 * Confirms an unlock pattern by asking the user to draw it again and checking it with the view's
 * verifyPassword. On a match, it shows the success image, opens MainActivity and closes itself. On
 * a mismatch, it clears the drawing so the user can retry. The restart button returns to
 * SetPasswordActivity.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.view.LocusPassWordView;

public class SetPasswordAgainActivity extends Activity {

	private TextView map_txvTitle;
	private Button back_btn;
	private LocusPassWordView lpwv;
	private ImageView locus_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locus_set_password_again);
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.set_locus_password));

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.INVISIBLE);

		locus_imageview = (ImageView) findViewById(R.id.locus_imageview);

		lpwv = (LocusPassWordView) this.findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String password) {
				// verifyPassword compares the newly drawn pattern with the one handed to
				// resetPassWord on the previous screen.
				if (lpwv.verifyPassword(password)) {
					locus_imageview
							.setBackgroundResource(R.drawable.locus_password_3);
					ToastUtil.showMsg(SetPasswordAgainActivity.this, "设置成功");
					Intent intent = new Intent(SetPasswordAgainActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.showMsg(SetPasswordAgainActivity.this,
							"输入密码与上次不一致，请重新输入");
					// Only the drawing is cleared after a mismatch, so the user can try again
					// against the same first pattern.
					lpwv.clearPassword();
				}
			}
		});
	}

	/**
	 * Clears the current drawing and calls overPassWord before going back to the first pattern
	 * screen. finish removes this screen from the back stack.
	 */
	public void againSetPasswordOnclick(View v) {
		lpwv.clearPassword();
		lpwv.overPassWord();
		Intent intent = new Intent(this, SetPasswordActivity.class);
		startActivity(intent);
		finish();
	}
}
