/*
 * Static helpers for a local image folder, on top of the inherited plugin file helpers.
 */
package com.bravelio.szt.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地图片文件夹的读写；删除文件即插件 FileUtils 的 delFile
 */
public class FileUtil extends com.bravelio.szt.plugins.utils.FileUtils {

	/**
	 * 文件夹不存在时创建
	 */
	public static void isExist(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// Also creates missing parent folders; whether creation succeeded is not reported.
			dir.mkdirs();
		}
	}

	/**
	 * 文件夹中图片文件的文件名（按名称排序）；文件夹不存在时为空数组
	 */
	public static String[] getImageNames(String path) {
		List<String> names = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				// Extensions are matched case-insensitively, but the original name is kept;
				// folders are skipped.
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg")
						|| name.endsWith(".jpeg") || name.endsWith(".bmp"))) {
					names.add(file.getName());
				}
			}
		}
		String[] result = names.toArray(new String[names.size()]);
		// Plain string order: uppercase sorts before lowercase, and "img10" before "img2".
		Arrays.sort(result);
		return result;
	}
}
