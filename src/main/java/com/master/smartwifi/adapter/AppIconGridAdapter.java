/*
 * Supplies grid cells that each show the icon of one app from a list of AppNetInfo entries.
 * getView inflates a cell only when the grid offers no recycled view, fills its icon through
 * AppIconLoader from the entry's package name, and stores the entry as the cell's tag.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.AppNetInfo;
import com.master.smartwifi.util.AppIconLoader;

import java.util.List;

public final class AppIconGridAdapter  extends BaseAdapter {
	
	/**
	 * May be null; getCount then reports zero, so the grid asks for no cells.
	 */
	private List<AppNetInfo> items;
	private Context context;
	
	public AppIconGridAdapter(Context context,List<AppNetInfo> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return items == null ? null : items.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int arg0, View view, ViewGroup viewGroup) {
		if(view == null){
			LayoutInflater inflater = (LayoutInflater)viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.buttery_saver_gridview_item, null);
		}
		
		final AppNetInfo appNetInfo = (AppNetInfo)getItem(arg0);
		ImageView imageView = (ImageView) view.findViewById(R.id.grid_icon);
		AppIconLoader.setImage(appNetInfo.packageName,context.getPackageManager(), imageView);
		// The tag lets code holding a cell, such as a click handler, get its AppNetInfo back
		// without tracking positions.
		view.setTag(appNetInfo);
		
		return view;
	}
	
}
