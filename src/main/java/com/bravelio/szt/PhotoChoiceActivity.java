/*
 * Lists designer works in a grid. On a tap, it downloads the chosen card image into the cart
 * folder under a file name that encodes the name, price, timestamp and work id. Results from the
 * list callback and the download thread reach the UI as message codes to handler: 1 builds the
 * grid adapter, 2 confirms the cart addition, and 3 shows msgStr.
 */
package com.bravelio.szt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.DesignerWorkInfo;
import com.bravelio.szt.bean.PageObjectData;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.cache.ImageLoader;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DIY设计卡：选择设计师作品作为卡面。
 *     选中的卡面图片存入购物车目录，文件名为 名称_价格(分)-时间$作品编号%.png，购物车从文件名读出价格和作品编号
 */
public class PhotoChoiceActivity extends BaseActivity {

	/** 购物车图片目录 */
	private static final String PATHIMG = Environment.getExternalStorageDirectory() + "/imgszt/";

	private GridView photo_gv;
	/**
	 * Filled from a single page of the designer list; the grid adapter and the click listener both
	 * index into it by position.
	 */
	private List<DesignerWorkInfo> workList = new ArrayList<DesignerWorkInfo>();
	private WeightUtil.HoldingDialog mHoldingDialog;
	/**
	 * Text for code 3: either the server's msg after the list request, or a fixed retry text after
	 * a failed download.
	 */
	private String msgStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_choice);
		TextView map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("DIY设计卡");
		photo_gv = (GridView) findViewById(R.id.photo_gv);
		photo_gv.setOnItemClickListener(listener);
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "请稍候");
		mHoldingDialog.showProgress();
		// The progress dialog opened here is closed by the list callback whatever the outcome.
		getDesignerWorks();
	}

	/**
	 * 设计师作品列表
	 */
	private void getDesignerWorks() {
		Map<String, Object> data = new HashMap<String, Object>();
		// Asks for page 0 with 20 items; this is the only page ever requested.
		data.put("page", 0);
		data.put("pageSize", 20);
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_DIY_DESIGNER, new Gson().toJson(sJson), _pcbWorks);
	}

	/**
	 * If response is null, only the dialog is closed and the grid stays empty.
	 */
	SztTunnel.IRequestCb _pcbWorks = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			mHoldingDialog.cancelProgress();
			if (response == null) {
				return;
			}
			Response<PageObjectData<DesignerWorkInfo>> res = new Gson().fromJson(response,
					new TypeToken<Response<PageObjectData<DesignerWorkInfo>>>() {
					}.getType());
			msgStr = res.getMsg();
			// Status 0 with a non-null content list counts as success; anything else shows the
			// server message instead.
			if (res.getStatus() == 0 && res.getData().getContent() != null) {
				workList.addAll(res.getData().getContent());
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				photo_gv.setAdapter(new WorkAdapter(PhotoChoiceActivity.this));
				break;
			case 2:
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(PhotoChoiceActivity.this, "已加入购物车");
				break;
			case 3:
				mHoldingDialog.cancelProgress();
				ToastUtil.showMsg(PhotoChoiceActivity.this, msgStr);
				break;
			}
		}
	};

	/**
	 * 选中作品：下载卡面图片存入购物车目录
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The work is captured before the thread starts, so the thread never reads workList
			// itself.
			final DesignerWorkInfo work = workList.get(position);
			mHoldingDialog.showProgress();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						FileUtil.isExist(PATHIMG);
						// Example: a work named Sea priced 1500 fen with id 7 gives
						// Sea_1500-yyyyMMddHHmmssSSS$7%.png with the timestamp filled in. The
						// millisecond timestamp keeps repeated picks of the same work as separate
						// files.
						String name = work.getName() + "_" + work.getPrice() + "-"
								+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
								+ "$" + work.getDesignerWorkId() + "%.png";
						HttpURLConnection conn = (HttpURLConnection) new URL(work.getImgUrl()).openConnection();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(new File(PATHIMG, name));
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						out.close();
						in.close();
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						msgStr = "卡面下载失败,请重试";
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		}
	};

	public void shoppingCartOnclick(View v) {
		startActivity(new Intent(this, ShoppingCartActivity.class));
	}

	/**
	 * Grid adapter over workList; it is built only after the list has been filled, so it shows
	 * exactly the fetched works.
	 */
	private class WorkAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageLoader mImageLoader;

		WorkAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			return workList.size();
		}

		@Override
		public Object getItem(int position) {
			return workList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when given, but their child views are looked up again on each bind
			// because no holder is kept.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_photo_choice_items, null);
			}
			// Prices are in fen; dividing by 100.0 gives yuan as a double, so 1500 shows as ￥15.0.
			DesignerWorkInfo work = workList.get(position);
			mImageLoader.DisplayImage(work.getImgUrl(), (ImageView) convertView.findViewById(R.id.work_img), false);
			((TextView) convertView.findViewById(R.id.work_name)).setText(work.getName());
			((TextView) convertView.findViewById(R.id.work_price)).setText("￥" + work.getPrice() / 100.0);
			return convertView;
		}
	}
}
