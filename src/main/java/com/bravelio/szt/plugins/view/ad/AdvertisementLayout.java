/*
 * Shows a list of image addresses as a swipeable pager with one indicator dot per page, and can
 * turn pages on a timer. setListAd copies the addresses, rebuilds the dots and installs a fresh
 * adapter. The pager's page-change listener keeps the highlighted dot in step with the current
 * page. startPlay posts a runnable on the main-thread handler that reposts itself until the view
 * is detached, and a tap on a page reports that page's position to the registered callback.
 */
package com.bravelio.szt.plugins.view.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.utils.ImageLoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：图片地址由 setListAd 给出，startPlay 后每隔几秒翻页，点击某页回调其位置
 */
public class AdvertisementLayout extends RelativeLayout {

	/**
	 * Delay in milliseconds between automatic page turns, including the wait before the first turn
	 * after startPlay.
	 */
	private static final long PLAY_INTERVAL = 4000;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<String> listAd = new ArrayList<String>();
	private CallBackViewPagerOnclickListener callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Guards startPlay so repeated calls queue only one self-reposting runnable; cleared on detach
	 * so play can start again after reattachment.
	 */
	private boolean playing;

	private final Runnable playNext = new Runnable() {
		@Override
		public void run() {
			// With one page or none there is nothing to turn to, but the runnable still reposts
			// itself, so play continues if more addresses are set later. The modulo wraps from the
			// last page to the first: with 3 pages, item 2 goes to (2+1)%3 = 0.
			if (listAd.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % listAd.size());
			}
			handler.postDelayed(this, PLAY_INTERVAL);
		}
	};

	public AdvertisementLayout(Context context) {
		this(context, null);
	}

	public AdvertisementLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.viewpager_advertisement_layout, this, true);
		viewPager = (ViewPager) findViewById(R.id.vp);
		indicatorLayout = (LinearLayout) findViewById(R.id.IndicatorLayout);
		// Fires for swipes, timed turns and adapter resets alike, so the dots always follow the
		// visible page.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public void setCallBack(CallBackViewPagerOnclickListener callBack) {
		this.callBack = callBack;
	}

	/**
	 * 设置广告图片地址
	 */
	public void setListAd(List<String> list) {
		// Copied so later changes to the caller's list don't change what the adapter counts or
		// shows.
		listAd = new ArrayList<String>(list);
		indicatorLayout.removeAllViews();
		for (int i = 0; i < listAd.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, 6 on each side of every dot.
			lp.setMargins(6, 0, 6, 0);
			indicatorLayout.addView(dot, lp);
		}
		// A new adapter replaces the old one instead of notifying it, so the pager rebuilds its
		// pages from page 0, matching the dot highlighted next.
		viewPager.setAdapter(new AdAdapter());
		showIndicator(0);
	}

	/**
	 * 开始自动翻页
	 */
	public void startPlay() {
		if (!playing) {
			playing = true;
			handler.postDelayed(playNext, PLAY_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending runnable ends the reposting loop so pages of a detached view stop
		// turning.
		handler.removeCallbacks(playNext);
		playing = false;
		super.onDetachedFromWindow();
	}

	/**
	 * Relies on one dot per page in page order, as built by setListAd.
	 */
	private void showIndicator(int position) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i))
					.setImageResource(i == position ? R.drawable.dot_press : R.drawable.dot_nomal);
		}
	}

	private class AdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listAd.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoadingUtils loading = ImageLoadingUtils.getInstance(getContext());
			// Pages are created anew each time the pager instantiates them, and the image is
			// loaded through the shared loader.
			loading.getmImageLoader().displayImage(listAd.get(position), image, loading.getOptions());
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page, so each page reports its own index; with no
					// callback set, taps are ignored.
					if (callBack != null) {
						callBack.callback(position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 广告点击回调
	 */
	public interface CallBackViewPagerOnclickListener {
		void callback(int position);
	}
}
