/*
 * Shows an about screen with a title, the app version line, a list of three fixed contact lines,
 * and two text links that open bundled HTML pages in WebViewActivity. The IocView annotations bind
 * the back image and the two links to the named click methods, while the other views are looked up
 * in onCreate once the layout is set. The activity also passes itself to the application's
 * addActivity.
 */
package com.bravelio.szt.plugins.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.activity.activities.WebViewActivity;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutMeActivity extends BaseActivity{

	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;
	@IocView(id = R.id.privacy, click = "privacyClick")
	TextView privacy;
	@IocView(id = R.id.tos, click = "tosClick")
	TextView tos;
	private TextView TitleText,versionName;
	private ListView aboutme;
	private BaseApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_about_me);

		// findViewById only finds these views after setAbContentView has set the layout; called
		// earlier, it would return null.
		TitleText = (TextView) findViewById(R.id.TitleText);
		TitleText.setText(R.string.about);
		versionName = (TextView) findViewById(R.id.versionName);
		versionName.setText("版本：V" + AppConfig.getVersionName(this));
		aboutme = (ListView) findViewById(R.id.aboutme);
		initAdapter();
		app = (BaseApplication) getApplication();
		app.addActivity(this);
	}

	public void BackClick(View v) {
		this.finish();
	}

	private void initAdapter() {
		// Each string becomes one list row, so these three entries give three rows.
		String[] list = { "客服电话:      4000000000",
				  "官方网站:      http://www.example-site.example",
				 "客服QQ:       4000000000"};

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The key "titles" must match the from-array given to SimpleAdapter, which copies each
			// value into R.id.title_tv of the row layout.
			map.put("titles", list[i]);
			dataList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, dataList,
				R.layout.activity_about_me_items, new String[] { "titles" },
				new int[] { R.id.title_tv });
		aboutme.setAdapter(adapter);
		aboutme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				default:
					break;
				}
			}
		});
	}
	public void privacyClick(View v) {
		Intent intent=new Intent(this, WebViewActivity.class);
		intent.putExtra("web_url", "file:///android_asset/html/privacy_policy.html");
		startActivity(intent);
	}
	public void tosClick(View v) {
		Intent intent=new Intent(this, WebViewActivity.class);
		intent.putExtra("web_url", "file:///android_asset/html/TOS.html");
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the slide animation applies
		// to the closing transition; the title-bar BackClick finishes without this call.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
