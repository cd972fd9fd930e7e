/*
 * Shows the details of one phone-plan package. The SetID and OperatorID passed in the Intent are
 * sent to the server, and the returned name, price and description are filled into the page. The
 * request runs through SztTunnel with a callback. The callback stores the parsed fields in member
 * variables and posts message 0 to a Handler, which copies them into the TextViews. The user then
 * picks a phone number and a tariff through two child activities whose results arrive in
 * onActivityResult. nextOnclick stores all choices in MyApplication before opening NetInInfo.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.PhoneSZTDetails;
import com.bravelio.szt.bean.PhoneSZTDetailsInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 交通卡话费充值详情页面
 */
public class PhoneSZTDetailsActivity extends BaseActivity {
	private WeightUtil.HoldingDialog mHoldingDialog;
	private TextView map_txvTitle, details_tv,// 描述
			SetName_tv, Price_tv, //实收金额
			mobileNo_tv,// 手机号码
			traiff_tv;// 资费套餐
	/**
	 * SetName, Price and detailsOptions are filled from the server response; MobileNo and
	 * MonthPayName come from the child screens' results. nextOnclick treats null in MobileNo or
	 * MonthPayName as not yet chosen.
	 */
	private String json, SetName, Price, detailsOptions,
			MobileNo, MonthPayName;
	private int OperatorID, SetID;
	private int MonthPayID;
	private MyApplication myapp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneszt_details);
		myapp = (MyApplication) getApplication();
		Intent intent = getIntent();
		OperatorID = intent.getIntExtra("OperatorID", -1);
		// The fallback is the field's own current value, which is still 0 at this point, so a
		// missing SetID extra sends 0.
		SetID = intent.getIntExtra("SetID", SetID);
		mHoldingDialog = new WeightUtil.HoldingDialog(PhoneSZTDetailsActivity.this,"请稍候");
		// The progress dialog stays up until the request callback fires.
		mHoldingDialog.showProgress();
		init();

	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("套餐详情");
		details_tv = (TextView) findViewById(R.id.details_tv);
		SetName_tv = (TextView) findViewById(R.id.SetName_tv);
		Price_tv = (TextView) findViewById(R.id.Price_tv);
		mobileNo_tv = (TextView) findViewById(R.id.mobileNo_tv);
		traiff_tv = (TextView) findViewById(R.id.traiff_tv);
		// Started last so that every TextView the Handler writes to is already bound.
		getPhone_Details();

	}

	/**
	 * 话费详情
	 */
	public void getPhone_Details() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("SetID", SetID);
		data.put("OperatorID", OperatorID);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		// The reply arrives later in _pcb; this method returns at once.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_MOBILE_SETDETAIL_REQ, json, _pcb);
	}

	/**
	 * Cancels the dialog whatever the outcome. Only a non-null response with status 0 fills the
	 * fields and posts message 0, so on any other result the page keeps its empty labels and shows
	 * no message.
	 */
	SztTunnel.IRequestCb _pcb = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Response<PhoneSZTDetails<PhoneSZTDetailsInfo>> data = new Gson()
						.fromJson(
								response.toString(),
								new TypeToken<Response<PhoneSZTDetails<PhoneSZTDetailsInfo>>>() {
								}.getType());
				if (data.getStatus() == 0) {
					SetName = data.getData().getContent().getSetName();
					Price = data.getData().getContent().getPrice();
					detailsOptions = data.getData().getContent()
							.getDetailsOptions();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the views with the values the callback stored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				SetName_tv.setText(SetName);
				Price_tv.setText("订单总金额:" + Price + "元");
				details_tv.setText(detailsOptions);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle result;
		switch (resultCode) {
		case RESULT_OK:
			MobileNo = data.getExtras().getString("MobileNo");
			mobileNo_tv.setText(MobileNo);
			break;
		case 300:
			result  = data.getExtras(); // 资费套餐
			MonthPayName = result.getString("MonthPayName"); 
			MonthPayID = result.getInt("MonthPayID",-1);
			traiff_tv.setText(MonthPayName); 
			break;
		default:
			break;
		}
	}
	
	 public void phoneChoiceNum(View v) { //手机号码
		     Intent intent = new Intent(this,ChoicePhoneSZTActivity.class);
		     intent.putExtra("OperatorID", OperatorID); // 运营商
		     startActivityForResult(intent, 100);
	     } 
	 
	 public void phoneChoiceMoney(View v) { // 资费套餐
		     Intent intent = new Intent(this,TraiffActivity.class);
		     intent.putExtra("OperatorID", OperatorID); // 运营商
		     startActivityForResult(intent, 200);
	     } 

	/**
	 * 确定按钮
	 * 
	 * @param v
	 */
	public void nextOnclick(View v) {
		// 判断是否选择号码和资费套餐
		if (MobileNo == null || MonthPayName == null) {
			ToastUtil.showMsg(PhoneSZTDetailsActivity.this, "请选择手机号码或资费套餐");
			return;
		}
		// These values reach later screens through the shared MyApplication instance rather than
		// as Intent extras.
		myapp.setSetName(SetName); // 套餐名
		myapp.setPrice(Price); // 价格
		myapp.setMobile(MobileNo); // 电话
		myapp.setChoiceMeal(MonthPayName); // 选择资费套餐
		myapp.setMonthPay_ID(MonthPayID); // 资费id
		myapp.setMobile(MobileNo);  //  手机号
		Intent intent = new Intent(PhoneSZTDetailsActivity.this,
				NetInInfo.class);
		startActivity(intent);
	}

	/*
	 * 返回
	 */
	public void backBtnOnclick(View v) {
		finish();
	}
}
