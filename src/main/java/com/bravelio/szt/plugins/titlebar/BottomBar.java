/*
 * An empty horizontal LinearLayout. Callers add any children it shows.
 */
package com.bravelio.szt.plugins.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部栏：BaseActivity 放在内容区下方
 */
public class BottomBar extends LinearLayout {

	public BottomBar(Activity context) {
		super(context);
		// 内容区按 id 排在底部栏上方，id 必须唯一
		setId(View.generateViewId());
		setOrientation(LinearLayout.HORIZONTAL);
	}
}
