/*
 * Serves as the photo section's home page. Each button handler opens one screen (photo choice,
 * shopping cart, DIY orders), except the phone-card entry, which only shows a toast.
 */
package com.bravelio.szt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravelio.szt.BaseActivity;
import com.bravelio.szt.OrderDIYActivity;
import com.bravelio.szt.PhotoChoiceActivity;
import com.bravelio.szt.R;
import com.bravelio.szt.ShoppingCartActivity;
import com.bravelio.szt.utils.ToastUtil;

public class PhotoHomePageActivity extends BaseActivity{
	private TextView map_txvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_homepage);
		// Uses the same title string as PhotoDesignActivity.
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(
				R.string.tabhost_two_title));
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void backBtnOnclick(View v) {
		finish();
	}
	/**
	 * DIY
	 * @param v
	 */
	public void PhotoDesignOnclick(View v) {
		// The DIY entry goes to PhotoChoiceActivity directly, not through PhotoDesignActivity.
		Intent intent = new Intent(this,PhotoChoiceActivity.class);
		startActivity(intent);
	}
	/**
	 * 话费深圳通
	 * @param v
	 */
	public void phoneSZTOnclick(View v) {
		// No screen is opened; the entry only shows a notice.
		ToastUtil.showMsg(PhotoHomePageActivity.this, "建设中，敬请期待");
	}
	/**
	 * 购物车
	 * @param v
	 */
	public void ShoppingCartOnclick(View v) {
		Intent intent2 = new Intent(this,ShoppingCartActivity.class);
		startActivity(intent2);
	}
	
	public void orderDIYOnclick(View v){
		Intent intent3 = new Intent(this,OrderDIYActivity.class);
		startActivity(intent3);
	}
}
