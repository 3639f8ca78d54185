/*
 * Sets up app-wide services when the process starts. It configures the shared image loader first,
 * then runs the framework's own setup, then initializes the preference singleton and the database
 * manager with this application context.
 */
package com.norribex.ir.file.image.report;

import android.app.Application;
import android.graphics.Bitmap;

import com.norribex.database.DataBaseManger;
import com.norribex.permission.MeterBoxProPrefsClass;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		setBmpSize();
		super.onCreate();
		MeterBoxProPrefsClass.getInstance().Init(this);
		DataBaseManger.init(this);
	}

	private void setBmpSize() {

		// Default options for every load: keep the result in memory but not on disk, follow EXIF
		// orientation, subsample by powers of two and decode at RGB_565, which uses 2 bytes per
		// pixel.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(false)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The memory cache holds weak references with a 2 MB limit (2 * 1024 * 1024 = 2097152
		// bytes); the disk cache is limited to 50 MB and 1000 files.
		ImageLoaderConfiguration poiConfig = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(1000)
				.defaultDisplayImageOptions(defaultOptions).build();
		// LoadLocalImageUtil reaches the loader only through this singleton, so this init has to
		// run before any of its calls.
		ImageLoader.getInstance().init(poiConfig);
	}

}
