/*
 * Adds no behaviour of its own; the bitmap comes straight from WeightUtil.
 */
package com.bravelio.szt.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 地图弹出框用的视图截图（与 WeightUtil.convertViewToBitmap 相同）
 */
public class BMapUtil {

	public static Bitmap getBitmapFromView(View view) {
		return WeightUtil.convertViewToBitmap(view);
	}
}
