/*
 * Shows the transaction record strings passed in the "fileRecords" extra as a list. Each string is
 * wrapped in a map under the key "text", which SimpleAdapter binds to records_tv in every row.
 */
package com.bravelio.szt;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileRecordsActivity extends BaseActivity {

	private TextView map_txvTitle;
	private ListView records_lv;
	private List<Map<String, Object>> recordsList;
	private String[] fileRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filerecords);
		fileRecords = getIntent().getStringArrayExtra("fileRecords");
		recordsList = new ArrayList<Map<String, Object>>();
		init();
	}

	private void init() {
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("交易记录");
		records_lv = (ListView) findViewById(R.id.records_lv);
		// A missing extra leaves the list empty, so the screen shows no rows.
		if (fileRecords != null) {
			for (int i = 0; i < fileRecords.length; i++) {
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("text", fileRecords[i]);
				recordsList.add(temp);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(this, recordsList,
				R.layout.activity_records_items, new String[] { "text" },
				new int[] { R.id.records_tv });
		records_lv.setAdapter(adapter);

	}

	// 返回
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
	
}
