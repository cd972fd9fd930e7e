/*
 * Shows the recharge handbook as one image under a fixed title. It decodes the image at reduced
 * size before display, and the back button closes the screen.
 */
package com.bravelio.szt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 充值手册
 */
public class HandBookActivity extends BaseActivity {
    
	BitmapRegionDecoder mDecoder; 
	private TextView map_txvTitle;
	private ImageView imageView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_handbook);
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("充值手册");
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// 缩小一半解码，减少内存占用
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// A value of 2 keeps every second pixel in each direction. For example, a 1000×4000 image
		// decodes to 500×2000, a quarter of the pixels.
		bmpFactoryOptions.inSampleSize = 2;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.handbook, bmpFactoryOptions);
		imageView1.setImageBitmap(bmp);
	}
 
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
	
	
}
