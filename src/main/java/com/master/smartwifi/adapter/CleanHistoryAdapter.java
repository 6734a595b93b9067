/*
 * Shows a list of app usage records, one row per record, with the app icon, its name, the data it
 * used, its peak download speed, how many times it was blocked and an optional "ignored" label.
 * Row views are inflated once and then reused. A CleanHistoryHolder stored in each row's tag keeps
 * that row's child views, so later calls only rebind the text and the icon.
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
import com.master.smartwifi.beans.AppUsageRecord;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.util.TrafficStatsUtils;

import java.util.List;

public final class CleanHistoryAdapter extends BaseAdapter {

	/**
	 * The constructor caches the package manager so that AppIconLoader can resolve icons on every
	 * bind without asking the context again.
	 */
	Context context;
	List<AppUsageRecord> items;
	PackageManager packageManager;

	public CleanHistoryAdapter(Context context, List<AppUsageRecord> items) {
		this.context = context;
		this.items = items;
		packageManager = context.getPackageManager();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the boxed position, not the AppUsageRecord. Callers that want the record must
		// index into the list themselves.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final AppUsageRecord record = this.items.get(position);
		CleanHistoryHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context)
					.inflate(R.layout.item_clean_history, null);
			holder = new CleanHistoryHolder(this);
			holder.icon = ((ImageView) convertView.findViewById(R.id.iv_icon));
			holder.name = ((TextView) convertView.findViewById(R.id.tv_name));
			holder.blockTimes = ((TextView) convertView.findViewById(R.id.block_times));
			holder.speed = ((TextView) convertView.findViewById(R.id.max_download_speed));
			holder.dataUsage = ((TextView) convertView.findViewById(R.id.use_mobile_data));
			holder.ignoreText = ((TextView) convertView.findViewById(R.id.ignore_text));
			convertView.setTag(holder);
		} else {
			holder = (CleanHistoryHolder) convertView.getTag();
		}
		// The icon is looked up by package name on every bind, so a recycled row gets the new
		// record's icon and not the old one.
		AppIconLoader.setImage(record.getpName(), this.packageManager, holder.icon);

		if (record.isIgnore()) {
			holder.ignoreText.setText(R.string.ignored);
		} else {
			// The label is cleared explicitly because a recycled row may still show "ignored" from
			// the record it showed before.
			holder.ignoreText.setText("");
		}

		holder.dataUsage.setText(TrafficStatsUtils.formatFileSize(this.context, record.getUseData()));
		// The speed uses the same size formatter as the data usage, with "/s" appended to turn a
		// byte count into a rate.
		holder.speed.setText(TrafficStatsUtils.formatFileSize(this.context, record.getMaxDownloadSpeed()) + "/s");
		holder.blockTimes.setText(this.context.getResources().getString(R.string.blocked) + " " + record.getCleanTimes());
		holder.name.setText(record.getName());
		return convertView;
	}
}
