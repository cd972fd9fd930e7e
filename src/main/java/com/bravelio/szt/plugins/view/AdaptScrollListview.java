/*
 * A ListView that reports the full height of all its rows. This lets it sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.bravelio.szt.plugins.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部行的高度展开的 ListView（放在可滚动的布局里使用）
 */
public class AdaptScrollListview extends ListView {

	public AdaptScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView measure every child and use their total height.
		// The value is shifted right by 2 because MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
