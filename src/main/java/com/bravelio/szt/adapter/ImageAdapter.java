/*
 * Feeds a gallery an endless cycle of the guide images by reporting Integer.MAX_VALUE items and
 * mapping each position onto the array with a modulo.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bravelio.szt.R;

/**
 * 引导图画廊（GuideGalleryView）的图片，循环显示
 */
public class ImageAdapter extends BaseAdapter {

	public static int[] imgs = { R.drawable.yindao_1, R.drawable.yindao_2 };

	private Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With two images, even positions give the first and odd positions give the second.
		return imgs[position % imgs.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is an ImageView; otherwise a new one is created.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setImageResource(imgs[position % imgs.length]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
