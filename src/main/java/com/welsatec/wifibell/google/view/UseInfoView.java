/*
 * Shows the terms screen by replacing WifiBell's content view with use_info_view and attaching a
 * RegistButton; the context must be WifiBell.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.RegistButton;
import com.welsatec.wifibell.google.WifiBell;

/**
 * Terms of use and the price rules (R.string.use_info).
 */
public class UseInfoView {

	public UseInfoView(Context c) {
		WifiBell wifiBell = (WifiBell) c;
		wifiBell.setContentView(R.layout.use_info_view);
		new RegistButton(wifiBell);
	}
}
