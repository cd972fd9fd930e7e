/*
 * An AutoCompleteTextView whose layout-supplied right drawable acts as a clear button. It is shown
 * only while there is text, and an up event over it empties the field.
 */
package com.bravelio.szt.plugins.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 带清除按钮的自动补全输入框：有内容时右侧显示清除图标（布局中的 drawableRight），点击清空
 */
public class AutoClearEditText extends AutoCompleteTextView {

	private Drawable clearDrawable;

	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The icon is captured once. Without a drawableRight in the layout it is null and the
		// text-change toggling below stays off.
		clearDrawable = getCompoundDrawables()[2];
		showClear(length() > 0);
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// onTextChanged can run during the super constructor before this field is assigned, which
		// is one reason for the null check.
		if (clearDrawable != null) {
			showClear(text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
