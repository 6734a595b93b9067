/*
 * Lists apps with their current download and upload speed text, an ignored marker and a count of
 * TCP connections. getView inflates a row and builds a NetworkSpeedViewHolder only for a fresh
 * row. Recycled rows carry the holder as their tag, so each call only rebinds the icon, texts and
 * gravity from the AppInfo2 at that position. Speed and name texts arrive ready-made from
 * AppInfo2, and only the connection count is formatted here. Text gravity is decided once, in the
 * constructor, from the layout direction.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.AppInfo2;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.LanguageManager;

import java.util.List;

public final class NetworkSpeedAdapter extends BaseAdapter {
	Context context;
	List<AppInfo2> items;
	PackageManager packageManager;
	/**
	 * Starts as left and is replaced in the constructor by right when LanguageManager reports a
	 * reversed layout.
	 */
	private int gravity =  Gravity.LEFT;

	public NetworkSpeedAdapter(Context context, List<AppInfo2> list) {
		this.context = context;
		this.items = list;
		this.packageManager = context.getPackageManager();
		this.gravity = LanguageManager.isLayoutReverse(context) ? Gravity.RIGHT : Gravity.LEFT;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the AppInfo2, so callers that want the entry must index
		// the list.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup par) {
		AppInfo2 appInfo = items.get(position);
		NetworkSpeedViewHolder networkSpeedViewHolder = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_network_speed, null);
			networkSpeedViewHolder = new NetworkSpeedViewHolder(this);
			networkSpeedViewHolder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
			networkSpeedViewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
			networkSpeedViewHolder.sizeView = (TextView) view.findViewById(R.id.tv_flow_size);
			networkSpeedViewHolder.ignoreView = (TextView) view.findViewById(R.id.ignore_text);
			networkSpeedViewHolder.uploadView = (TextView) view.findViewById(R.id.tv_flow_size_upload);
			//在速度旁边显示连接数量
			networkSpeedViewHolder.connectCountView = (TextView) view.findViewById(R.id.network_connect_count);
			view.setTag(networkSpeedViewHolder);
		} else {
			networkSpeedViewHolder = (NetworkSpeedViewHolder) view.getTag();
		}

		AppIconLoader.setImage(appInfo.getpName(), packageManager, networkSpeedViewHolder.iconView);
		if (appInfo.isIgnoreApp()) {
			networkSpeedViewHolder.ignoreView.setText(R.string.ignored);
		} else {
			// The label is cleared explicitly because a recycled row may still show the ignored
			// label of an earlier app.
			networkSpeedViewHolder.ignoreView.setText("");
		}
		//right-align the speed texts in RTL layouts
		networkSpeedViewHolder.sizeView.setGravity(gravity);
		networkSpeedViewHolder.uploadView.setGravity(gravity);
		networkSpeedViewHolder.sizeView.setText(appInfo.getDownSpeed());
		networkSpeedViewHolder.uploadView.setText(appInfo.getUpSpeed());
		networkSpeedViewHolder.nameView.setText(appInfo.getName());
		//TCP连接数量
		final int connectedCount = appInfo.getTcpEstablishedCount()+appInfo.getTcpListenCount();
		final String formatConnectNumber = FormatUtils.formatNumber(context, connectedCount);
		networkSpeedViewHolder.connectCountView.setText(formatConnectNumber);
		return view;
	}
}
