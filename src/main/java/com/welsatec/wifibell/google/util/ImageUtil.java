package com.welsatec.wifibell.google.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	/**
	 * Fetches the image over HTTP; null when the address is missing or the image can't be had.
	 * Call it off the UI thread.
	 */
	public static Bitmap getBitmapImage(String imageUrl) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * KT's cover images are plain HTTP images too.
	 */
	public static Bitmap getKtImage(String imageUrl) {
		return getBitmapImage(imageUrl);
	}
}
