/*
 * Scales bitmaps and writes them to storage as PNG files. Both methods are static and share no
 * state.
 */
package com.bravelio.szt.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ImageTools {

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Both sizes are clamped to at least 1 because createScaledBitmap rejects a zero or
		// negative dimension, so zoomBitmap(b, 0, 40) yields a 1x40 bitmap.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}

	/**
	 * 以PNG保存为 path/photoName.png
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		FileUtil.isExist(path);
		File photoFile = new File(path, photoName + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality value of 100 does not change the written bytes.
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			// When the write fails, the file is deleted so that no partial PNG is left at
			// path/photoName.png.
			photoFile.delete();
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
