/*
 * Shows store ringtones as numbered rows, each with its 1-based position and the song and singer
 * of a KTInfo item. setList replaces the backing list, whose items must all be KTInfo because
 * getView casts each one. Unlike the other getters, getCount tolerates a null list. Rows are
 * recycled through a Holder kept as the view's tag.
 */
package com.welsatec.wifibell.google.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.data.KTInfo;

import java.util.ArrayList;

public class StoreRingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<Object> useList;

	private KTInfo ktInfo = null;

	public StoreRingAdapter(Context context, int layout) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		this.useList = new ArrayList<Object>();

	}

	@Override
	public int getCount() {
		// Guards a null list, so setList(null) yields zero rows here instead of an exception.
		// getItem and getView still assume a non-null list, but a list widget only calls them for
		// positions below this count.
		return (useList == null) ? 0 : useList.size();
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

			holder.tvlistNo = (TextView) convertView
					.findViewById(R.id.tv_list_no);
			holder.tvlistTitle = (TextView) convertView
					.findViewById(R.id.tv_list_title);
			holder.tvlistArtist = (TextView) convertView
					.findViewById(R.id.tv_list_artist);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ktInfo = (KTInfo) useList.get(position);

		// The position is shown unpadded and 1-based: position 0 shows "1" and position 11 shows
		// "12".
		holder.tvlistNo.setText("" + (position + 1));

		holder.tvlistTitle.setText(ktInfo.getSong());
		holder.tvlistArtist.setText(ktInfo.getSinger());

		return convertView;
	}

	public void setList(Object list) {
		useList = (ArrayList<Object>) list;
	}

	class Holder {

		public TextView tvlistNo;
		public TextView tvlistTitle;
		public TextView tvlistArtist;

	}
}
