/*
 * Wraps GifHelper so callers always get an array; decoding errors and GIFs without images both
 * give an empty one.
 */
package com.bravelio.szt.utils;

import java.io.InputStream;

/**
 * 通用方法
 */
public class CommonUtil {

	/**
	 * 解出 GIF 流的全部帧，格式错误时返回空数组
	 */
	public static GifHelper.GifFrame[] getGif(InputStream is) {
		GifHelper gif = new GifHelper();
		if (gif.read(is) != GifHelper.STATUS_OK) {
			return new GifHelper.GifFrame[0];
		}
		return gif.getFrames();
	}
}
