/*
 * An ExpandableListView with a load-more footer. onScroll starts a load when the last row comes
 * into view, marked by isLoading and a loading footer. Any adapter data change, or an explicit
 * onLoadMoreComplete, ends it. haveMore decides whether further loads are attempted and which
 * footer text is shown.
 */
package com.bravelio.szt.plugins.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 可加载更多的 ExpandableListView：滑到底部时显示 loadmore_footer 并回调 onLoadMore；
 * 适配器数据变化或 onLoadMoreComplete 后结束本次加载，isHaveMoreDate(false) 后不再加载
 */
public class MyExpendListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private View footer;
	private ProgressBar progress;
	private TextView footerText;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean isLoading;
	/**
	 * haveMore starts true, so the first scroll to the bottom can load once a listener is set.
	 */
	private boolean haveMore = true;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any adapter data change ends the current load.
			onLoadMoreComplete();
		}
	};

	public MyExpendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.loadmore_footer, this, false);
		progress = (ProgressBar) footer.findViewById(R.id.loadmore_progress);
		footerText = (TextView) footer.findViewById(R.id.loadmore_text);
		// The footer is added before any adapter is set and made not selectable.
		addFooterView(footer, null, false);
		// The list registers itself as its scroll listener. A later setOnScrollListener call
		// replaces it and stops load-more.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		adapter.registerDataSetObserver(observer);
		// A new adapter resets the loading state and footer text.
		onLoadMoreComplete();
	}

	public void setonLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/**
	 * 结束一次加载
	 */
	public void onLoadMoreComplete() {
		isLoading = false;
		progress.setVisibility(View.GONE);
		footerText.setText(haveMore ? R.string.loadmore_more : R.string.loadmore_none);
	}

	/**
	 * 是否还有下一页
	 */
	public void isHaveMoreDate(boolean haveMore) {
		// The footer text only reflects this value at the next onLoadMoreComplete.
		this.haveMore = haveMore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While a load is in flight, further scroll events are ignored until it completes.
		if (getExpandableListAdapter() == null || !haveMore || isLoading || onLoadMoreListener == null) {
			return;
		}
		// totalItemCount includes the footer, so the list must have real rows. For example, 10
		// rows plus the footer give 11; first 5 and visible 6 reach 11, which triggers a load.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getFooterViewsCount()) {
			isLoading = true;
			progress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.listview_header_hint_loading);
			// The listener is called on the scroll callback's thread and must finish with new data
			// or onLoadMoreComplete.
			onLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
