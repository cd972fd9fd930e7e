/*
 * Shows one message, passed in as a serialized MyMessageInfo under MessageKey. If the content
 * carries an "&activeId" parameter, that parameter is cut from the displayed text and its value
 * becomes activeId. That value is then used in an ActivitiesReceive request, and the reply decides
 * whether the claim button shows as already received. Loading is shown through LoadingView, keyed
 * by soleCode.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.LoadingView;
import com.bravelio.szt.plugins.model.MyMessageInfo;
import com.bravelio.szt.plugins.model.MyOrderInfo;
import com.bravelio.szt.plugins.model.RequestBeanActivitiesReceive;
import com.bravelio.szt.plugins.utils.ActivityUtil;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import org.json.JSONObject;

/**
 * 我的消息--详情
 */
public class MessageDetailsActivity extends BaseActivity {

	public static final String MessageKey = "Message";
	/**
	 * This is the marker searched for in the message content to find a claimable activity.
	 */
	private static final String ACTIVEID = "&activeId";
	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;
	@IocView(id = R.id.msg_title)
	TextView msgTitle;
	@IocView(id = R.id.msg_content)
    TextView msgContent;
	@IocView(id = R.id.msg_date)
    TextView msgDate;
	@IocView(id=R.id.submit_btn)
	Button getBtn;

	private Context mContext;
	private MyOrderInfo orderInfo;
	private MyMessageInfo myMessage;
	/**
	 * A per-class code from ActivityUtil.getSoleCode. showLoading and hideLoading both use it to
	 * refer to the same loading indicator.
	 */
	private long soleCode = ActivityUtil.getSoleCode(MessageDetailsActivity.class);
	private BaseApplication app;
	private int mCardType;
	private boolean isCanClick = true;
	private String activeId;

	private SimpleResponseHandler handler = new SimpleResponseHandler(this){
		@Override
		public void onStart() {
			LoadingView.showLoading(mContext,soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if(response!=null){
				JSONObject jsonObject = response.optJSONObject("data");
				// The button is made visible for any non-null reply. When isReceive is 0 it is
				// disabled, relabelled "您已领取！" and given the inactive background.
				int isReceive =  jsonObject.optInt("isReceive");
                getBtn.setVisibility(View.VISIBLE);
				if(isReceive==1){
				}else if(isReceive==0){
					getBtn.setEnabled(false);
					getBtn.setText("您已领取！");
					getBtn.setBackgroundResource(R.drawable.btn_bg_blue_false);
				}
			}
		}

		@Override
		protected void onError(JSONObject response) {
			if(response==null){
				// Uses the toast helper of the base activity, with the same rule that only a
				// missing body is reported.
				showToast(R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_my_message_details);
		mContext = this;
		init();
		app = BaseApplication.baseApp;
		app.addActivity(this);
	}
	private void init() {
		// This relies on the extra being present and on getContent being non-null, because content
		// is read directly.
		myMessage = (MyMessageInfo) getIntent().getSerializableExtra(MessageKey);
		String contentStr = myMessage.getContent();
		if(contentStr.contains(ACTIVEID)){
			// The last "&" starts the cut. For "Hello&activeId=12", str is "&activeId=12",
			// activeId becomes "12", and the content becomes "Hello". If another "&" parameter
			// follows, that last one is the one cut and read.
			String str = contentStr.substring(contentStr.lastIndexOf("&"),contentStr.length());
			activeId = str.substring(str.lastIndexOf("=")+1, str.length());
			contentStr = contentStr.substring(0,contentStr.lastIndexOf("&"));
			myMessage.setContent(contentStr);
			// The content is trimmed and stored back before both this request and refreshView, so
			// the parameter never appears on screen.
			GetActivitiesReceive();
		}else{
            // Messages without the marker have no claim button at all.
            getBtn.setVisibility(View.GONE);
        }

		TitleText.setText(R.string.my_messages_details);
		refreshView(myMessage);
		getBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * 领取
	 */
	private void GetActivitiesReceive() {
		RequestBeanActivitiesReceive requestBean = new RequestBeanActivitiesReceive();
		// The saved config is reloaded so that the mobile, token and member id match what was
		// stored, for example after a login.
		AppSaveConfig.readAppConfig();
		requestBean.setMobile(AppSaveConfig.phoneNum);
		requestBean.setmToken(AppSaveConfig.userToken);
		requestBean.setMemberId(AppSaveConfig.userID + "");
		requestBean.setmActiveId(activeId);
		UserControl.newInstance().ActivitiesReceive(requestBean,handler);
	}
	private void refreshView(MyMessageInfo myMessage) {
		if (myMessage != null) {
			String title = myMessage.getTitle();
			if (StringUtil.isNotEmpty(title)) {
				msgTitle.setVisibility(View.VISIBLE);
				msgTitle.setText(myMessage.getTitle());
			}else{
				// An empty or missing title hides the title view, so no blank gap is left.
				msgTitle.setVisibility(View.GONE);
			}
			// The content is indented with two tabs, as a paragraph indent.
			msgContent.setText("\t\t" + myMessage.getContent());
			msgDate.setText(myMessage.getCreateDate());
            
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	

	public void BackClick(View v) {
		finish();
	}

}
