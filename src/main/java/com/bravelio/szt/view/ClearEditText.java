/*
 * Extends the plugin ClearEditText with a horizontal shake animation that callers start to flag
 * bad input.
 */
package com.bravelio.szt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 带清除图标的输入框（即插件的 ClearEditText），可左右晃动提示输入有误
 */
public class ClearEditText extends com.bravelio.szt.plugins.view.ClearEditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 1秒内左右晃动5次 */
	public void setShakeAnimation() {
		// CycleInterpolator(5) swings the 10 px offset back and forth five times within the 1000
		// ms.
		Animation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}
}
