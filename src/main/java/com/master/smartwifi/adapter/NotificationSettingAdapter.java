/*
 * Lists installed packages with a name, an icon and a check-box-style background for notification
 * settings. getView inflates a row only when none is recycled, but it looks up the row's three
 * views on every call. It then fills them from the PackageItem at that position. The check
 * background depends only on the item's systemApp flag.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.PackageItem;
import com.master.smartwifi.util.AppIconLoader;

import java.util.List;

public final class NotificationSettingAdapter extends BaseAdapter {

	private List<PackageItem> items;
	private PackageManager packageManager;
	private Context context;

   public NotificationSettingAdapter(Context context, List<PackageItem> list){
		 this.context = context;
		 this.items = list;
		 this.packageManager = context.getPackageManager();
	}



	@Override
	public final int getCount() {
       // A null list counts as empty.
       return items == null?0:items.size();
	}



	@Override
	public final Object getItem(int position) {
		// Items are not exposed through the adapter: every position reports null here and id 0
		// below, so callers work from their own list.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
       if(convertView == null){
    	   LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	   convertView = inflater.inflate(R.layout.notification_setting_item, null);
       }
       final PackageItem packageItem = items.get(position);
       ImageView appicon = (ImageView)convertView.findViewById(R.id.app_icon);
       TextView checkBox = (TextView)convertView.findViewById(R.id.check_box);
       TextView appName = (TextView)convertView.findViewById(R.id.app_name);
       appName.setText(packageItem.appName);
       AppIconLoader.setImage(packageItem.packageName,packageManager, appicon);
       // Both branches set a background, so a recycled row never keeps the previous app's check
       // look.
       if(packageItem.systemApp){
    	   checkBox.setBackgroundResource(R.drawable.checked);
        }else
    	   checkBox.setBackgroundResource(R.drawable.checkbox_notification);
		return convertView;
	}

}
