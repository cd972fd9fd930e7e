/*
 * Collects feedback text and sends it to the server, showing a progress dialog while the request
 * runs. suggestionOnclick checks the input and calls suggestion, whose reply comes to _suggestion.
 * That callback stores the server's message in msgStr and posts code 0 or 1 to handler, which
 * shows the message in a success or error dialog.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity extends BaseActivity{
	private Button back_btn;
	private Button register_finish_btn;
	private TextView map_txvTitle;
	private EditText suggestion_et;
	private WeightUtil.HoldingDialog mHoldingDialog;
	/**
	 * Server message of the last reply, written by the callback before it posts to handler and
	 * read when the dialog is built.
	 */
	private String msgStr;
	/**
	 * Raw input kept for suggestion, which trims it again before sending.
	 */
	private String str;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_suggestion);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
		// The header send button is hidden; sending goes through suggestionOnclick.
		register_finish_btn.setVisibility(View.INVISIBLE);
		register_finish_btn.setText("发送");
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("意见反馈");
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在发送");
		suggestion_et = (EditText) findViewById(R.id.suggestion_et);
	}
	
	/**
	 * Sends the trimmed feedback text (request code CMD_SUGGESTION); the reply goes to _suggestion.
	 */
	private void suggestion() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("content", str.trim());
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("json=======>"+json);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SUGGESTION, json, _suggestion);
	}
	
	public void suggestionOnclick(View v) {
		str = suggestion_et.getText().toString();
		// Input made only of whitespace is refused with a toast and nothing is sent.
		if (str.trim().length() == 0) {
			ToastUtil.showMsg(this, "请输入意见或建议信息");
		}else {
			mHoldingDialog.showProgress();
			suggestion();
		}
	}

	// 回调
	SztTunnel.IRequestCb _suggestion = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("suggestion()===============>" + response);
			// The progress dialog closes on every reply, including a null one, which shows no
			// result dialog.
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson5 = new Gson();
				Response datas = gson5.fromJson(response,
						new TypeToken<Response>() {
						}.getType());
				msgStr = datas.getMsg();
				// Status 0 gives the success dialog and any other status the error dialog, both
				// titled with the server's message.
				if (datas.getStatus() == 0) { // 发送成功
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} else { // 发送失败
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				new SweetAlertDialog(SuggestionActivity.this,SweetAlertDialog.SUCCESS_TYPE).setTitleText(msgStr).show();
				break;
			case 1:
				new SweetAlertDialog(SuggestionActivity.this,SweetAlertDialog.ERROR_TYPE).setTitleText(msgStr).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same slide animation as the cart screen's back button.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
