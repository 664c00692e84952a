/*
 * Feeds a song list whose item type depends on the global menu state WifiBell.curMenu, which
 * getView reads for every row. For the ring, best and new menus, items are KTInfo rows with title,
 * singer and cover image. For any other menu, they are BellInfo rows with only title and singer.
 * The list passed to setList must match the current menu, since each item is cast to the type that
 * branch expects; a mismatch throws ClassCastException. Holder keeps a row's views as its tag, so
 * recycled rows skip findViewById.
 */
package com.welsatec.wifibell.google.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.BellInfo;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.media.image.ImageLoader;
import com.welsatec.wifibell.google.type.MenuType;

import java.util.ArrayList;

public class BellListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<Object> useList;
	private KTInfo ktInfo = null;
	private BellInfo bellInfo = null;
	public ImageLoader imageLoader;

	public BellListAdapter(Context context, int layout) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		// Starts empty, so no rows show before setList is called.
		useList = new ArrayList<Object>();

		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return useList.size();
	}

	@Override
	public Object getItem(int position) {
		return useList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {

			convertView = inflater.inflate(layout, parent, false);
			holder = new Holder();

			holder.tvlistTitle = (TextView) convertView
					.findViewById(R.id.tv_list_title);
			holder.tvlistArtist = (TextView) convertView
					.findViewById(R.id.tv_list_artist);

			holder.lvlistImage = (ImageView) convertView
					.findViewById(R.id.lv_list_image);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The menu is checked per row at bind time, so the branch follows curMenu as it is now,
		// not as it was when the list was set.
		if (WifiBell.curMenu == MenuType.MENU_RING || WifiBell.curMenu == MenuType.MENU_BEST || WifiBell.curMenu == MenuType.MENU_NEW) {
			ktInfo = (KTInfo) useList.get(position);

			holder.tvlistTitle.setText(ktInfo.getSong());
			holder.tvlistArtist.setText(ktInfo.getSinger());

			imageLoader.DisplayImage(ktInfo.getImgurl(),
					holder.lvlistImage);

		} else {
			bellInfo = (BellInfo) useList.get(position);

			holder.tvlistTitle.setText(bellInfo.getBellTitle());
			holder.tvlistArtist.setText(bellInfo.getBellSinger());
		}

		return convertView;
	}

	public void setList(Object list) {
		useList = (ArrayList<Object>) list;
	}

	class Holder {

		public TextView tvlistTitle;
		public TextView tvlistArtist;

		public ImageView lvlistImage;

	}
}
