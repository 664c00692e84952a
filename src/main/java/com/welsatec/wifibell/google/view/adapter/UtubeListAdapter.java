/*
 * Lists video entries, each a map of strings read by the keys "title", "artist" and "id". getView
 * fills the two text views from the first two keys. It builds a thumbnail URL from
 * BellConstants.URL_UTUBE_IMAGE_LIST, the id and the suffix "/2.jpg", and hands it with the row's
 * image view to the adapter's ImageLoader. setList replaces the backing list with the caller's
 * list of such maps. Rows are recycled through a Holder kept as the view's tag.
 */
package com.welsatec.wifibell.google.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatec.wifibell.google.BellConstants;
import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.media.image.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class UtubeListAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<Map<String, String>> useList;
	private Map<String, String> utubeMap = null;
	public ImageLoader imageLoader;
	
	public UtubeListAdapter(Context context, int layout) 
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		// Starts empty, so getCount returns 0 until setList is called.
		this.useList = new ArrayList<Map<String, String>>();
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount()
	{
		return useList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return useList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Holder holder;

		if (convertView == null)
		{

			convertView = inflater.inflate(layout, parent, false);
			holder = new Holder();

			holder.tvUtubeTitle = (TextView) convertView.findViewById(R.id.tv_utube_title);
			holder.tvUtubeArtist = (TextView) convertView.findViewById(R.id.tv_utube_artist);

			holder.lvUtubeImage = (ImageView) convertView.findViewById(R.id.lv_utube_image);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// This field is reused per call and only holds the map of the last bound row.
		utubeMap = useList.get(position);
		holder.tvUtubeTitle.setText(utubeMap.get("title"));
		holder.tvUtubeArtist.setText(utubeMap.get("artist"));

		// A missing "id" key makes Map.get return null, which string concatenation turns into the
		// text "null" inside the URL.
		imageLoader.DisplayImage(BellConstants.URL_UTUBE_IMAGE_LIST+utubeMap.get("id")+"/2.jpg", holder.lvUtubeImage);

		return convertView;
	}

	public void setList(Object list)
	{
		useList = (ArrayList<Map<String, String>>)list;
	}
	
	class Holder
	{

		public TextView tvUtubeTitle;
		public TextView tvUtubeArtist;

		public ImageView lvUtubeImage;

	}
}
