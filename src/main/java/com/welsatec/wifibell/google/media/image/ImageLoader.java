package com.welsatec.wifibell.google.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.welsatec.wifibell.google.util.ImageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list images off the UI thread, keeps each by its URL, and sets it on the UI thread. A
 * recycled row shows only the image of the URL it asked for last.
 */
public class ImageLoader {
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		synchronized (cache) {
			if (cache.containsKey(url)) {
				imageView.setImageBitmap(cache.get(url));
				return;
			}
		}
		imageView.setImageBitmap(null);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = ImageUtil.getBitmapImage(url);
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
