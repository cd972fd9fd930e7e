/*
 * Keeps one lazily created holder that sets up the global Universal Image Loader with memory and
 * disk cache settings and builds display options with a mall placeholder image. Callers get the
 * loader and the options through getInstance and the getters.
 */
package com.bravelio.szt.plugins.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bravelio.szt.R;

public class ImageLoadingUtils {

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	
	private static ImageLoadingUtils instance;
	
	/**
	 * The Context passed on the first call configures the loader, and later calls ignore their
	 * argument and return the same object.
	 */
	public static ImageLoadingUtils getInstance(Context context) {
		if(instance == null){
			instance = new ImageLoadingUtils(context);
		}
		return instance;
	}
	
	public ImageLoadingUtils(Context mContext) {
		mImageLoader = ImageLoader.getInstance();
		 // The memory cache is 2 * 1024 * 1024 = 2 MiB and evicts the least frequently used
		 // bitmaps; the disk cache is 52428800 bytes = 50 MiB, with MD5-named files.
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		 .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		 .diskCacheSize(52428800)	
		 .tasksProcessingOrder(QueueProcessingType.LIFO)
		 .writeDebugLogs()
		 .build();
		 mImageLoader.init(config);
		 
		 // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory
		 // but dropping alpha.
		 options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mall_defalut)
			.showImageForEmptyUri(R.drawable.mall_defalut)
			.showImageOnFail(R.drawable.mall_defalut).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	 }
	 
	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}
	
}
