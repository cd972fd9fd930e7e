/*
 * Collects two identity-document photos, front and back, from the gallery or the camera, and shows
 * and saves each one under fixed names in a folder on external storage. A tap on either image sets
 * flag and opens a chooser. onActivityResult later uses flag to pick the target ImageView and file
 * name, so flag must not change while a picker is open. Camera shots are shrunk and turned upright
 * from their EXIF orientation before they are shown. Finishing reports success to the caller only
 * when that folder holds two images.
 */
package com.bravelio.szt.activity;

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

import com.bravelio.szt.R;
import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.ImageTools;
import com.bravelio.szt.utils.MMAlert;
import com.bravelio.szt.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PapersActivity extends BaseActivity {
	/**
	 * Folder used by the camera output, the gallery saves and the count in finishOnclick; files
	 * are named "front" and "opposite".
	 */
	private static final String PATH =Environment.getExternalStorageDirectory() + "/imgpapers/";
	private static final int CHOOSE_PICTURE = 0;
	private static final int TAKE_PICTURE = 1;
	/**
	 * Gallery images are shown at half size on each side, for example 4000x3000 becomes 2000x1500.
	 */
	private static final int SCALE = 2;//照片缩小比例
	private static final int AlertSelect1 = 0;// 从相册选择
	private static final int AlertSelect2 = 1;// 拍照
	private TextView map_txvTitle;
	private ImageView front_iv,opposite_iv;
	private String[] titles;
	/**
	 * 0 means the front image and 1 the back; it is set by frontOnclick or oppositeOnclick just
	 * before the chooser opens.
	 */
	private int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_papers);
		init();
	}
	
	private void init(){
		map_txvTitle	= (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("上传证件照片");
		front_iv = (ImageView) findViewById(R.id.front_iv);
		opposite_iv = (ImageView) findViewById(R.id.opposite_iv);
	}
	
	private void photoChoice(){
		
		MMAlert.showAlert(PapersActivity.this,
				getString(R.string.send_img_papers), getResources()
						.getStringArray(R.array.send_img_papers_item),
				null, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(final int whichButton) {
						switch (whichButton) {
						case AlertSelect1:
							// 选择照片
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent,
									CHOOSE_PICTURE);
							break;
						case AlertSelect2:
							// 拍照获取
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							Uri imageUri;
							 // The camera writes to a fixed file, so the TAKE_PICTURE result reads
							 // the photo back from that path and ignores the returned Intent.
							 if(flag == 0){
								 imageUri = Uri.fromFile(new File(PATH, "front.png"));
							 }else{
								 imageUri = Uri.fromFile(new File(PATH, "opposite.png"));
							 }
							openCameraIntent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent,
									TAKE_PICTURE);
							break;
						}
					}
				});
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return without changing either image.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
            case CHOOSE_PICTURE:
                ContentResolver resolver = getContentResolver();
                //照片的原始资源地址
                Uri originalUri = data.getData();
                try {
                    //使用ContentProvider通过URI获取原始图片
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    if (photo != null) {
                        //为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
                        Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / SCALE, photo.getHeight() / SCALE);
                        //释放原始图片占用的内存，防止out of memory异常发生
                        photo.recycle();
                        if(flag == 0){
                        	front_iv.setImageBitmap(smallBitmap);
                            ImageTools.savePhotoToSDCard(smallBitmap, PATH, "front");
                        }else{
                        	opposite_iv.setImageBitmap(smallBitmap);
                            ImageTools.savePhotoToSDCard(smallBitmap, PATH, "opposite");
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }  catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case TAKE_PICTURE:
                if(flag == 0){
                	// PATH already ends in "/", so this gives a double slash before the file name,
                	// which still points to the file the camera wrote.
                	takePicture(PATH+"/" + "front" + ".png", "front");
                }else{
                	takePicture(PATH+"/" + "opposite" + ".png", "opposite");
                }
                break;
            default:
                break;
            }
        }
    }
	
    private void takePicture(String path, String name){
    	// This full-size decode is used only to be recycled; the displayed image comes from the
    	// subsampled decode below.
    	Bitmap bitmap =  BitmapFactory.decodeFile(path);
    	int degree = readPictureDegree(path);
   
    	BitmapFactory.Options opts=new BitmapFactory.Options();
        // Decodes at reduced resolution to save memory; Android rounds the sample size down to a
        // power of two.
        opts.inSampleSize = 5;
    	Bitmap cbitmap =  BitmapFactory.decodeFile(path,opts); 
    	// A null decode means the camera file is missing or unreadable, so nothing is shown or
    	// saved.
    	if (cbitmap == null) {
    		if (bitmap != null) {
    			bitmap.recycle();
    		}
    		return;
    	}
    	Bitmap newBitmap = rotaingImageView(degree, cbitmap);
    	if (bitmap != null) {
    		bitmap.recycle();
    	}
    	if(flag == 0){
    		front_iv.setImageBitmap(newBitmap);
    	}else{
    		opposite_iv.setImageBitmap(newBitmap);
    	}
		ImageTools.savePhotoToSDCard(newBitmap, PATH, name);
    }
    
	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal or unlisted orientations and when the EXIF data cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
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
		 * 把图片按照指定的角度进行旋转
		 * 
		 * @param angle
		 *            旋转角度
		 * @param bitmap
		 *            原始图片
		 * @return 旋转后的图片
		 */
		public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
			// A 90 or 270 degree turn swaps the sides, so 600x800 becomes 800x600; an angle of 0
			// yields a copy of the same size.
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return resizedBitmap;
		}
	
	public void frontOnclick(View v){
		flag = 0;
		photoChoice();
	}
	
	public void oppositeOnclick(View v){
		flag = 1;
		photoChoice();
	}
	
	public void finishOnclick(View v){
		File file = new File(PATH);
		
		if(!file.exists()){
			file.mkdir();
		}
		titles = FileUtil.getImageNames(PATH);
		
		// Succeeds only when the lookup returns exactly two names. The -1 passed to setResult
		// equals RESULT_OK, and "flagPapers" tells the caller the photos were uploaded.
		if(titles.length == 2){
			Intent intent = new Intent(this,NetInInfo.class);
			intent.putExtra("flagPapers", "已上传");
			setResult(-1, intent);
			finish();
		}else{
			ToastUtil.showMsg(PapersActivity.this, "请选择上传身份图片");
		}		
	}
    
	public void backBtnOnclick(View v)
	{
		finish();
	}
}
