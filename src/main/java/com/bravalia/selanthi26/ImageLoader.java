package com.bravalia.selanthi26;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads image URLs into ImageViews off the UI thread, with a memory cache (shared by all loaders)
 * and a file cache in the app's cache directory, keyed by the URL's hash.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	// The URL each view should show now; a recycled view drops the result of its older URL.
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "imagecache");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView, final int requiredSize, int stubResId) {
		views.put(imageView, url);
		Bitmap bitmap = memoryCache.get(memoryKey(url, requiredSize));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubResId);
		executor.submit(new Runnable() {
			public void run() {
				if (!url.equals(views.get(imageView)))
					return;
				final Bitmap bmp = getBitmap(url, requiredSize);
				if (bmp == null)
					return;
				memoryCache.put(memoryKey(url, requiredSize), bmp);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(views.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	public void removeFromCache(String url) {
		for (String key : memoryCache.snapshot().keySet()) {
			if (key.endsWith(" " + url))
				memoryCache.remove(key);
		}
		cacheFile(url).delete();
	}

	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	private static String memoryKey(String url, int size) {
		return size + " " + url;
	}

	private File cacheFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap getBitmap(String url, int requiredSize) {
		File f = cacheFile(url);
		if (f.exists()) {
			Bitmap b = decodeFile(f, requiredSize);
			if (b != null)
				return b;
		}
		HttpURLConnection conn = null;
		File tmp = new File(cacheDir, f.getName() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			cacheDir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			out.close();
			in.close();
			if (!tmp.renameTo(f))
				return null;
			return decodeFile(f, requiredSize);
		} catch (Exception e) {
			return null;
		} finally {
			tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}

	// Decodes with the largest power-of-two sample size that keeps both sides >= requiredSize.
	private static Bitmap decodeFile(File f, int requiredSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			return null;
		int width = bounds.outWidth, height = bounds.outHeight, scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), options);
	}
}
