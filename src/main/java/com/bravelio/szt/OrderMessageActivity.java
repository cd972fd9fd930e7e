/*
 * Shows the final order form: the consignee and address from the launching intent, the cart items
 * held in the application object, and their total quantity and price. Submitting goes through a
 * fixed chain: the item images are uploaded on a worker thread, and the handler receives message
 * 1. It writes each returned URL into the matching cart entry and builds the JSON order. The order
 * is then sent asynchronously, and its callback posts message 2 (success) or 3 (server message).
 * On success the handler opens the submit screen and deletes the local images. The cart list,
 * image paths and upload list are all index-aligned, and every step relies on that.
 */
package com.bravelio.szt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.adapter.OrderMessageAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.OrderMessageInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Request;
import com.bravelio.szt.bean.ResponesDIYOrder;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.ShoppingCartInfo;
import com.bravelio.szt.bean.ShoppingCartInfo2;
import com.bravelio.szt.service.DataService;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:填写快递及下单信息
 * */
public class OrderMessageActivity extends BaseActivity {

	private String consignee;
	private String mobile;
	private String address;
	/**
	 * Address id. It stays 0 unless the intent carried a consignee.
	 */
	private int Id;
	private TextView name_har;
	private TextView phone_har;
	private TextView address_har;
	private TextView sum_money;
	private TextView sum_content;
	/**
	 * These static fields are shared by every instance of this activity, so a second instance
	 * overwrites the first one's list and adapter.
	 */
	private static List<OrderMessageInfo> listOM;
	private static OrderMessageInfo info;
	private static OrderMessageAdapter omAdapter;
	private ListView order_message_listView;
	private List<ShoppingCartInfo> listSC;
	private List<ShoppingCartInfo2> listInfo;
	/** 单个商品的数量 */
	private int k = 0;
	/** k的总和 */
	int ksum = 0;
	/**
	 * Running total in the smallest currency unit: each item's price times its quantity, summed by
	 * numItem.
	 */
	private double smsum = 0;
	/** 商品图片路径数组 */
	private String[] imagePaths;
	/** 现在已存在SDCard路径 */
	private static final String PATHIMG = Environment.getExternalStorageDirectory() + "/imgszt/";
	private List<File> fileList;

