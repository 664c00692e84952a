/*
 * Extends ProgressDialog with a static show() that sets the title, message, indeterminate mode,
 * cancelability and cancel listener, then shows the dialog and returns it so the caller can
 * dismiss it later.
 */
package com.welsatec.wifibell.google.view.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The small progress dialog every screen shows while it loads; dismiss() closes it.
 */
public class CustomProgress extends ProgressDialog {

	public CustomProgress(Context context) {
		super(context);
	}

	public static CustomProgress show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		// With cancelable true, the back key closes the dialog and the cancel listener runs, if
		// one was given.
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
