/*
 * Shows a list of CodeInfo categories, one row each with a fixed icon and the item's name. setList
 * stores the caller's list itself rather than a copy, so getView reads whatever that list holds
 * when a row is bound. Rows are recycled through a CategoryHolder kept as the view's tag.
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
import com.welsatec.wifibell.google.data.CodeInfo;
import com.welsatec.wifibell.google.view.holder.CategoryHolder;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<CodeInfo> useList;

	public CategoryAdapter(Context context, int layout) 
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
		// Starts empty, so getCount returns 0 before setList.
		this.useList = new ArrayList<CodeInfo>();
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
		CategoryHolder holder;

		if (convertView == null)
		{

			convertView = inflater.inflate(layout, parent, false);
			holder = new CategoryHolder();

			holder.lmIvIcon = (ImageView) convertView.findViewById(R.id.iv_category_icon);
			holder.lmTvTitle = (TextView) convertView.findViewById(R.id.tv_category_title);

			convertView.setTag(holder);
		}
		else
		{
			holder = (CategoryHolder) convertView.getTag();
		}
		
		// Every row gets the same drawable, icon1; only the title comes from the item at this
		// position.
		holder.lmIvIcon.setImageResource(R.drawable.icon1);
		holder.lmTvTitle.setText(useList.get(position).getName());
		
		return convertView;
	}

	public void setList(ArrayList<CodeInfo> list)
	{
		this.useList = list;
	}
}
