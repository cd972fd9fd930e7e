/*
 * Shows the account-safety screen. Its toggle stores the boolean isLocus in the locuspassword
 * preferences file, and the row that opens ValidateLoginPwdActivity is visible only while that
 * flag is on. BaseActivity reads the same flag on resume to choose between the gesture login and
 * the password login. The remaining click handlers each start one screen.
 */
package com.bravelio.szt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class AccountSafetyActivity extends BaseActivity {
	/**
	 * Must match the private copy in BaseActivity, otherwise the flag saved here is not the one
	 * read on resume.
	 */
	public static final String SHAREDPREFERENCES_LOCUS = "locuspassword";
	private ToggleButton togglebutton;
	private boolean option;
	/**
	 * Overwritten by every onCreate and never cleared here, so it can still refer to a finished
	 * instance.
	 */
	public static AccountSafetyActivity INSTANCE;
	private LinearLayout layout;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safety);
		INSTANCE = this;
		SharedPreferences locusPassword = getSharedPreferences(SHAREDPREFERENCES_LOCUS,
                Context.MODE_PRIVATE);
        option = locusPassword.getBoolean("isLocus",false);
        System.out.println("option===============>"+option);
        layout = (LinearLayout) findViewById(R.id.linearLayout_edit_gesture_password);
        togglebutton = (ToggleButton) findViewById(R.id.togglebutton);
        // Set before the listener is attached, so restoring the saved value does not write it back
        // to preferences.
        togglebutton.setChecked(option);
        layoutVG();
        togglebutton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// option mirrors the toggle and is saved before layoutVG runs, so the row's
				// visibility always matches the stored flag.
				option = togglebutton.isChecked();
				setPre(option);
				layoutVG();
			}
		});
	}

	@Override
	public void backBtnOnclick(View view) {
		finish();
		// Slide animation for the return to the previous screen.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void editPassword(View view) {
		Intent intent = new Intent(this, EditPasswordFirstActivity.class);
		startActivity(intent);
	}

	public void retrievePayPassword(View view) {
		Intent intent = new Intent(this, RetrievePayActivity.class);
		startActivity(intent);
	}
	public void normOnclick(View view){
		Intent intent=new Intent(this, NormActivity.class);
		startActivity(intent);
	}
	public void normDayOnclick(View view){
		Intent intent=new Intent(this, NormDayActivity.class);
		startActivity(intent);
	}
	
	/**
	 * commit writes synchronously, so the flag is on disk before the row changes and before any
	 * later resume reads it.
	 */
	private void setPre(boolean option){
		SharedPreferences locusPassword = getSharedPreferences(SHAREDPREFERENCES_LOCUS,
                Context.MODE_PRIVATE);
        Editor ed = locusPassword.edit();
        ed.putBoolean("isLocus", option);
        ed.commit();  
	}
	
	private void layoutVG(){
		// option must already be current when this is called; the click listener is set again on
		// every call but never changes.
		layout.setVisibility(option ? LinearLayout.VISIBLE : LinearLayout.GONE);
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSafetyActivity.this,ValidateLoginPwdActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	
}
