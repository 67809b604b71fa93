/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal, not served by a registry): downloads an image
 * on a worker thread, keeps it in the disk cache folder (file name: the URL's hashCode) and in memory,
 * and decodes and sets it on the main thread. A width or height of 0 or less means full size.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static FinalBitmap instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Entries are kept until the process ends and nothing is ever evicted, unlike afinal's
	 * FinalBitmap, whose memory cache is limited to a configurable size.
	 */
	private final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();
	private final Context context;
	private String cachePath;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FinalBitmap create(Context ctx, String diskCachePath) {
		if (instance == null) {
			instance = new FinalBitmap(ctx);
		}
		instance.cachePath = diskCachePath;
		return instance;
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, 0, 0);
	}

	public void display(final View imageView, final String uri, final int width, final int height) {
		if (imageView == null || uri == null) {
			return;
		}
		imageView.setTag(uri);
		final String key = uri + "#" + width + "x" + height;
		Bitmap cached;
		synchronized (memory) {
			cached = memory.get(key);
		}
		if (cached != null) {
			show(imageView, cached);
			return;
		}
		final File file = new File(cachePath == null ? context.getCacheDir().getPath() : cachePath,
				String.valueOf(uri.hashCode()));
		pool.execute(new Runnable() {
			@Override
			public void run() {
				if (!download(uri, file)) {
					return;
				}
				// decoded on the main thread: the host's native graphics set themselves up there
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = decode(file, width, height);
						if (bitmap == null) {
							return;
						}
						synchronized (memory) {
							memory.put(key, bitmap);
						}
						if (uri.equals(imageView.getTag())) {
							show(imageView, bitmap);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	/** the image of uri in the cache file, fetched when it is not there yet */
	private boolean download(String uri, File file) {
		try {
			if (!file.isFile()) {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				try {
					if (conn.getResponseCode() >= 300) {
						return false;
					}
					InputStream in = conn.getInputStream();
					File part = new File(file.getPath() + ".part");
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					part.renameTo(file);
				} finally {
					conn.disconnect();
				}
			}
			return true;
		} catch (IOException e) {
			Log.e("FinalBitmap", "cannot load " + uri, e);
			return false;
		}
	}

	private static Bitmap decode(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
