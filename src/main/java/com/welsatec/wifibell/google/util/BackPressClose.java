package com.welsatec.wifibell.google.util;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * The back key's "press again to close": the first press shows a toast, a second one within two
 * seconds finishes the activity.
 */
public class BackPressClose {
	private Activity activity;
	private long backKeyPressedTime = -1;

	public BackPressClose(Activity activity) {
		this.activity = activity;
	}

	public void onBackPressed() {
		if (backKeyPressedTime < 0 || SystemClock.elapsedRealtime() > backKeyPressedTime + 2000) {
			backKeyPressedTime = SystemClock.elapsedRealtime();
			Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
		} else {
			activity.finish();
		}
	}
}
