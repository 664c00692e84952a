/*
 * Shows search results as numbered rows: each row's number is its 1-based position, followed by
 * the song and singer of a KTInfo item. setList replaces the backing list, whose items must all be
 * KTInfo because getView casts each one. No image is loaded for these rows. Rows are recycled
 * through a Holder kept as the view's tag, so findViewById runs only when a view is first
 * inflated.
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

public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<Object> useList;
	private KTInfo ktInfo = null;

	public SearchListAdapter(Context context, int layout) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		useList = new ArrayList<Object>();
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

		// This field is reused across calls and holds only the last bound item.
		ktInfo = (KTInfo) useList.get(position);

		
		// The number is position plus one with no padding: position 0 shows "1" and position 9
		// shows "10".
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
