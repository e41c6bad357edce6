/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solvelin.wpcasa.exception.PreviewDecodeException;
import com.solvelin.wpcasa.exception.PreviewException;
import com.solvelin.wpcasa.exception.ThumbDownloadException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http URLs into ImageViews: memory cache, then disk cache, then download, on
 * worker threads; the bitmap is decoded sampled down to the requested size and set on the main
 * thread if the view still wants that URL.
 */
public class ImageLoader {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each view last asked for; a result for another URL, or for a recycled view, is not shown. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Object pauseLock = new Object();
	private ExecutorService executor;
	private ImageCache imageCache;
	private CategoryLoadListener loadListener;
	private ImageMeasureListener measureListener;
	private int reqWidth;
	private int reqHeight;
	private int sampleSize = 1;
	private int threadCount = 2;
	private int loadingImage;
	private int scaleType = -1;
	private boolean fadeIn;
	private boolean diskCacheEnabled = true;
	private boolean preloadEnabled = true;
	private boolean paused;

	public ImageLoader(Context context) {
		this(context, 0, 0);
	}

	/** Images are decoded at no less than width x height when they are larger; 0 keeps full size. */
	public ImageLoader(Context context, int width, int height) {
		this.context = context.getApplicationContext();
		setImageSize(width, height);
	}

	public void setImageSize(int width, int height) {
		reqWidth = width;
		reqHeight = height;
	}

	/** A further minimum sample size for decoding (2 = half size or smaller). */
	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	/** Worker threads; takes effect when the first load starts. */
	public void setMaxConcurrentLoads(int count) {
		threadCount = count;
	}

	/** Drawable shown while loading; 0 clears the view instead. */
	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	/** The android:scaleType value (0 matrix ... 7 centerInside) given to a view with its image. */
	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	public void setFadeInEnabled(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	public void setDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	/** When off, a queued load is dropped if its view has moved on to another URL before it starts. */
	public void setPreloadEnabled(boolean enabled) {
		preloadEnabled = enabled;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void setLoadListener(CategoryLoadListener listener) {
		loadListener = listener;
	}

	public void setMeasureListener(ImageMeasureListener listener) {
		measureListener = listener;
	}

	/** While paused, queued loads wait; they go on when unpaused. */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			paused = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/** Stops the pending loads and empties the memory cache. */
	public void closeCache() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		if (imageCache != null) {
			imageCache.clearMemCache();
		}
	}

	public void loadImage(final String url, final ImageView view) {
		synchronized (wanted) {
			wanted.put(view, url);
		}
		Bitmap bitmap = imageCache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			show(view, bitmap);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		} else {
			view.setImageDrawable(null);
		}
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadCount);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(url, view);
			}
		});
	}

	private void fetch(final String url, final ImageView view) {
		try {
			synchronized (pauseLock) {
				while (paused) {
					pauseLock.wait();
				}
			}
		} catch (InterruptedException e) {
			return;
		}
		if (!preloadEnabled && !isWanted(view, url)) {
			return;
		}
		File file = null;
		byte[] data;
		try {
			file = diskCacheEnabled ? imageCache.getDiskFile(url) : null;
			data = file != null ? readFully(new FileInputStream(file)) : download(url);
		} catch (Exception e) {
			fail(view, url, new ThumbDownloadException("download failed: " + url + ", " + e));
			return;
		}
		final Bitmap bitmap = decode(data);
		if (bitmap == null) {
			fail(view, url, new PreviewDecodeException("decode failed: " + url));
			return;
		}
		if (diskCacheEnabled && file == null) {
			imageCache.addDiskFile(url, data);
		}
		imageCache.addBitmapToMemCache(url, bitmap);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isWanted(view, url)) {
					show(view, bitmap);
				}
			}
		});
	}

	private void fail(final ImageView view, final String url, final PreviewException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isWanted(view, url)) {
					view.setTag("fetch_null");
				}
				if (loadListener != null) {
					loadListener.onPreviewError(error, url);
				}
			}
		});
	}

	/** A recycled view wants no image any more. */
	static void forget(ImageView view) {
		synchronized (wanted) {
			wanted.remove(view);
		}
	}

	private boolean isWanted(ImageView view, String url) {
		synchronized (wanted) {
			String current = wanted.get(view);
			return current != null && current.equals(url);
		}
	}

	private void show(ImageView view, Bitmap bitmap) {
		if (scaleType >= 0) {
			view.setScaleType(ImageView.ScaleType.values()[scaleType]);
		}
		if (fadeIn) {
			TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(context.getResources(), bitmap) });
			view.setImageDrawable(drawable);
			drawable.startTransition(200);
		} else {
			view.setImageBitmap(bitmap);
		}
		if (measureListener != null) {
			measureListener.toggleVisibility();
		}
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = Math.max(calculateInSampleSize(options, reqWidth, reqHeight), sampleSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * The largest power of two that keeps the decoded image at least reqWidth x reqHeight, from the
	 * bounds in options; 1 when a requested side is 0 or larger than the image.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			return readFully(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readFully(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
