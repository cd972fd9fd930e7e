/*
 * Extends a list so that dragging down at the top opens a header, and releasing it past a
 * threshold starts a refresh. A footer is also added that asks for more items when tapped.
 * onTouchEvent grows the header with the drag, updates its hint and fires onRefresh on release.
 * The listener then calls stopRefresh or stopLoadMore to reset the hints and the header height.
 * The footer is added once on the first setAdapter call and is shown or hidden by
 * setPullLoadEnable.
 */
package com.bravelio.szt.plugins.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 下拉刷新、点击底部加载更多的 ListView
 */
public class PullListView extends ListView {

	/** 下拉超过该高度（像素）松手即刷新 */
	private static final int REFRESH_HEIGHT = 120;

	private IXListViewListener mListener;
	private View headerContent;
	private TextView headerHint;
	private View footerView;
	private TextView footerHint;
	private boolean pullLoadEnable = true;
	private boolean footerAdded;
	private boolean refreshing;
	/**
	 * Raw Y of the previous touch event, used for each move's delta; reset to -1 when a gesture
	 * ends.
	 */
	private float lastY = -1;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.listview_header, this, false);
		headerContent = header.findViewById(R.id.listview_header_content);
		headerHint = (TextView) header.findViewById(R.id.listview_header_hint_textview);
		// The header starts collapsed; its content height is the only record of how far it has
		// been pulled.
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footerView = inflater.inflate(R.layout.listview_footer, this, false);
		footerHint = (TextView) footerView.findViewById(R.id.listview_footer_hint_textview);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					footerHint.setText(R.string.listview_header_hint_loading);
					mListener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Added only on the first call, so replacing the adapter doesn't add a second footer.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
		// Reapplies the stored flag so a disable made before any adapter was set still hides the
		// footer.
		setPullLoadEnable(pullLoadEnable);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerView.findViewById(R.id.listview_footer_content).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerHint.setText(R.string.listview_header_hint_normal);
	}

	public void stopLoadMore() {
		footerHint.setText(R.string.listview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling works only at the top of the list while no refresh is running; once the
			// header is open, upward moves shrink it too.
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerContent.getLayoutParams().height > 0 || deltaY > 0)) {
				// The drag is damped by 1.8 and clamped at zero: a 90-pixel pull adds 50 pixels,
				// and pushing back up past zero leaves the header closed.
				setHeaderHeight(Math.max(0, headerContent.getLayoutParams().height + (int) (deltaY / 1.8f)));
				headerHint.setText(headerContent.getLayoutParams().height > REFRESH_HEIGHT ? R.string.listview_header_hint_ready
						: R.string.listview_header_hint_normal);
				// Consuming the event keeps the list from scrolling while the header is pulled.
				return true;
			}
			break;
		default:
			lastY = -1;
			// Release, cancel and any other action end the gesture. A pull taller than the
			// threshold starts a refresh and leaves the header open until stopRefresh. A shorter
			// pull, or any pull with no listener set, snaps the header shut.
			if (!refreshing && headerContent.getLayoutParams().height > REFRESH_HEIGHT && mListener != null) {
				refreshing = true;
				headerHint.setText(R.string.listview_header_hint_loading);
				mListener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		headerContent.getLayoutParams().height = height;
		headerContent.requestLayout();
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
