/*
 * Prepares photos for upload and handles local image files. compressFile reads only the image
 * bounds first, picks a power-of-two sample size, decodes the smaller bitmap and writes it as
 * JPEG. getDiskBitmap and delFile are null- and empty-path tolerant helpers for the same files.
 */
package com.bravelio.szt.plugins.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具：上传前压缩、读取、删除
 */
public class FileUtils {

	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 800;
	/** JPEG 质量 */
	private static final int QUALITY = 80;

	/**
	 * 把图片缩到最长边不超过 800 像素并存为 JPEG；失败时返回原文件
	 */
	public static File compressFile(String srcPath, String destPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels. For an
		// unreadable file they are negative, so the loop below never runs.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// The sample size keeps doubling until the long side fits. For example, 3000x2000 checks
		// 3000, then 1500, then 750, ending at sample 4 and a decode of about 750x500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		// Callers get the source file back on any failure. Comparing the returned path with
		// destPath is the only way to tell whether compression happened.
		if (bitmap == null) {
			return new File(srcPath);
		}
		File dest = new File(destPath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			return dest;
		} catch (IOException e) {
			LogUtil.doException(e);
			return new File(srcPath);
		} finally {
			// Recycling in finally frees the pixel memory whether or not the write succeeded.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.doException(e);
				}
			}
		}
	}

	/**
	 * 读取本地图片，文件不存在时为 null
	 */
	public static Bitmap getDiskBitmap(String path) {
		if (StringUtil.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		// This decodes at full resolution, with no sampling as in compressFile.
		return BitmapFactory.decodeFile(path);
	}

	public static void delFile(String path) {
		if (StringUtil.isNotEmpty(path)) {
			// The delete result is ignored, so a missing file is not reported.
			new File(path).delete();
		}
	}
}
