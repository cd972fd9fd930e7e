/*
 * Fetches selectable mobile numbers for the operator passed in the OperatorID extra, shows them in
 * a grid, and returns the chosen number to the caller. onCreate opens a progress dialog and init
 * sends one request for ten numbers. The callback appends the results to mobileList, which is
 * shared with the adapter, and posts a handler code. The handler attaches the adapter and click
 * listener only on success. A tap puts the number into the result intent as MobileNo and closes
 * the screen.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.ChoicePhoneSZTAdapter;
import com.bravelio.szt.bean.ChoicePhoneSZT;
import com.bravelio.szt.bean.ChoicePhoneSZTInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoicePhoneSZTActivity extends BaseActivity {
	private GridView phone_gv;
	private TextView map_txvTitle;
	private WeightUtil.HoldingDialog mHoldingDialog;
	private List<ChoicePhoneSZTInfo> mobileList;
	private ChoicePhoneSZTAdapter moblieAdapter;
	private String json;
	/**
	 * Never changed here, so only the first page is ever requested.
	 */
	private int page = 0;
	/**
	 * Is -1 when the caller gave no OperatorID extra, and is sent to the server as is.
	 */
	private int OperatorID;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_phoneszt);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		mHoldingDialog.showProgress();
		OperatorID = getIntent().getIntExtra("OperatorID",-1);
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("选择号码");
		phone_gv=(GridView)findViewById(R.id.phone_gv);
		mobileList=new ArrayList<ChoicePhoneSZTInfo>();
		getPhone_Num();
		// The adapter is built on the same list object the callback fills, so it shows whatever
		// was added once the handler attaches it.
		moblieAdapter = new ChoicePhoneSZTAdapter(this,mobileList);
	}

	/**
	 * 号码获取
	 */
	private void getPhone_Num(){
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", 10);
		data.put("OperatorID", OperatorID);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_MOBILE_NUMS_REQ, json, _pcb);
	}

	/**
	 * Closes the dialog opened in onCreate; a null reply ends here with no message to the user.
	 */
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>"+response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				Response<ChoicePhoneSZT<ChoicePhoneSZTInfo>> data = gson.fromJson(response.toString(),
						new TypeToken<Response<ChoicePhoneSZT<ChoicePhoneSZTInfo>>>() {}.getType());
				// A non-zero status shows an error toast and stops processing here.
				if (data.getStatus()!=0){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					return;
				}

				// A total of 0 shows the "no numbers" toast; otherwise the page content is added
				// to the shared list and code 0 attaches the grid.
				if (data.getData().getTotal()!=0){
					List<ChoicePhoneSZTInfo> mList=data.getData().getContent();
					mobileList.addAll(mList);
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}
		}
	};

	/**
	 * Code 0 binds the grid only after data has arrived, while codes 1 and 3 only show a toast and
	 * leave the grid empty.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what){
		case 0:
			phone_gv.setAdapter(moblieAdapter);
			phone_gv.setOnItemClickListener(listener);
			break;

		case 1:
			ToastUtil.showMsg(ChoicePhoneSZTActivity.this, "获取号码失败");
			break;

		case 3:
			ToastUtil.showMsg(ChoicePhoneSZTActivity.this, "无可选手机号码");

			break;
		}

	}

	};

	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
			Intent  intent = new Intent(ChoicePhoneSZTActivity.this, PhoneSZTDetailsActivity.class);
			// arg2 is the tapped grid position, which indexes mobileList directly because the
			// adapter was built on that list.
			intent.putExtra("MobileNo", mobileList.get(arg2).getMobileNo());//手机号码获取
			setResult(RESULT_OK,intent);
			finish();
		}
	};
}
