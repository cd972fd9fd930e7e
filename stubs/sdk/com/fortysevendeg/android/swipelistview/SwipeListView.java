/*
 * Stand-in for the SwipeListView widget (com.fortysevendeg.android.swipelistview), which no registry serves:
 * a ListView whose rows hold a back view under a front view (the layout names both with the attributes
 * swipeFrontView / swipeBackView); dragging a row to the left slides its front view away, leaving
 * swipeOffsetLeft of it on screen, so the back view's buttons show. Only the members the app calls.
 */
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.bravelio.szt.R;

public class SwipeListView extends ListView {

	private final int frontViewId;
	private final int touchSlop;
	private float offsetLeft;

	private View touchedFront;
	private View openedFront;
	private float downX;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads only swipeFrontView and swipeOffsetLeft; the library's other attributes, such as
		// swipeMode, swipeActionLeft and swipeOffsetRight, are ignored here.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** How much of an opened row's front view stays on screen (pixels). */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** Slides every opened row back. */
	public void closeOpenedItems() {
		// Snaps back at once and knows at most one opened row, whereas the library's
		// closeOpenedItems animates every opened row back.
		if (openedFront != null) {
			openedFront.setTranslationX(0);
			openedFront = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return swiping || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (track(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Follows a drag; true while a row is being swiped. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			swiping = false;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchedFront = row == null ? null : row.findViewById(frontViewId);
			if (openedFront != null && openedFront != touchedFront) {
				closeOpenedItems();
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchedFront == null) {
				return false;
			}
			float dx = ev.getX() - downX + (touchedFront == openedFront ? openWidth() : 0);
			if (!swiping && Math.abs(ev.getX() - downX) > touchSlop) {
				swiping = true;
				requestDisallowInterceptTouchEvent(true);
			}
			if (swiping) {
				touchedFront.setTranslationX(Math.max(-openWidth(), Math.min(0, dx)));
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping || touchedFront == null) {
				return false;
			}
			swiping = false;
			if (-touchedFront.getTranslationX() > openWidth() / 2) {
				touchedFront.setTranslationX(-openWidth());
				openedFront = touchedFront;
			} else {
				touchedFront.setTranslationX(0);
				if (openedFront == touchedFront) {
					openedFront = null;
				}
			}
			return true;
		default:
			return false;
		}
	}

	private float openWidth() {
		return Math.max(0, getWidth() - offsetLeft);
	}
}
