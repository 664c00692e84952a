/*
 * Builds a one-button notice. Builder collects the title, the message, and the button text with
 * its listener, and create() inflates custom_dialog and fills its views from those values. The
 * button forwards clicks to the caller's listener, passing the dialog and BUTTON_POSITIVE.
 */
package com.welsatec.wifibell.google.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsatec.wifibell.google.R;

/**
 * A notice dialog: title, message and one button whose listener the caller gives.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * The type names the kind of notice ("JOIN"); every kind shows the same layout.
		 */
		public CustomDialog create(String type) {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.custom_dialog);
			((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
			Button btnPositive = (Button) dialog.findViewById(R.id.btn_dialog_positive);
			btnPositive.setText(positiveButtonText);
			// The title, message and button text are copied at create time, but the listener field
			// is read on each click, so a later setPositiveButton on the same Builder changes what
			// this dialog calls.
			btnPositive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Nothing here dismisses the dialog; the listener must do that if the dialog
					// should close.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			return dialog;
		}
	}
}
