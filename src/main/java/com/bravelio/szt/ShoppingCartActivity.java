/*
 * Shows a shopping cart built from the image files in an imgszt folder on external storage, one
 * item per file, with the price and id of each item parsed from its file name. A
 * ShoppingCartAdapter fills the list and reports check-box changes to myHandler as UPDATE
 * messages, after which numItem rebuilds listSelect and redraws the count and total. The
 * select-all, delete and checkout buttons all work on the static listSC and listSelect, which init
 * creates.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.adapter.ShoppingCartAdapter;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.ShoppingCartInfo;
import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends BaseActivity {
	private ListView shoppingcart_listView;

	/**
	 * Folder whose file names define the cart; init creates it when absent.
	 */
	private static final String PATHIMG = Environment
			.getExternalStorageDirectory() + "/imgszt/";

	String[] titles;

	String[] imagePaths;

	String[] contents;

	String[] moneys;

	int[] itemID;

	String[] id;

	public static ShoppingCartActivity INSTANCE;
	private static ShoppingCartAdapter scAdapter;
	/**
	 * listSC holds every cart item in list order, and numItem reads check-map key i as listSC
	 * index i; listSelect holds the checked subset.
	 */
	private static List<ShoppingCartInfo> listSC;
	private static List<ShoppingCartInfo> listSelect;
	private static TextView num_ka;
	private static TextView sum_money;
	private Button register_finish_btn;
	private RelativeLayout Shoppingcart_item1;
	private LinearLayout Shoppingcart_item2;
	private TextView map_txvTitle; // 标题
	public static final int UPDATE = 100;

	private Button selectAllBtn; // 全选按钮
	/**
	 * True while the next press of selectAllBtn should check every row; each press flips it.
	 */
	private boolean selectAll = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		INSTANCE = this;
		init();
	}

	@SuppressWarnings("static-access")
	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.shopping_cart));

		selectAllBtn = (Button) findViewById(R.id.selectAllBtn); // 全选按钮
		selectAllBtn.setBackgroundResource(R.drawable.check_all_null);
		selectAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes one value under every index 0..listSC.size()-1 of the adapter's check map
				// and redraws the list; listSelect and the totals change only through numItem.
				if (selectAll) {
					for (int i = 0; i < listSC.size(); i++) {
						scAdapter.getIsCheckMap().put(i, true);
					}
					selectAllBtn.setBackgroundResource(R.drawable.check_all_nonull);
					scAdapter.notifyDataSetChanged();
					selectAll = false;
				} else {
					for (int i = 0; i < listSC.size(); i++) {
						scAdapter.getIsCheckMap().put(i, false);
					}
					selectAllBtn.setBackgroundResource(R.drawable.check_all_null);
					scAdapter.notifyDataSetChanged();
					selectAll = true;
				}
			}
		});

		Shoppingcart_item1 = (RelativeLayout) findViewById(R.id.Shoppingcart_item1);
		Shoppingcart_item2 = (LinearLayout) findViewById(R.id.Shoppingcart_item2);
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn); // 删除

		register_finish_btn.setBackgroundResource(0); // 背景颜色
		register_finish_btn.setText("删除");
		register_finish_btn.setTextColor(Color.WHITE); // 文字颜色
		num_ka = (TextView) findViewById(R.id.num_ka);
		sum_money = (TextView) findViewById(R.id.sum_money);
		shoppingcart_listView = (ListView) findViewById(android.R.id.list);
		listSC = new ArrayList<ShoppingCartInfo>();
		listSelect = new ArrayList<ShoppingCartInfo>();
		File file = new File(PATHIMG);
		// Creates the folder on first run so that listing it yields an empty cart.
		if (!file.exists()) {
			file.mkdir();
		}
		titles = FileUtil.getImageNames(PATHIMG);
		// An empty folder shows the empty-cart layout instead of the list and hides the delete
		// button.
		if (titles.length != 0) {
			Shoppingcart_item1.setVisibility(View.INVISIBLE);
			Shoppingcart_item2.setVisibility(View.VISIBLE);
			register_finish_btn.setVisibility(View.VISIBLE);
			imagePaths = new String[titles.length];
			contents = new String[titles.length];
			moneys = new String[titles.length];
			itemID = new int[titles.length];
			id = new String[titles.length];
			for (int i = 0; i < titles.length; i++) {
				imagePaths[i] = PATHIMG + titles[i];
				contents[i] = "1";
				// Each name must hold "_" before "-" and "$" before "%": for a_250-b$7%.jpg the
				// price is "250" and the id is "7". Every quantity starts at "1".
				moneys[i] = titles[i].substring(titles[i].indexOf("_") + 1,
						titles[i].indexOf("-"));
				itemID[i] = i;
				id[i] = titles[i].substring(titles[i].indexOf("$") + 1,
						titles[i].indexOf("%"));
				System.out.println("id[i]" + id[i]);
			}
			for (int i = 0; i < imagePaths.length; i++) {
				ShoppingCartInfo picture = new ShoppingCartInfo(titles[i],
						imagePaths[i], contents[i], moneys[i], itemID[i], id[i]);
				listSC.add(picture);
			}
			System.out.println("listSC=================>" + listSC);
			// The adapter gets myHandler so it can post UPDATE messages back to this activity.
			scAdapter = new ShoppingCartAdapter(this, titles, imagePaths,
					moneys, listSC, myHandler);
			shoppingcart_listView.setAdapter(scAdapter);
		} else {
			Shoppingcart_item1.setVisibility(View.VISIBLE);
			Shoppingcart_item2.setVisibility(View.INVISIBLE);
			register_finish_btn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void backBtnOnclick(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void accountsOnclick(View v) {
		if (listSelect.size() == 0) {
			ToastUtil.showMsg(this, "请选择购买商品");
		} else {
			// The checked items reach the next screen through MyApplication, not the Intent; the
			// flagsp extra marks the cart as the caller.
			MyApplication.setListApplication(listSelect);
			Intent intent = new Intent(ShoppingCartActivity.this,
					MyHarvestActivity.class);
			intent.putExtra("flagsp", "flagshoppingcar");
			startActivity(intent);
		}
	}

	public void ChoicePhotoOnclick(View v) {
		Intent intent = new Intent(ShoppingCartActivity.this,
				PhotoChoiceActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("static-access")
	public void registerFinishBtn(View v) {
		if (listSelect.size() != 0) {
			// Each cart entry whose name equals a selected entry's name is removed, and the file
			// at its getImageId path is deleted, so it is also gone when the folder is next read.
			for (int i = 0; i < listSelect.size(); i++) {
				for (int j = 0; j < listSC.size(); j++) {
					String id = listSelect.get(i).getNameka();
					String id2 = listSC.get(j).getNameka();
					if (id.equals(id2)) {
						FileUtil.delFile(listSC.get(j).getImageId());
						listSC.remove(j);
					}
				}
			}
			// When nothing is left the screen switches to the empty layout.
			if (listSC.size() == 0) {
				Shoppingcart_item1.setVisibility(View.VISIBLE);
				Shoppingcart_item2.setVisibility(View.INVISIBLE);
				register_finish_btn.setVisibility(View.INVISIBLE);
			}
			// The selection is emptied and a new adapter is set over the remaining items, so
			// nothing counts as selected until rows are checked again.
			listSelect.clear();
			System.out.println("listSelect..........>>>>>>>>"+listSelect.size());
			scAdapter = new ShoppingCartAdapter(this, titles, imagePaths,
					moneys, listSC, myHandler);
			shoppingcart_listView.setAdapter(scAdapter);
		} else {
			ToastUtil.showMsg(this, "请选择需要删除的商品");
		}
	}

	/**
	 * Takes UPDATE messages whose obj is the adapter's check map and passes that map to numItem;
	 * other codes are ignored.
	 */
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE:
				Map<Integer, Boolean> isCheckMap = (Map<Integer, Boolean>) msg.obj;
				if (isCheckMap != null) {
					for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {
						int num = entry.getKey();
						boolean ischeck = entry.getValue();
					}
				}
				numItem(isCheckMap);
				break;
			}
		}
	};

	/**
	 * listSelect takes listSC item i for each key i the adapter marks true, while the count and
	 * total cover the items the message's map marks true. A quantity of "0" or "" is priced as 1
	 * but adds nothing to the count. Example: two checked items priced "250" and "100" with
	 * quantity "1" give a count of 2 and a sum of 350, shown as 3.5 after dividing by 100. A null
	 * map sets both labels to "0".
	 */
	@SuppressWarnings("static-access")
	private void numItem(Map<Integer, Boolean> isCheckMap) {
		if (isCheckMap != null) {
			String s = null;
			String sm = null;
			int ksum = 0;
			double smsum = 0;
			listSelect.clear();
			for (int i = 0; i < scAdapter.isCheckMap.size(); i++) {
				if (scAdapter.isCheckMap.get(i)) {
					listSelect.add(listSC.get(i));
				}
			}
			if (listSC.size() > 0) {
				for (int i = 0; i < listSC.size(); i++) {
					if (isCheckMap.containsKey(i)
							&& isCheckMap.get(i).booleanValue()) {
						ShoppingCartInfo info = listSC.get(i);
						s = info.getContent();
						sm = info.getMoneyka();
						int k = 0;
						if (!s.equals("0") && !"".equals(s)) {
							k = Integer.parseInt(s);
							ksum = ksum + Integer.parseInt(s);
						} else {
							k = 1;
						}
						smsum = smsum + (Double.parseDouble(sm) * k);
					}
				}
			}
			num_ka.setText(ksum + ""); // 设置数量
			sum_money.setText(smsum / 100.0 + ""); // 设置总价
		} else {
			num_ka.setText("0"); // 设置数量
			sum_money.setText("0"); // 设置总价
		}
	}
 
}
