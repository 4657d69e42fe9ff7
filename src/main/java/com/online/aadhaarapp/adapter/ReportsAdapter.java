/*
 * Backs a grid of reports by pairing the name at each index of one array with the drawable
 * resource ID at the same index of the other. Each call to getView inflates a fresh layout_reports
 * view; no recycled view is reused.
 */
package com.online.aadhaarapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.aadhaarapp.R;

public class ReportsAdapter extends BaseAdapter{

	private Context context;
	private String [] reportNames;
	private Integer[] reportImages;
	
	public ReportsAdapter(Context context, String [] reportNames, Integer[] reportImages){
		
		this.context = context;
		this.reportNames = reportNames;
		this.reportImages = reportImages;

	}

	@Override
	public int getCount() {

		// The count comes from the names array alone, so the images array must be at least as long
		// or getView throws at the extra positions.
		return reportNames.length;
	}
	@Override
	public Object getItem(int position) {
		
		return reportImages[position];
	}

	
	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View gridView;
	   
	     gridView = View.inflate(context, R.layout.layout_reports, null);
	     TextView tvReportName = (TextView)gridView.findViewById(R.id.tvReportName);
	     ImageView ivReportImage = (ImageView)gridView.findViewById(R.id.ivReportImage);
	    
	     tvReportName.setText(reportNames[position]);
	     ivReportImage.setImageResource(reportImages[position]);

	    return gridView;
	}

}
