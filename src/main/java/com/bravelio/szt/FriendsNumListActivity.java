/*
 * Keeps an in-memory list of friend cards, each a map whose names and cardnos keys the
 * SimpleAdapter binds to the row's title and time text views. Tapping add starts the bind screen
 * for a result. On RESULT_OK the returned extras become a new row and the adapter is told to
 * refresh.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友号列表
 *     添加时打开好友号绑卡，绑好的备注名和卡号（names、cardnos）回来后显示在列表中
 */
public class FriendsNumListActivity extends BaseActivity {

	/**
	 * Request code that lets onActivityResult tell the bind screen's result apart from any other.
	 */
	private static final int BIND_FRIEND = 1;
	private List<Map<String, String>> friends = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_num_list);
		TextView map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("好友号");
		ListView friends_lv = (ListView) findViewById(R.id.friends_lv);
		adapter = new SimpleAdapter(this, friends, R.layout.activity_trends_now_items,
				new String[] { "names", "cardnos" }, new int[] { R.id.title_tv, R.id.time_tv });
		friends_lv.setAdapter(adapter);
		// The empty view is shown while friends has no entries, which is the case until the first
		// successful bind.
		friends_lv.setEmptyView(findViewById(R.id.friends_empty_tv));
	}

	public void addFriendOnclick(View v) {
		startActivityForResult(new Intent(this, FriendsNumBindActivity.class), BIND_FRIEND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BIND_FRIEND && resultCode == Activity.RESULT_OK) {
			Map<String, String> friend = new HashMap<String, String>();
			friend.put("names", data.getStringExtra("names"));
			friend.put("cardnos", data.getStringExtra("cardnos"));
			friends.add(friend);
			adapter.notifyDataSetChanged();
		}
	}
}
