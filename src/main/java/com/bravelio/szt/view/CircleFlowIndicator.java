/*
 * Draws one dot per page for a ViewFlow and fills the dot of the current page. ViewFlow reports
 * changes through the FlowIndicator callbacks, which store the position and request a redraw.
 */
package com.bravelio.szt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：每页一个圆点，当前页为实心
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow viewFlow;
	private int current;
	private final Paint paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintActive.setColor(Color.WHITE);
		paintInactive.setColor(Color.GRAY);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot count comes from the flow's getmSideBuffer, not from its adapter. With no flow
		// or a count of zero or less, nothing is drawn.
		int count = viewFlow == null ? 0 : viewFlow.getmSideBuffer();
		if (count <= 0) {
			return;
		}
		float radius = getHeight() / 4f;
		float gap = radius * 3;
		// The radius is a quarter of the height and dots are spaced three radii apart, centred
		// across the width. With height 20, width 200 and 3 dots, the radius is 5, the gap 15 and
		// the first dot sits at (200 - 30) / 2 = 85.
		float left = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			// current % count wraps the position onto the dots, so position 4 with 3 dots fills
			// dot 1.
			canvas.drawCircle(left + gap * i, getHeight() / 2f, radius,
					i == current % count ? paintActive : paintInactive);
		}
	}
}
