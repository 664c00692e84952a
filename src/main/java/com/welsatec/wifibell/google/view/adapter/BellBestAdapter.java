/*
 * Feeds a ranked chart list. Each row shows a two-digit rank, the song and singer of a KTInfo
 * item, and a cover image that the adapter's ImageLoader fetches from the item's image URL.
 * setList swaps in the backing list, which must hold only KTInfo objects because getView casts
 * every item. The list widget reads rows through getCount, getItem and getView. Row views are
 * recycled with a Holder stored as each view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.welsatec.wifibell.google.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.data.KTInfo;
import com.welsatec.wifibell.google.media.image.ImageLoader;

import java.util.ArrayList;

public class BellBestAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<Object> useList;
	private KTInfo ktInfo = null;

	public ImageLoader imageLoader;

	public BellBestAdapter(Context context, int layout) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		// Starts empty, so getCount returns 0 until setList supplies data.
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

			holder.tvRanking = (TextView) convertView
					.findViewById(R.id.tv_ranking);

			holder.tvlistTitle = (TextView) convertView
					.findViewById(R.id.tv_best_title);
			holder.tvlistArtist = (TextView) convertView
					.findViewById(R.id.tv_best_artist);

			holder.ivlistImage = (ImageView) convertView
					.findViewById(R.id.iv_list_best);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// This field is reused on every call, so it only holds the item of the row most recently
		// bound.
		ktInfo = (KTInfo) useList.get(position);

		// Ranks below 10 are padded to two digits: position 0 shows "01", position 8 shows "09",
		// and position 9 shows "10" through the else branch.
		if (position < 9) {
			holder.tvRanking.setText("0" + (position + 1));
		} else {
			holder.tvRanking.setText("" + (position + 1));
		}

		// Positions 0 to 2 (ranks 01 to 03) are drawn red, and every later rank blue; both
		// branches set a colour because a recycled view keeps its last one.
		if (position < 3) {
			holder.tvRanking.setTextColor(Color.parseColor("#ff0000"));
		} else {
			holder.tvRanking.setTextColor(Color.parseColor("#0000FF"));

		}

		holder.tvlistTitle.setText(ktInfo.getSong());
		holder.tvlistArtist.setText(ktInfo.getSinger());

		imageLoader.DisplayImage(ktInfo.getImgurl(), holder.ivlistImage);

		return convertView;
	}

	public void setList(Object list) {
		useList = (ArrayList<Object>) list;
	}

	class Holder {

		public TextView tvRanking;
		public TextView tvlistTitle;
		public TextView tvlistArtist;

		public ImageView ivlistImage;

	}
}
