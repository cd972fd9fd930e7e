/*
 * Collects front and back photos of an identity document into a folder on external storage. flag
 * records which side is being captured; it is set by the click handlers before the picker opens
 * and read again when the result returns. Gallery picks are loaded, halved in size and saved.
 * Camera shots are written straight to a fixed file, then decoded smaller, rotated to match their
 * EXIF orientation and saved again. Finishing succeeds only when the folder lists exactly two
 * images, and it returns a marker to the caller.
 */
package com.bravelio.szt;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.ImageTools;
import com.bravelio.szt.utils.MMAlert;
import com.bravelio.szt.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 功能:上传证件照片
 * */
public class PapersActivity extends BaseActivity {

	private ImageView front_iv;
	private ImageView opposite_iv;
	/** 判断是正面照还是反面照 0是正面 ，1是反面 */
	private int flag = 0;
	
	private String[] titles;
	
	/**
	 * Request codes that tell onActivityResult whether the image came from the gallery or the
	 * camera.
	 */
	private static final int CHOOSE_PICTURE = 0;
	private static final int TAKE_PICTURE = 1;
	/**
	 * Indexes of the two entries in the choice dialog; they are compared with whichButton.
	 */
	private static final int AlertSelect1 = 0;
	private static final int AlertSelect2 = 1;
	/**
	 * Divisor for gallery images: a 2000x1500 photo becomes 1000x750.
	 */
	private static final int SCALE = 2;// 照片缩小比例
	/** 现在已存在SDCard路径 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/imgpapers/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_papers);
		init();
	}

	private TextView map_txvTitle;

	private void init() {

		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("上传证件照片");
		front_iv = (ImageView) findViewById(R.id.front_iv);
		opposite_iv = (ImageView) findViewById(R.id.opposite_iv);
	}

	/**
	 * 调用系统相册选择图片或手机拍照
	 * */
	private void photoChoice() {
		MMAlert.showAlert(PapersActivity.this, getString(R.string.send_img_papers), getResources().getStringArray(R.array.send_img_papers_item),
				null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case AlertSelect1:

							// 打开手机中的相册
							Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
							break;
						case AlertSelect2:

							// 调用手机拍照
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The folder must exist before the camera app is asked to write into
							// it.
							new File(PATH).mkdirs();
							// 根据文件地址创建文件
							Uri imageUri;

							// Front and back shots go to separate fixed files, so retaking a side
							// replaces its earlier file.
							if (flag == 0) {
								imageUri = Uri.fromFile(new File(PATH, "front.png"));
							} else {
								imageUri = Uri.fromFile(new File(PATH, "opposite.png"));
							}
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(openCameraIntent, TAKE_PICTURE);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (photo != null) {
						// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / SCALE, photo.getHeight() / SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						// flag still holds the side chosen before the picker opened.
						if (flag == 0) {
							front_iv.setImageBitmap(smallBitmap);
							ImageTools.savePhotoToSDCard(smallBitmap, PATH, "front");
						} else {
							opposite_iv.setImageBitmap(smallBitmap);
							ImageTools.savePhotoToSDCard(smallBitmap, PATH, "opposite");
						}
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case TAKE_PICTURE:
				// The camera wrote to the file chosen in photoChoice, so it is reopened here by
				// the same name.
				if (flag == 0) {
					takePicture(PATH + "/front.png", "front");
				} else {
					takePicture(PATH + "/opposite.png", "opposite");
				}
				break;
			}

		}
	}

	// 拍照图片进行旋转处理
	@SuppressWarnings("deprecation")
	private void takePicture(String pathImage, String header) {
		// A full decode first confirms the file is readable; a null result ends processing.
		Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
		if (bitmap == null) {
			return;
		}
		int degree = PapersActivity.readPictureDegree(pathImage);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The image is decoded again, downsampled, for display and saving.
		opts.inSampleSize = 5;
		Bitmap cbitmap = BitmapFactory.decodeFile(pathImage, opts);
		Bitmap newBitmap = PapersActivity.rotaingImageView(degree, cbitmap);
		// Only the full-size probe bitmap is recycled; the rotated one stays in use by the view.
		bitmap.recycle();
		(flag == 0 ? front_iv : opposite_iv).setImageBitmap(newBitmap);
		/** 存储到sdcard的图片 */
		ImageTools.savePhotoToSDCard(newBitmap, PATH, header);
	}

	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Any other tag value, or a read
	 * error, gives 0.
	 */
	public static int readPictureDegree(String pathImage) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(pathImage);
			int orientaition = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientaition) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a new rotated bitmap. At 90 or 270 degrees the width and height swap, so 400x300
	 * becomes 300x400.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 正面照片
	public void frontOnclick(View v) {
		// flag must be set before photoChoice, because the result handler reads it later.
		flag = 0;
		photoChoice();
	}

	// 反面照片
	public void oppositeOnclick(View v) {
		flag = 1;
		photoChoice();
	}

	// 完成
	public void finishOnclick(View v) {
		// The folder is created if it is missing, so that listing its image names always has a
		// folder to read.
		File file = new File(PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		titles = FileUtil.getImageNames(PATH);
		// Exactly two image names are needed, one per side; any other count shows a prompt and
		// keeps the screen open.
		if (titles.length == 2) {
			Intent intent = new Intent(this, NetInInfo.class);
			intent.putExtra("flagPapers", "已上传");
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtil.showMsg(this, "请选择上传身份图片");
		}
	}

	// 标题下的返回Onclick
	@Override
	public void backBtnOnclick(View v) {
		finish();
	}
}
