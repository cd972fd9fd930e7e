/*
 * Draws a percentage ring: a grey full circle, a blue arc for progress out of 100 starting at the
 * top, and the number in the centre. Progress may be set from any thread.
 */
package com.bravelio.szt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上画出已完成的弧（0-100），中间显示百分比
 */
public class CircleProgressBarView extends View {

	private static final int MAX = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * volatile, so a value written on a worker thread is seen by onDraw on the UI thread.
	 */
	private volatile int progress;

	public CircleProgressBarView(Context context) {
		super(context);
	}

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 可在非UI线程中调用：保存进度后请求重绘
	 */
	public void setProgressNotInUiThread(int progress) {
		// Clamped to 0..100, so 150 is shown as 100%.
		this.progress = Math.max(0, Math.min(MAX, progress));
		// postInvalidate queues the redraw on the UI thread, which is what lets this be called
		// from another thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		// The radius leaves room for the stroke. A 120x120 view gives stroke 10, radius 50 and an
		// oval from 10 to 110, so the 10-wide stroke stays within 5..115.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
				getWidth() / 2f + radius, getHeight() / 2f + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF4C9ADA);
		// The sweep is 360 * progress / 100 degrees, clockwise from -90 (the top), so 25 draws a
		// 90-degree quarter arc.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF333333);
		// Subtracting half of descent plus ascent places the text's vertical middle on the view's
		// centre.
		canvas.drawText(progress + "%", getWidth() / 2f,
				getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
