/*
 * An Activity that shows a menu of rows. The rows open the web user guide, the FAQ list, the about
 * page and the feedback list, or open the dialer, and feedback needs a login first. A badge shows
 * the stored reply count. The badge is read again on each resume and whenever the push broadcast
 * arrives, through a receiver that lives from onCreate to onDestroy. onCreate also starts a
 * version check with this Activity as the callback, so setVersionUpdateModel decides whether the
 * normal or the forced update dialog appears.
 */
package com.bravelio.szt.plugins.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.account.LoginActivity;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.activity.more.AboutMeActivity;
import com.bravelio.szt.plugins.activity.more.ConstantlyQuestionsActivity;
import com.bravelio.szt.plugins.activity.more.SuggestionListActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.dialog.TwoButtonTipsDialog;
import com.bravelio.szt.plugins.update.Version;
import com.bravelio.szt.plugins.update.VersionUpdateControl;
import com.bravelio.szt.plugins.utils.PreferenceUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;

/**
 * 更多功能列表
 * 
 */
public class MoreFragment extends Activity implements View.OnClickListener, VersionUpdateControl.UpdateCallBack {
	/**
	 * Set to this Activity in onCreate before any reader runs. It is used as the Context for
	 * intents, preferences, toasts and dialogs.
	 */
	private Activity mContext;

	Looper lpb = null;
	private RelativeLayout my_guide_rl; // 使用向导
	private RelativeLayout my_question_rl; // 常见问题
	private RelativeLayout my_share_rl; // 分享
	private RelativeLayout my_message_rl; // 消息中心
	private RelativeLayout my_aboutme_rl; // 关于我们
	private RelativeLayout my_opinion_rl;// 意见反馈
	private RelativeLayout my_news_rl; // 要闻
	private ImageView back; // 返回键

	/**
	 * Badge that is visible only while the stored reply count is above zero.
	 */
	private TextView msgNum; // 消息数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_more);
		// Must be assigned before the version callback or initMsg can use it. onResume always
		// follows onCreate, so the badge read is covered.
		mContext = this;
		findViews();
		
