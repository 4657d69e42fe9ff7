/*
 * Fills a list or grid with fixed entries, each a name and an icon resource taken from two
 * parallel arrays at the same index.
 */
package com.online.aadhaarapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.aadhaarapp.R;

public class MyAccountAdapter extends BaseAdapter{
	
	private String[] names;
	private Integer[] icons;
	private Context	context;
	
	
	public MyAccountAdapter(Context context , String[] names, Integer[] icons) {
		
		this.context = context;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// Count comes from names, so icons needs at least as many entries or getView throws at the
		// first missing index.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the icon resource ID for the position, not the name.
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on each call; convertView is not reused.
		View row = View.inflate(context, R.layout.layout_myaccount, null);
		
		TextView tvName = (TextView)row.findViewById(R.id.tvAccountName);
		ImageView ivIcon = (ImageView)row.findViewById(R.id.ivAccountImage);
		
		tvName.setText(names[position]);
		ivIcon.setImageResource(icons[position]);
		
		
		return row;
	}

}
