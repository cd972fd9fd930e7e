/*
 * Collects an account holder's name and ID number, an ID-photo upload status returned by
 * PapersActivity, and agreement to terms shown as links. nextOnclick checks, in order, that both
 * fields are non-empty, that flagPapers equals "已上传" and that flag is set, and it toasts at the
 * first check that fails. When all checks pass, it stores the name and number on MyApplication and
 * opens MyHarvestActivity.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.utils.ToastUtil;

/**
 * 入网信息界面
 *
 */
public class NetInInfo extends BaseActivity{
	private TextView map_txvTitle;//标题
	private TextView condition_textView;
	private TextView finsh_tv;
	
	private String nameStr;//开户人
	private String numStr;//证件号码
	 
	private EditText name_ed;
	private EditText num_ed;
	/**
	 * Starts true, so the terms count as accepted until the checkbox reports unchecked; only
	 * CheckBoxListener changes it.
	 */
	private boolean flag = true;
	
	private CheckBox agree_checkBox;
	
	private String URI_SERVICE="http://www.baidu.com";
	private String URI_PRIVACY="http://www.baidu.com";
	
	private MyApplication myapp;
	/**
	 * Upload status text from PapersActivity; it starts empty, so nextOnclick will not proceed
	 * until a RESULT_OK reply has set it to the expected text.
	 */
	private String flagPapers = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netin);
		myapp = (MyApplication) getApplication();
		init();
	}
	/**
	 * 初始化组件
	 */
	private void  init() {
		map_txvTitle = (TextView)findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("入网信息");
		
		condition_textView = (TextView)findViewById(R.id.condition_textView);
		finsh_tv = (TextView)findViewById(R.id.finsh_tv);
		finsh_tv.setText(flagPapers);
		//开户名与证件号码
		name_ed=(EditText) findViewById(R.id.name_ed);
		num_ed=(EditText) findViewById(R.id.num_ed);
		//是否同意条款
		agree_checkBox=(CheckBox) findViewById(R.id.agree_checkBox);
		agree_checkBox.setOnCheckedChangeListener(new CheckBoxListener());
		
		SpannableString sp = new SpannableString(
				getResources().getString(R.string.netin_privacy));
		// The two spans cover characters 6 to 10 and 11 to 16, end exclusive, of the netin_privacy
		// string; setSpan throws if these offsets exceed that string's length.
		sp.setSpan(new URLSpan(URI_SERVICE), 6, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new URLSpan(URI_PRIVACY), 11, 16,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		condition_textView.setText(sp);
		// LinkMovementMethod is needed for the URLSpans to respond to taps.
		condition_textView.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode only, so any RESULT_OK result reads "flagPapers" from its extras,
		// and data must carry extras.
		switch (resultCode) {
		case RESULT_OK:
			flagPapers = data.getExtras().getString("flagPapers");
			
			finsh_tv.setText(flagPapers);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 上传证件照片
	 */
	public void papersOnclick(View v){
		Intent intent = new Intent(this,PapersActivity.class);
		
		// Request code 200 is not checked in onActivityResult.
		startActivityForResult(intent, 200);
	}
	
	 /**
     * 下一步
     * @param v
     */
    public void nextOnclick(View v){
    	nameStr = name_ed.getText().toString();
    	numStr = num_ed.getText().toString();
    	
    	if (nameStr.length() == 0||numStr.length() == 0) {
			ToastUtil.showMsg(NetInInfo.this, "开户名或证件号码不能为空");
		}else {
				if(!flagPapers.equals("已上传")){
						ToastUtil.showMsg(NetInInfo.this,"请选择上传证件照片");	
					}else{
						if(!flag){
							ToastUtil.showMsg(NetInInfo.this,"请勾选是否同意条款");	
						}else{
							// Stored on the application object before MyHarvestActivity starts
							// with the extra "flagnewinfo".
							myapp.setName(nameStr);
							myapp.setPaperNum(numStr);
							
							Intent intent = new Intent(NetInInfo.this,
									MyHarvestActivity.class);	
						     intent.putExtra("flagnewinfo", "newifoActivity");
							startActivity(intent);
						}
				}
			}
    }
    
	 /**
     * 返回监听
     * @param v
     */
    @Override
    public void backBtnOnclick(View v){
    	finish();
    }

	
	/**
	 * 选择框
	 *
	 */
	class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				flag = true;
			} else {
				flag = false;
			}
		}
	}
}
