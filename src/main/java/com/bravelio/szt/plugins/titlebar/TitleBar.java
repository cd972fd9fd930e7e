/*
 * A horizontal title bar holding one inner right-hand LinearLayout. addRightView inflates a layout
 * into that inner area, and getRightLayout exposes it for direct changes. The bar gets a generated
 * id at construction and centres its children vertically.
 */
package com.bravelio.szt.plugins.titlebar;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标题栏：BaseActivity 放在内容区上方；页面用 addRightView 放入自己的标题布局
 */
public class TitleBar extends LinearLayout {

	private LinearLayout rightLayout;

	private LayoutInflater mInflater;

	public TitleBar(Activity context) {
		super(context);
		// 内容区按 id 排在标题栏下方，id 必须唯一
		setId(View.generateViewId());
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mInflater = LayoutInflater.from(context);
		// The inner container wraps its content, so its width grows with what is added.
		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(rightLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 在右侧区域放入一个布局
	 */
	public void addRightView(int resId) {
		// Inflating with rightLayout as parent but without attaching lets the layout's own
		// attributes resolve against a LinearLayout. The next line then adds the view once, with
		// match-parent params that replace those attributes.
		View view = mInflater.inflate(resId, rightLayout, false);
		rightLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}
}
