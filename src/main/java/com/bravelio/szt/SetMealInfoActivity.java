/*
 * Shows the order summary for a phone package and, when the finish button is pressed, submits that
 * order. The delivery address comes from the launching intent. The package and user details are
 * read from the shared MyApplication object. Submitting runs in steps: finishOnclick shows a
 * progress dialog and uploads every image file found in the imgpapers folder on a worker thread.
 * The handler then turns the upload reply into the goodsList of a JSON request, and lhfkOrder
 * sends that request through SztTunnel. The order callback or the upload-failure branch closes the
 * dialog.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Request;
import com.bravelio.szt.service.DataService;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.WeightUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetMealInfoActivity extends BaseActivity {

	private Button back_btn, register_finish_btn;
	private TextView map_txvTitle, name_tv, mobile_tv, price_tv, SetName_tv,
			paperNum_tv, choiceMeal_tv, name_har, phone_har, address_har;
	private String consignee, mobile, address, paperStr;
	/**
	 * Address id from the launching intent. It stays 0 when no consignee extra was passed, and it
	 * is sent as addressId in the order JSON.
	 */
	private int Id;
	private MyApplication myapp;
	private WeightUtil.HoldingDialog mHoldingDialog;
	private static final String PATHIMGIMFKSERVICE = "http://192.168.1.238:8080/iszt-pay-ms/imageUpload?type=lhfk";
	private static final String PATH = Environment
			.getExternalStorageDirectory() + "/imgpapers/";
	private List<File> fileList;
	private String resultImg;
	private List<String> listInfo;
	private String[] resultUrl;
	private String toJson;

	/**
	 * The handler is built on the UI thread, so handleMessage runs there even though the upload
	 * thread posts to it. A what of 1 means the upload returned a reply, and 2 means the upload
	 * threw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				System.out.println("服务器返回图片数据=========>" + resultImg);
				// The upload reply is treated as a comma-separated list. For example, "a,b" yields
				// two entries appended to listInfo, which then becomes goodsList in the order
				// request.
				resultUrl = resultImg.split(",");
				for (int i = 0; i < resultUrl.length; i++) {
					listInfo.add(resultUrl[i]);
				}
				System.out.println("listInfo============>" + listInfo);
				toJson = petToJson(listInfo);
				System.out.println("str======>" + toJson);
				// The progress dialog is left open here; only the order callback or the failure
				// branch closes it.
				lhfkOrder();
				break;
			case 2:
				mHoldingDialog.cancelProgress();
				Toast.makeText(SetMealInfoActivity.this, "上传失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmeal_info);
		myapp = (MyApplication) getApplication();
		Intent intent = this.getIntent();
		consignee = intent.getStringExtra("consignee");
		// Mobile, address and addressId are read only when a consignee extra exists. Otherwise
		// they stay null, Id stays 0, and the address rows show nothing.
		if (consignee != null) {
			mobile = intent.getStringExtra("mobile");
			address = intent.getStringExtra("address");
			Id = intent.getExtras().getInt("addressId");
		}
		init();
	}

	private void init() {
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在提交");
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("订单信息");
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
		register_finish_btn.setText("取消");
		// 地址信息
		name_har = (TextView) findViewById(R.id.name_har);
		phone_har = (TextView) findViewById(R.id.phone_har);
		address_har = (TextView) findViewById(R.id.address_har);
		// 套餐信息
		SetName_tv = (TextView) findViewById(R.id.SetName_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		choiceMeal_tv = (TextView) findViewById(R.id.choiceMeal_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		paperNum_tv = (TextView) findViewById(R.id.paperNum_tv);
		name_har.setText(consignee);
		phone_har.setText(mobile);
		address_har.setText(address);
		SetName_tv.setText(myapp.getSetName());
		mobile_tv.setText(myapp.getMobile());
		choiceMeal_tv.setText(myapp.getChoiceMeal());
		price_tv.setText(myapp.getPrice());
		name_tv.setText(myapp.getName());
		paperStr = myapp.getPaperNum();
		// Masks the id number by keeping the first 5 characters, inserting nine X's, and keeping
		// everything from index 15 onward. An 18-character number therefore shows 5 + 9 + 3
		// characters. The string needs at least 15 characters, or substring throws.
		paperNum_tv.setText(paperStr.subSequence(0, 5) + "XXXXXXXXX"
				+ paperStr.substring(15, paperStr.length()));

		listInfo = new ArrayList<String>();
		fileList = new ArrayList<File>();
		// The image list is collected once when the screen is created, so files added to the
		// folder afterwards are not uploaded.
		fileList = getInSDPhoto();
	}

	private void filePostForSDPic() {
		new Thread(new Runnable() { // 开启线程用于上传
					@Override
					public void run() {
						try {
							// The blocking HTTP upload runs off the UI thread. Any exception here,
							// including a network failure, is reported to the handler as message
							// 2.
							resultImg = DataService.sendDataByHttpClientPost(
									PATHIMGIMFKSERVICE, "luckystar", fileList);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							System.out.println("抛异常咯!!!");
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				}).start();
	}

	private List<File> getInSDPhoto() {
		List<File> photos = new ArrayList<File>();
		File file;
		File _dir = null;
		_dir = new File(PATH);
		// listFiles returns null when the folder does not exist, is not a directory or cannot be
		// read.
		File[] _files = _dir.listFiles();
		// 目录不存在时没有可上传的图片
		if (_files == null) {
			return photos;
		}
		for (int i = 0; i < _files.length; i++) {
			file = _files[i];
			if (getAllImage(file.getPath()) == true) {
				photos.add(file);
			}
		}
		return photos;
	}

	private boolean getAllImage(String fName) {
		boolean isImage = false;
		// Takes the text after the last dot and lowercases it, so "a.JPG" gives "jpg". A name with
		// no dot gives lastIndexOf -1, so the whole path is compared and does not match.
		String end = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();

		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			isImage = true;
		}
		return isImage;
	}

	/*
	 * 列表转JSON串
	 */
	public String petToJson(List<String> list) {
		// goodsList carries the uploaded image entries. The remaining keys are copied from the
		// address extras, the masked-source paperStr and the package choices kept in
		// MyApplication.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("goodsList", list);

		data.put("addressId", Id);
		data.put("Mobile", myapp.getMobile());
		data.put("UserName", myapp.getName());
		data.put("UserID", paperStr);
		data.put("totalAmount", myapp.getPrice());
		data.put("OperatorID", myapp.getOperatorID());
		data.put("SetID", myapp.getSetID());
		data.put("MonthPay_ID", myapp.getMonthPay_ID());

		Request<Object> rJson = new Request<Object>();
		rJson.setData(data);
		// The user token from the global login data goes into the request envelope, not into the
		// data map.
		rJson.setUserToken(RentInfo.loginData.getUserToken());

		Gson gson = new Gson();
		return gson.toJson(rJson);
	}

	private void lhfkOrder() {
		SztTunnel pTunnel = new SztTunnel();
		// toJson must already have been built by the handler before this call; the result arrives
		// asynchronously in _pcbOrderMessage.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_MOBILE_ORDER_REQ, toJson, _pcbOrderMessage);
	}

	SztTunnel.IRequestCb _pcbOrderMessage = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			// The response is only logged, and result is not examined. The dialog closes whether
			// the order succeeded or not.
			mHoldingDialog.cancelProgress();
		}
	};

	public void finishOnclick(View v) {
		// The dialog is shown before the upload starts so it covers the whole upload-and-order
		// sequence.
		mHoldingDialog.showProgress();
		filePostForSDPic();
	}

	@Override
	public void backBtnOnclick(View v) {

		finish();
	}

	public void overBtnOnclick(View v) {
		finish();
	}
}
