/*
 * Shows the picture held in MyApplication and, on confirm, saves its centred square scaled to
 * 200×200 as the head photo. The shared picture is cleared and RESULT_OK is set only when a
 * picture was present. With no picture the screen simply closes.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.utils.ImageTools;

/**
 * 裁剪头像：取 MyApplication 中待裁剪图片中间的正方形，缩为200×200后存为 /head/headphoto.png
 */
public class ClipPictureActivity extends Activity {
	private static final String PATH = Environment.getExternalStorageDirectory() + "/head/";
	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		picture = MyApplication.getmInsertPicture();
		ImageView clip_image = (ImageView) findViewById(R.id.clip_image);
		if (picture != null) {
			clip_image.setImageBitmap(picture);
		}
		findViewById(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clip();
			}
		});
	}

	private void clip() {
		if (picture != null) {
			// The square's side is the shorter edge and it is centred on the longer one: a 300×200
			// picture gives a 200×200 crop starting at x=50, y=0.
			int size = Math.min(picture.getWidth(), picture.getHeight());
			Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - size) / 2,
					(picture.getHeight() - size) / 2, size, size);
			ImageTools.savePhotoToSDCard(ImageTools.zoomBitmap(square, 200, 200), PATH, "headphoto");
			MyApplication.setmInsertPicture(null);
			setResult(RESULT_OK);
		}
		finish();
	}
}
