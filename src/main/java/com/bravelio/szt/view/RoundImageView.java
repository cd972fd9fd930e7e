/*
 * An ImageView that centre-crops its image and clips the drawing to the largest circle that fits
 * inside the view.
 */
package com.bravelio.szt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片按控件内切圆裁剪
 */
public class RoundImageView extends ImageView {
	private final Path circle = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw, so it follows changes in the view's size.
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore around the clip keep the circle from limiting anything drawn after
		// super.onDraw.
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
