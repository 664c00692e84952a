/*
 * Builds and immediately shows a modal alert with a title, a message and a single confirm button.
 */
package com.welsatec.wifibell.google.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	public static void showAlert(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// It cannot be cancelled, so back or an outside tap won't close it; the empty listener
		// relies on the button's default dismissal.
		builder.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}	
}
