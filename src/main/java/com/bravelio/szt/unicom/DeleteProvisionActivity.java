/*
 * Reuses the provisioning layout with its button relabelled. A click shows a progress dialog and
 * starts a background thread.
 */
package com.bravelio.szt.unicom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravelio.szt.R;

public class DeleteProvisionActivity extends CommonActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provisioning);
		init();
	}

	private Button create_ssd_but;

	/**
	 * Runs after setContentView, since findViewById only finds views in the layout that is already
	 * set.
	 */
	void init() {
		create_ssd_but = (Button) findViewById(R.id.create_ssd_but);
		create_ssd_but.setText("delete applet");
		create_ssd_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		showDialog("正在删除applet…");
		new Thread() {
			public void run() {
				
			};
		}.start();
	}

}
