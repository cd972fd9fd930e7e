/*
 * Wraps the Universal-Image-Loader singleton. Every instance shares one library loader, and the
 * first constructor call initialises it. DisplayImage either loads normally with memory and disk
 * caching or only reuses a bitmap already held in memory.
 */
package com.bravelio.szt.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 网络图片加载（Universal-Image-Loader，内存与磁盘缓存）
 */
public class ImageLoader {
	private final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageLoader(Context context) {
		// Only the first instance initialises the shared loader, and it does so with the
		// application context.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 显示url的图片；isLoadOnlyFromCache为true时只用内存中已有的图片
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// A null or empty URL leaves the view's current image untouched.
		if (url == null || url.length() == 0) {
			return;
		}
		if (isLoadOnlyFromCache) {
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
			// On a memory miss nothing is shown, and no disk or network load starts.
			if (!cached.isEmpty()) {
				imageView.setImageBitmap(cached.get(0));
			}
			return;
		}
		loader.displayImage(url, imageView, options);
	}
}
