/*
 * Plain holder for one category row's icon and title views.
 */
package com.welsatec.wifibell.google.view.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class CategoryHolder {
	public ImageView lmIvIcon;
	public TextView lmTvTitle;
}