		// Registered for the push action so the badge updates while the screen exists. The
		// matching unregisterReceiver in onDestroy keeps the registration balanced.
		IntentFilter mIntentFilter = new IntentFilter();  
		mIntentFilter.addAction("com.bravelio.szt.push.action");  
		mContext.registerReceiver(receiver, mIntentFilter); 
		// This Activity is passed as both the context and the UpdateCallBack, so the result
		// arrives in setVersionUpdateModel.
		VersionUpdateControl.newInstance().checkVersion(this, this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// depends on the registration in onCreate having run.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Binds every row and routes each click to onClick through this Activity as the listener. The
	 * layout must contain all these ids, or the setOnClickListener calls below fail.
	 */
	private void findViews() {
		my_guide_rl = (RelativeLayout) findViewById(R.id.my_guide_rl);
		my_question_rl = (RelativeLayout) findViewById(R.id.my_question_rl);
		my_share_rl = (RelativeLayout) findViewById(R.id.my_share_rl);
		my_message_rl = (RelativeLayout) findViewById(R.id.my_message_rl);
		my_aboutme_rl = (RelativeLayout) findViewById(R.id.my_aboutme_rl);
		my_opinion_rl = (RelativeLayout) findViewById(R.id.my_opinion_rl);
		my_news_rl = (RelativeLayout) findViewById(R.id.my_news_rl);
		msgNum = (TextView) findViewById(R.id.msgNum);
		back = (ImageView) findViewById(R.id.bt_back);
		
		my_guide_rl.setOnClickListener(this);
		my_question_rl.setOnClickListener(this);
		my_share_rl.setOnClickListener(this);
		my_message_rl.setOnClickListener(this);
		my_aboutme_rl.setOnClickListener(this);
		my_opinion_rl.setOnClickListener(this);
		my_news_rl.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		// The count is read again whenever the screen returns, so changes made while the screen
		// was in the background show up.
		initMsg();
		super.onResume();
	}

	// 消息数初始化
	private void initMsg() {
		// A missing key reads as 0. For example, 3 shows the badge with the text "3", while 0 or
		// any negative value hides it with GONE so it takes no layout space.
		int msgN = PreferenceUtils.getPrefInt(mContext, "reply_num", 0);
		if (msgN > 0) {
			msgNum.setVisibility(View.VISIBLE);
			msgNum.setText(msgN + "");
		} else {
			msgNum.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id. Ids without a case, such as the share and message rows, reach
		// default and do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.my_guide_rl: //使用向导
			// The guide page address is BaseURL.HTML5_DEFAULT_URL with the guide path appended,
			// passed under the "web_url" extra.
			Intent intent = new Intent(mContext,WebViewActivity.class);
			intent.putExtra("web_url", BaseURL.HTML5_DEFAULT_URL + "/pengtao/userGuide.html");
			startActivity(intent);
			break;
		case R.id.my_question_rl: // 常见问题列表
			intent = new Intent(mContext,ConstantlyQuestionsActivity.class);
			startActivity(intent);
			break;
		case R.id.my_aboutme_rl: // 关于我们
			intent = new Intent(mContext, AboutMeActivity.class);
			startActivity(intent);
			break;
		case R.id.my_opinion_rl: // 意见反馈
			// When the user is not logged in, CheckIsLogin opens the login screen and returns
			// false, so the user must tap again after logging in.
			if (CheckIsLogin()) {//是否登录
			intent = new Intent(mContext, SuggestionListActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.my_news_rl: // 要闻
			callTelPhone("400-000-0000");
			break;
		default:
			break;

		}
	}
	
	/**
	 * ACTION_DIAL only fills the number into the dialer and does not place the call. Any
	 * exception, such as no app handling the intent, is swallowed, so the tap then does nothing.
	 */
	private void callTelPhone(String phoneNum){
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
			 startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	 /**
	  * A null Version means there is nothing newer and shows the no_update toast. Otherwise
	  * checkUpdate runs with isTips set to true, so a non-forced update is always offered.
	  */
	 @Override
	    public void setVersionUpdateModel(Version mVersion) {
	        if(mVersion == null){
	            ToastUtil.showShort(mContext.getString(R.string.no_update), mContext);
	        }else{
	            checkUpdate(mVersion,true);
	        }
	    }
	
	
	 /**
	  * A forced version always gets the force dialog. Otherwise, with isTips false, the dialog
	  * appears only when the stored ignore_version is below the version id: stored 5 with id 6
	  * shows it, while stored 5 with id 5 does not.
	  */
	 private void checkUpdate(final Version mVersion,boolean isTips){//检查更新
	        if(mVersion.isForce()){//是否强制升级
	            showForceUpdateDialog(mVersion);
	            return;
	        }else{
	            if(isTips){//调用接口后必须弹出提示框
	                showUpdateDialog(mVersion);
	            }else{
	                //是否点击忽略按钮
	                int ignoreVersion = PreferenceUtils.getPrefInt(mContext,"ignore_version", 0);
	                if(ignoreVersion<mVersion.getVersionId()){
	                    showUpdateDialog(mVersion);
	                }
	            }
	        }
	    }
	 
	 /**
	  * An empty update text is replaced with a default message on the model itself. "更新" opens
	  * getAppUrl with ACTION_VIEW, and "取消" only closes the dialog.
	  */
	 private void showUpdateDialog(final Version model){
	        if(StringUtil.isEmpty(model.getUpdateContent())){
	            model.setUpdateContent("您有新的版本");
	        }
	        String showText = model.getUpdateContent();
	        TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(mContext, R.style.guideDialog, "小淘提示", showText,
	                "更新", "取消", new TwoButtonTipsDialog.BtnCallBack() {
	                    
	                    @Override
	                    public void buttonEvent() {
	                        try {
	                            Intent intent = new Intent();
	                            intent.setAction("android.intent.action.VIEW");
	                            Uri content_url = Uri.parse(model.getAppUrl());
	                            intent.setData(content_url);
	                            startActivity(intent);
	                        } catch (Exception e) {
	                            ToastUtil.showShort("下载地址出错啦");
	                        }
	                    }
	                }, new TwoButtonTipsDialog.BtnCancle() {
	                    
	                    @Override
	                    public void buttonEvent() {
	                        //没有动作
	                    }
	                });
	        // The back key can dismiss the dialog but a touch outside cannot.
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setCancelable(true);
	        dialog.show();

	    }
		/**
		 * Same layout as the normal dialog, but cancel calls BaseApplication.baseApp.exit and back
		 * cannot dismiss it. The only ways out are updating or leaving the app.
		 */
		private void showForceUpdateDialog(final Version model){
	        if(StringUtil.isEmpty(model.getUpdateContent())){
	            model.setUpdateContent("您有新的版本");
	        }
	        String showText = model.getUpdateContent();
	        TwoButtonTipsDialog dialog = new TwoButtonTipsDialog(mContext, R.style.guideDialog, "小淘提示", showText,
	                "更新", "取消", new TwoButtonTipsDialog.BtnCallBack() {
	                    
	                    @Override
	                    public void buttonEvent() {
	                        try {
	                            Intent intent = new Intent();
	                            intent.setAction("android.intent.action.VIEW");
	                            Uri content_url = Uri.parse(model.getAppUrl());
	                            intent.setData(content_url);
	                            startActivity(intent);
	                        } catch (Exception e) {
	                            ToastUtil.showShort("下载地址出错啦", mContext);
	                        }
	                    }
	                }, new TwoButtonTipsDialog.BtnCancle() {
	                    
	                    @Override
	                    public void buttonEvent() {
	                    	// 关闭所有Activity
	                		BaseApplication.baseApp.exit(mContext);
	                    }
	                });
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setCancelable(false);
	        dialog.show();

	    }
	

	public interface TurnListener {
		void turn(int position);
	}
	
	/** 是否登录 */
	private boolean CheckIsLogin() {
		// Returns true at once when logged in. Otherwise it starts LoginActivity with the
		// REQUEST_VERIFY login type and returns false so the caller skips its action.
		if (BaseApplication.baseApp.isLogined()) {
			return true;
		} else {// 提示
			Intent serverIntent = new Intent(mContext, LoginActivity.class);
			serverIntent.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.REQUEST_VERIFY);
			startActivity(serverIntent);
		}
		return false;
	}
	 /*
	  * 广播接收器
	  * 更改消息数
	  */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Refreshes the badge from preferences only for the push action. The stored count is
		// expected to be updated before the broadcast is sent.
		@Override  
	    public void onReceive(Context context, Intent intent) {  
	       String action = intent.getAction();  
		   if(action.equals("com.bravelio.szt.push.action")){  
		      initMsg();
		   }
	         
	    }  
	}; 
}
