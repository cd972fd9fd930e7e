/*
 * An AdapterView that keeps a single child, the adapter's view for the current index, and replaces
 * it on each selection. Selection changes come from setSelection, from a horizontal drag longer
 * than a quarter of the width, or from a Handler timer started with startAutoFlowTimer. Every
 * change notifies the FlowIndicator and the ViewSwitchListener. Indices are clamped to the
 * adapter's range, so moving past either end stays on the end item.
 */
package com.bravelio.szt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 横向轮播：一次显示适配器中的一项，左右滑动或按时间间隔自动切换到相邻一项
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrentAdapterIndex;
	/**
	 * The indicator reads this as its number of dots; it places no limit on the adapter.
	 */
	private int mSideBuffer = 1;
	private long timeSpan = 3000;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private View mCurrentView;
	/**
	 * The X position where the current drag is measured from. It is reset after each switch, so
	 * one long drag can move through several items.
	 */
	private float mDownX;

	/**
	 * Each message advances one item and posts the next after timeSpan, so the loop repeats until
	 * its messages are removed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no adapter or no items, no further message is sent and the loop stops.
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// setSelection clamps the index, so once the last index is reached the timer keeps
				// selecting the last item.
				setSelection(mCurrentAdapterIndex + 1);
				sendEmptyMessageDelayed(0, timeSpan);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 实际的页数（指示器画出的圆点数） */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removing pending messages first keeps a single timer loop, so calling this twice does
		// not double the pace.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, timeSpan);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator gets a back reference so it can read getmSideBuffer when it draws.
		mIndicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Setting an adapter selects index 0 and notifies the listeners; a null or empty adapter
		// leaves the old child in place.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		// The current child is passed as convertView so the adapter can reuse it; the child is
		// replaced only when a different view comes back.
		View view = mAdapter.getView(mCurrentAdapterIndex, mCurrentView, this);
		if (view != mCurrentView) {
			// The InLayout variants skip their own layout request; the requestLayout call below
			// triggers one pass.
			removeAllViewsInLayout();
			addViewInLayout(view, 0, generateDefaultLayoutParams(), true);
			mCurrentView = view;
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentView, mCurrentAdapterIndex);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(mCurrentView, mCurrentAdapterIndex);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mCurrentView != null) {
			// The single child is forced to exactly the flow's own measured size.
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, r - l, b - t);
		}
	}

	/**
	 * 横向滑过宽度的四分之一切换到相邻一项；点击交给当前项
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		// Intercepts only after a MOVE has travelled more than a quarter of the width, so taps and
		// short drags still reach the child.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > getWidth() / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > getWidth() / 4) {
				// A left drag (dx < 0) selects the next item and a right drag the previous one.
				// With a width of 400, a move from 300 to 180 gives dx = -120, which exceeds 100
				// and selects index + 1.
				setSelection(mCurrentAdapterIndex + (dx < 0 ? 1 : -1));
				// Resetting the start point means another quarter-width drag is needed before the
				// next switch.
				mDownX = ev.getX();
				if (mIndicator != null) {
					// This class never calls scrollTo, so the old and new scroll pairs are equal;
					// the call only makes the indicator redraw.
					mIndicator.onScrolled(getScrollX(), getScrollY(), getScrollX(), getScrollY());
				}
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the auto-flow loop so that the handler does not keep switching items after the
		// view leaves its window.
		handler.removeMessages(0);
	}
}
