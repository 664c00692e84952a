/*
 * A download task for one BellInfo. onPreExecute shows a progress dialog, doInBackground picks the
 * address and writes the file while publishing percentages, and onPostExecute dismisses the dialog
 * and either shows a failure toast or sets the saved file as a sound.
 */
package com.welsatec.wifibell.google.media;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.RingParameter;
import com.welsatec.wifibell.google.util.FileUtil;
import com.welsatec.wifibell.google.view.custom.CustomProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a bell into the app's folder on external storage and sets it: a Wi-Fi bell (type
 * "100") as the Wi-Fi or 3G sound, an SMS or Kakao bell as the notification sound, any other as
 * the ringtone. The address is the one given to execute, else KT's download address for a bell
 * with a RingParameter, else the tone server's file.
 */
public class BellDownloader extends AsyncTask<String, Integer, String> {
	private WifiBell wifiBell;
	private BellInfo bellInfo;
	/**
	 * Matters only for a Wi-Fi-type bell: true sets the Wi-Fi sound, false the 3G sound.
	 */
	private boolean isWifi;
	private CustomProgress progress;

	public BellDownloader(Context context, BellInfo bellInfo, boolean isWifi) {
		this.wifiBell = (WifiBell) context;
		this.bellInfo = bellInfo;
		this.isWifi = isWifi;
	}

	public BellDownloader(Context context, BellInfo bellInfo) {
		this(context, bellInfo, false);
	}

	@Override
	protected void onPreExecute() {
		// Created on the UI thread before the download starts; onProgressUpdate writes to it and
		// onPostExecute dismisses it, so it exists for the whole run.
		progress = CustomProgress.show(wifiBell, "", "다운로드 중입니다.", false, false, null);
	}

	/**
	 * Returns the saved file's path, or null when the download failed.
	 */
	@Override
	protected String doInBackground(String... urls) {
		String url;
		RingParameter param = bellInfo.getParam();
		// An address passed to execute overrides both other sources.
		if (urls.length > 0) {
			url = urls[0];
		} else if (param != null) {
			// Gives
			// KT_BELL_DOWNLOAD?Mpid=..&Phone=..&lid=..&Subno=..&Encgbn=..&Telecom=..&Key=<payKey>.
			url = BellConstants.URL_KT_BELL_DOWNLOAD + "?" + param.getQuery() + "&Key=" + param.getPayKey();
		} else {
			url = wifiBell.getString(R.string.url_bell_server) + bellInfo.getFilePath();
		}

		try {
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WifiBell";
			FileUtil.isDirectory(dirPath);
			// The file is named after the bell title, so a later bell with the same title
			// overwrites it, because FileOutputStream truncates an existing file.
			File file = new File(dirPath, bellInfo.getBellTitle() + ".mp3");

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 ends the task with null, which onPostExecute reports as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int total = 0;
			for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
				out.write(buffer, 0, read);
				total += read;
				// getContentLength gives -1 when the length is unknown, and then no progress is
				// published. Otherwise, for example, 4096 bytes read of 16384 gives 25.
				if (length > 0) {
					publishProgress(total * 100 / length);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O failure also yields null, so the user sees the same failure toast.
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progress.setMessage("다운로드 중입니다. " + values[0] + "%");
	}

	@Override
	protected void onPostExecute(String path) {
		progress.dismiss();
		if (path == null) {
			Toast.makeText(wifiBell, "다운로드에 실패하였습니다.\n 잠시후 다시 이용해 주십시요.", Toast.LENGTH_SHORT).show();
			return;
		}

		String type = bellInfo.getBellType();
		// A Wi-Fi bell is not registered with RingtoneManager; only its path is handed to the
		// activity.
		if (BellConstants.LIST_CATEGRORY_CODE_WIFI.equals(type)) {
			wifiBell.setWifiFilePath(path, isWifi);
			Toast.makeText(wifiBell, (isWifi ? "WIFI" : "3G") + " 연결음으로 설정되었습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		// Type codes "102" and "103" select the notification sound. Every other non-Wi-Fi type,
		// including a null type, sets the ringtone.
		boolean isNotification = BellConstants.LIST_CATEGRORY_CODE_SMS.equals(type) || BellConstants.LIST_CATEGRORY_CODE_KAKAO.equals(type);
		RingtoneManager.setActualDefaultRingtoneUri(wifiBell,
				isNotification ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE, Uri.fromFile(new File(path)));
		Toast.makeText(wifiBell, (isNotification ? "알림음으로" : "벨소리로") + " 설정되었습니다.", Toast.LENGTH_SHORT).show();
	}
}
