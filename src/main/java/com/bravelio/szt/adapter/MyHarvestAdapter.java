/*
 * Lists saved delivery addresses and lets each row be deleted or edited. Delete asks for
 * confirmation, then removes the entry from the caller's list, sends a delete request by address
 * id through SztTunnel, and redraws. Edit opens HarvestAddActivity with the address fields and a
 * flag that marks edit mode. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.bravelio.szt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravelio.szt.HarvestAddActivity;
import com.bravelio.szt.R;
import com.bravelio.szt.bean.HarvestInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHarvestAdapter extends BaseAdapter {

	/**
	 * 收货地址对象
	 */
	private List<HarvestInfo> list_harvest;

	private Context context;

	private LayoutInflater inflater;
	/**
	 * 删除请求的json字符串
	 */
	String json;

	/**
	 * 全功能构造方法
	 * 
	 * @param context
	 * @param list_harvest
	 */
	public MyHarvestAdapter(Context context, List<HarvestInfo> list_harvest) {
		this.list_harvest = list_harvest;
		inflater = LayoutInflater.from(context);
		this.context = context;

	}

	@Override
	public int getCount() {
		return list_harvest.size();
	}

	@Override
	public Object getItem(int position) {
		return list_harvest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.activity_my_harvest_items, null);
			viewHolder = new ViewHolder();
			viewHolder.name_har = (TextView) convertView
					.findViewById(R.id.name_har);
			viewHolder.phone_har = (TextView) convertView
					.findViewById(R.id.phone_har);
			viewHolder.address_har = (TextView) convertView
					.findViewById(R.id.address_har);
			viewHolder.delete_btn = (Button) convertView
					.findViewById(R.id.delete_btn);
			viewHolder.editor_btn = (Button) convertView
					.findViewById(R.id.editor_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The item and position are captured as finals, and both listeners are set again on every
		// bind. This way they act on the row now shown, not on the one the recycled view first
		// displayed.
		final HarvestInfo havestInfo = list_harvest.get(position);

		viewHolder.name_har.setText(havestInfo.getConsignee());
		viewHolder.phone_har.setText(havestInfo.getMobile());
		viewHolder.address_har.setText(havestInfo.getAddress());
		viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 确认后删除数据
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("是否删除该地址?");
				builder.setTitle("提示");
				// The button in the positive slot only closes the dialog; the negative-slot button
				// is the one that carries out the deletion.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The local entry is removed before the request is sent, so the
								// row disappears whatever the server answers. notifyDataSetChanged
								// then rebinds all rows, which gives every listener its new
								// position.
								list_harvest.remove(position);

								delMyHarvest(havestInfo.getId());

								notifyDataSetChanged();

							}
						});

				builder.create().show();

			}
		});

		viewHolder.editor_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("myharvest_id=======>" + havestInfo.getId());

				// 跳转填写界面进行编辑
				Intent intent = new Intent(context, HarvestAddActivity.class);
				// 编辑状态时，才需要intent.putExtra()里面的数据
				intent.putExtra("myharvest_id", havestInfo.getId());
				intent.putExtra("flag_editor", "100");// 此标志位用于区分添加与编辑，当==100时为编辑，否则认为是添加
				intent.putExtra("name", havestInfo.getConsignee());
				intent.putExtra("phone", havestInfo.getMobile());
				intent.putExtra("address", havestInfo.getAddress());

				// Starting an activity from a non-Activity context would need
				// FLAG_ACTIVITY_NEW_TASK, so this adapter expects an Activity context.
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * 缓存控件
	 * 
	 */
	public class ViewHolder {
		TextView name_har;
		TextView phone_har;
		TextView address_har;

		Button delete_btn;
		Button editor_btn;

	}

	/**
	 * 删除地址请求
	 */
	public void delMyHarvest(int id) {

		System.out.println("id=====================>" + id);

		// 创建一个要传递的数据集合对象
		Map<String, Object> data = new HashMap<String, Object>();
		// The request body carries only the address id, under the key "id". The action field is
		// left empty, and the operation is named by the CMD_DELHARVEST argument passed to the
		// tunnel.
		data.put("id", id);

		// 创建将要发送的数据对象
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		// RentInfo.loginData must be non-null before a delete is confirmed, or this call throws a
		// NullPointerException.
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);

		// 将数据对象组装成json字符串发送给服务器
		Gson gson = new Gson();
		// The serialized request is kept in the json field, and each delete overwrites it.
		json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_DELHARVEST, json, _pcbDelHarvest);

	}

	/**
	 * The callback only logs. A non-null response is printed as a success, and the adapter's list
	 * is left unchanged in every case.
	 */
	SztTunnel.IRequestCb _pcbDelHarvest = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {

			System.out.println("===============>" + response);

			if (response != null) {

				System.out.println("删除成功");

			}

		}
	};

}
