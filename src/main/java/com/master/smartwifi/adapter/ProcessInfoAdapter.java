/*
 * Lists running processes with an icon, a name, CPU and memory figures, and an action button whose
 * role depends on the process type. The constructor reads the two format strings from resources
 * once. getView reuses a ProcessInfoViewHolder from recycled rows and fills it from the
 * ProcessInfo at that position. Type 0 rows get a stop button that opens the app's details through
 * ApplicationEx and logs a Flurry event. Every other type shows a gray system label with no click
 * action.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.ProcessInfo;
import com.master.smartwifi.util.AppIconLoader;

import java.util.List;

public final class ProcessInfoAdapter extends BaseAdapter {

	List<ProcessInfo> items;
	Context context;
	String cpuFormat;
	/**
	 * memFormat receives a float of megabytes, so its placeholder must accept a floating value, or
	 * String.format throws.
	 */
	String memFormat;

	public ProcessInfoAdapter(List<ProcessInfo> list, Context context2) {
		items = list;
		context = context2;
		cpuFormat = context.getResources().getString(R.string.cpu_percent);
		memFormat = context.getResources().getString(R.string.mem_string);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position, not the ProcessInfo.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		final ProcessInfo processInfo = items.get(position);
		ProcessInfoViewHolder processInfoViewHolder = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_process_info, null);
              processInfoViewHolder = new ProcessInfoViewHolder(this);
			processInfoViewHolder.iconView = (ImageView) view.findViewById(R.id.nativeAdIcon);
			processInfoViewHolder.titleView = (TextView) view.findViewById(R.id.nativeAdTitle);
			processInfoViewHolder.actionButton = (Button) view.findViewById(R.id.nativeAdCallToAction);
			processInfoViewHolder.cpuView = (TextView) view.findViewById(R.id.cpu_info);
			processInfoViewHolder.memView = (TextView) view.findViewById(R.id.mem_info);
			view.setTag(processInfoViewHolder);
		} else {
			processInfoViewHolder = (ProcessInfoViewHolder) view.getTag();
		}

		String pName = processInfo.getpName();

		PackageManager packageManager = context.getPackageManager();

		AppIconLoader.setImage(pName, packageManager, processInfoViewHolder.iconView);

		processInfoViewHolder.titleView.setText(processInfo.getAppName());
		processInfoViewHolder.cpuView.setText(String.format(cpuFormat, processInfo.getPercentCPU()));
		// Memory is divided by 1024.0f before formatting, e.g. 20480 becomes 20.0, shown at the
		// precision memFormat sets.
		processInfoViewHolder.memView.setText(String.format(memFormat, processInfo.getMemorySize() / 1024.0f));

		if (processInfo.getType() == 0) {
			processInfoViewHolder.actionButton.setText(R.string.stop_app);
			// -1 is the int value of opaque white, 0xFFFFFFFF.
			processInfoViewHolder.actionButton.setTextColor(-1);
			processInfoViewHolder.actionButton.setBackgroundResource(R.drawable.selector_btn_main);
			// A new listener on each bind captures this row's processInfo, so a recycled button
			// never acts on an earlier process.
			processInfoViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ApplicationEx.showInstalledAppDetails(context, processInfo.getpName(), 1);
					FlurryAgent.logEvent("\u5b9e\u65f6\u8fdb\u7a0b--\u505c\u6b62");
				}
			});
		} else {
			processInfoViewHolder.actionButton.setBackgroundResource(R.drawable.shape_gray3_bg);
			processInfoViewHolder.actionButton.setText(R.string.system);
			// The listener is cleared so a recycled stop button no longer opens the previous
			// process's details.
			processInfoViewHolder.actionButton.setOnClickListener(null);
		}
		return view;
	}
}
