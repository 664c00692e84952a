package com.welsatec.wifibell.google.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.BellInfo;

/**
 * Streams a preview into the activity's MediaPlayer: the one playing is released first, the new
 * one is prepared off the UI thread and started when ready, unless it was released meanwhile.
 */
public class BellPlayer extends AsyncTask<Void, Void, Boolean> {
	private WifiBell wifiBell;
	private String soundURL;
	private MediaPlayer mp;

	public BellPlayer(Context context, BellInfo bellInfo) {
		this(context, context.getString(R.string.url_bell_server) + bellInfo.getFilePath());
	}

	public BellPlayer(Context context, String soundURL) {
		this.wifiBell = (WifiBell) context;
		this.soundURL = soundURL;
	}

	@Override
	protected void onPreExecute() {
		wifiBell.releaseMp();
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_RING);
		wifiBell.setMp(mp);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			mp.setDataSource(wifiBell, Uri.parse(soundURL));
			mp.prepare();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean prepared) {
		if (prepared && wifiBell.getMp() == mp) {
			mp.start();
		}
	}
}
