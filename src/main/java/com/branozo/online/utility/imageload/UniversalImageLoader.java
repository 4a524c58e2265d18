/*
 * Sets up the global ImageLoader, with a size-limited disc cache under the app's external storage
 * directory when one exists and the library defaults otherwise. It has to run before any image is
 * displayed through ImageLoader.getInstance().
 */
package com.branozo.online.utility.imageload;

import android.content.Context;
import android.util.Log;

import com.branozo.online.utility.Utility;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class UniversalImageLoader {
	public static String CACHE_DIR = null;
	public static void initImageLoader(Context context) {
		String sdCardDir = Utility.getSDCardPathDir();
		// CACHE_DIR stays null when external storage is not mounted, and that null selects the
		// default configuration.
		CACHE_DIR = sdCardDir == null ? null : sdCardDir + "/ImageCache";
		if (CACHE_DIR == null) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).build();
			ImageLoader.getInstance().init(config);
		} else {
			Log.e("图片缓存路径:", CACHE_DIR);
			File cacheDir = new File(CACHE_DIR);
			// Limits loading to four threads at priority NORM_PRIORITY - 2 and caps the disc cache
			// at 2 * 25 * 1024 * 1024 = 52,428,800 bytes, with files named by MD5. LIFO order
			// serves the most recently queued request first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCache(
							new TotalSizeLimitedDiscCache(cacheDir,
									new Md5FileNameGenerator(), 2 * 25 * 1024 * 1024))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.enableLogging()
					.threadPoolSize(4)
					.memoryCache(new WeakMemoryCache())
					.build();
			ImageLoader.getInstance().init(config);
		}


	}

}