	/** 上传图片服务器地址 */
	private static final String PATHIMGSERVICE = "http://images.shop.example/imageUpload?type=diyc";
	/** 服务器返回的图片数据的中间值 */
	private String resultImg;
	private String[] resultUrl;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static OrderMessageActivity INSTANCE;
    private WeightUtil.HoldingDialog mHoldingDialog;
    /** 下订单后返回值的承载 */
	private ResponesDIYOrder rdo;
	private String toJson;
	private String msgStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_message);
		 INSTANCE =this;
		Intent intent = getIntent();
		consignee = intent.getStringExtra("consignee");
		// Mobile, address and addressId are read only when a consignee extra exists.
		if (consignee != null) {
			mobile = intent.getStringExtra("mobile");
			address = intent.getStringExtra("address");
			Id = intent.getExtras().getInt("addressId");
			System.out.println("Id===============>" + Id);
		}
		// 获得application对象
		MyApplication application = (MyApplication) this.getApplication();
		// 通过自己定义的get方法拿到在application中存的集合
		listSC = application.getListApplication();
		
		 // listInfo keeps the same order as listSC, because the upload handler later assigns image
		 // URLs by the same index.
		 listInfo = new ArrayList<ShoppingCartInfo2>();
		 for (int i = 0; i < listSC.size(); i++) {
			ShoppingCartInfo2 spInfo = new ShoppingCartInfo2();
			spInfo.setAmount(listSC.get(i).getMoneyka());
			spInfo.setQuantity(listSC.get(i).getContent());
			// Integer.parseInt throws NumberFormatException on a non-numeric id, which ends
			// onCreate.
			spInfo.setDesignerWorkId(Integer.parseInt(listSC.get(i).getId()));
			listInfo.add(spInfo);
			System.out.println("Integer.parseInt(listSC.get(i).getId())===========>"+Integer.parseInt(listSC.get(i).getId()));
		}
       // The dialog is shown on submit and cancelled on upload failure, on an empty returned URL,
       // or in the order callback.
       mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在提交");
		init();
	}

	private TextView map_txvTitle;

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("订单信息");
		name_har = (TextView) findViewById(R.id.name_har);
		phone_har = (TextView) findViewById(R.id.phone_har);
		address_har = (TextView) findViewById(R.id.address_har);
		name_har.setText(consignee);
		phone_har.setText(mobile);
		address_har.setText(address);
		sum_money = (TextView) findViewById(R.id.sum_money);
		sum_content = (TextView) findViewById(R.id.sum_content);
		order_message_listView = (ListView) findViewById(R.id.order_message_listView);
		listOM = new ArrayList<OrderMessageInfo>();

		String[] titles = new String[listSC.size()];
		imagePaths = new String[titles.length];
		String[] contents = new String[titles.length];
		String[] moneys = new String[titles.length];
		int i;
		for (i = 0; i < listSC.size(); i++) {
			titles[i] = listSC.get(i).getNameka();
			// Each item's local image file is named after its product title, so two items with the
			// same title map to one file.
			imagePaths[i] = PATHIMG + titles[i];
			contents[i] = listSC.get(i).getContent();
			moneys[i] = listSC.get(i).getMoneyka();
		}
		for (i = 0; i < imagePaths.length; i++) {
			OrderMessageInfo picture = new OrderMessageInfo(titles[i], imagePaths[i], contents[i], moneys[i]);
			listOM.add(picture);
		}
		fileList = new ArrayList<File>();
		// fileList follows the order of imagePaths, which fixes the order in which images are
		// uploaded.
		fileList = getInSDImg();
		System.out.println("fileList============>" + fileList);

		omAdapter = new OrderMessageAdapter(this, listOM);
		order_message_listView.setAdapter(omAdapter);
		WeightUtil.setListViewHeightBasedOnChildren(order_message_listView);
		numItem();
	}

	private void numItem() {
		/** 计算总个数和总价 注意：钱需是分 */
		for (int i = 0; i < listOM.size(); i++) {
			info = listOM.get(i);
			
			String s = info.getContent();
			String sm = info.getMoneyka();
			// An empty quantity counts as one piece.
			if ("".equals(s)) {
				k = 1;
				ksum = 1 + ksum;
			} else {
				k = Integer.parseInt(s);
				ksum = Integer.parseInt(s) + ksum;
			}
			// Example: quantity "3", price "250" gives k = 3, and smsum grows by 750.
			smsum += Integer.parseInt(sm) * k;
		}
		// Divides by 100 only for display, so 750 is shown as "7.5". smsum itself keeps the
		// undivided value that is sent in the order.
		sum_money.setText(smsum / 100 + "");
		sum_content.setText(ksum + "");
	}

	/** 上传图片开线程 */
	private void filePostForSDPic() {
		// The upload runs off the main thread, and the server reply is handed to the handler as
		// message 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					resultImg = DataService.sendDataByHttpClientPost(PATHIMGSERVICE, "luckystar",
							fileList);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					System.out.println("抛异常哯!!!");
					e.printStackTrace();
					// On failure the dialog and toast are posted to the handler so that they run
					// on the handler's thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mHoldingDialog.cancelProgress();
							ToastUtil.showMsg(OrderMessageActivity.this, "请重新下单");
						}
					});

				}
			}
		}).start();
	}

	/** 获取所有图片 */
	@SuppressWarnings("unused")
	private List<File> getInSDPhoto() {
		List<File> it = new ArrayList<File>();
		File f = new File(Environment.getExternalStorageDirectory() + "/img/");
		File[] files = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (getAllImage(file.getPath())) {
				it.add(file);
			}
		}
		return it;
	}

	/** 存sd卡中的图片路径信息 */
	private List<File> getInSDImg() {
		// Wraps each expected image path in a File without checking that the file exists.
		List<File> it = new ArrayList<File>();

		for (int i = 0; i < imagePaths.length; i++) {

			File f = new File(imagePaths[i]);
			it.add(f);
		}
		System.out.println("it=============>" + it);
		return it;
	}

	private boolean getAllImage(String fName) {
		boolean re;
		// 取得扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		// 按扩展名判断是否为图片
		if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			re = true;
		} else {
			re = false;
		}
		return re;
	}

	/** 传map集合：用于对象里用到集合数组，多表嵌套的数据使用（意思就是不管有多少个对象都在这） */
	public String petToJson(List<ShoppingCartInfo2> list) {
		// The order body holds the goods list, address id, total amount (same units as smsum) and
		// total quantity, wrapped in a Request with the logged-in user's token and serialized with
		// Gson.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("goodsList", list);
		data.put("addressId", Id);
		data.put("totalAmount", smsum);
		data.put("totalQuantity", ksum);
		Request<Object> rJson = new Request<Object>();
		rJson.setData(data);
		rJson.setUserToken(RentInfo.loginData.getUserToken());
		return new Gson().toJson(rJson);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 上传照片完成
			case 1:
				System.out.println("服务器返回图片数据=========>" + resultImg);
				// The reply is a comma-separated list of URLs, matched to cart entries by
				// position.
				resultUrl = resultImg.split(",");
				for (int i = 0; i < resultUrl.length; i++) {
					// Any empty URL aborts the whole order before any JSON is built.
					if(resultUrl[i].length()==0){
						mHoldingDialog.cancelProgress();
						ToastUtil.showMsg(OrderMessageActivity.this, "请重新下单");
						return;
					}
					listInfo.get(i).setImgUrl(resultUrl[i]);
				}
				// 把对象的集合转成json
				toJson = petToJson(listInfo);
				System.out.println("str======>" + toJson);
				// 开始下订单
				diyOrder();
				break;
				// 下订单成功
			case 2:
				System.out.println("提交订单完成");
				// Opens the submit screen with the order number and amount parsed in the callback.
				Intent intent = new Intent(OrderMessageActivity.this,OrderSubmitActivity.class);
				intent.putExtra("orderNo", rdo.getOrderNo());
				intent.putExtra("totalAmount", rdo.getTotalAmount());
				startActivity(intent);
				// Deletes the local images only after a successful order.
				for (int i = 0; i < imagePaths.length; i++) {
				FileUtil.delFile(imagePaths[i]);
				}
				break;
			case 3:
				// Shows the server's message, stored by the callback before it chose the failure
				// case.
				ToastUtil.showMsg(OrderMessageActivity.this, msgStr);
				break;
			}
		}
	};

	/** 带登录信息进行下新款定做单 */
	private void diyOrder() {
		System.out.println("toJson==============>" + toJson);
		SztTunnel pTunnel = new SztTunnel();
		// The reply arrives later through _pcbOrderMessage.
		pTunnel.AsynGetResponse(ServiceCMD.CMD_SUBMITORDERDIY, toJson, _pcbOrderMessage);
	}

	SztTunnel.IRequestCb _pcbOrderMessage = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String reqRet, int ret, String msg) {
			System.out.println("===============>" + msg);
			// The dialog is dismissed before the outcome is checked. A nonzero ret then returns
			// without any toast.
			mHoldingDialog.cancelProgress();
			if (ret != 0) {
				System.out.println("连接失败....." + ret);

				return;
			}
			Response<ResponesDIYOrder> resdatas = new Gson().fromJson(msg,new TypeToken<Response<ResponesDIYOrder>>() {}.getType());
             // Stored before the status check so that case 3 can display it.
             msgStr= resdatas.getMsg();
			if (resdatas.getStatus() == 0) {
				rdo = resdatas.getData();
				System.out.println("rdo.getOrderNo()==================>"+rdo.getOrderNo());
				Message msg1 = new Message();
				msg1.what = 2;
				handler.sendMessage(msg1);
			} else {
				Message msg1 = new Message();
				msg1.what = 3;
				handler.sendMessage(msg1);
			}
		}
	};
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
	public void submitOrderBtnOnclick(View v) {
		// Entry point for submitting: the dialog stays up until the upload or order chain ends.
		mHoldingDialog.showProgress();
		filePostForSDPic();
	}

}
