/*
 * Feeds the nearby WiFi list in WifiConnectFragment and folds it to the first four networks until
 * the user taps the external show-more view. setData replaces the backing list. getCount returns
 * the visible count and also updates the show-more view's visibility and label whenever size or
 * expanded state has changed since its last call. getView maps connect status, key status, safety
 * test result and historic speed onto each row, taking strings from the host fragment.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.lockscreen.WifiConnectFragment;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.RedTipFontIconView;
import com.master.smartwifi.view.WifiIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接设置Fragment中在附近wifi上的Adapter
 */
public final class WifiListAdapter extends BaseAdapter {
	/**
	 * Tapping it flips expanded and refreshes. Its visibility and label are managed in getCount.
	 */
	private final TextView showMoreView;

	private final List<WifiInfo2> data = new ArrayList<>();
	private Context context;
	private WifiConnectFragment host;
	boolean expanded = false;

	/**
	 * Static, so the fold limit is shared by all instances.
	 */
	private static int maxVisibleCount = 4;
	/**
	 * Together with lastExpanded, records what getCount last saw; the starting -1 forces an update
	 * on the first call.
	 */
	private int lastCount = -1;
	private boolean lastExpanded = true;


	public WifiListAdapter(Context context, WifiConnectFragment host, TextView showMoreView) {
		this.context = context;
		this.host = host;
		this.showMoreView = showMoreView;
		this.showMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				notifyDataSetChanged();
			}
		});
	}

	private String getStringById(int id) {
		return host.getString(id);
	}

	@Override
	public int getCount() {
		final int size = data == null ? 0 : data.size();
		// showMoreView is touched only when size or state changed, not on every getCount call.
		if (lastExpanded != expanded || lastCount != size) {
			lastCount = size;
			lastExpanded = expanded;
			// With 4 or fewer networks the toggle is hidden; with more it shows and its label
			// matches the current state.
			if (size <= maxVisibleCount) {
				showMoreView.setVisibility(View.GONE);
			} else {
				showMoreView.setVisibility(View.VISIBLE);
				showMoreView.setText(expanded ? R.string.show_less : R.string.show_more);
			}
		}
		// Example: 7 networks give 4 collapsed and 7 expanded; 3 give 3 either way; exactly 4
		// gives 4 either way.
		return expanded || size < maxVisibleCount ? size : maxVisibleCount;
	}

	/**
	 * Returns the live backing list; callers changing it bypass setData.
	 */
	public List<WifiInfo2> getData() {
		return data;
	}

	public int getDataSize() {
		int resultLength = 0;
		resultLength = data == null ? 0 : data.size();
		return resultLength;
	}

	@Override
	public WifiInfo2 getItem(int position) {
		WifiInfo2 result = null;
		// An out-of-range position returns null instead of throwing.
		if(position >= 0 && position < data.size()){
			result = data.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WifiInfo2 info = data.get(position);

		WifiViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new WifiViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_connect, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.wifi_name);
			viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.wifi_description);
			viewHolder.iconView = (WifiIconView) convertView.findViewById(R.id.wifi_icon);
			viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.item_linearLayout);
			viewHolder.tipIcon = (RedTipFontIconView) convertView.findViewById(R.id.wifi_detail);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.connecting_progressBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WifiViewHolder) convertView.getTag();
		}

		// 判断连接状态
		switch (info.getStatus()) {
			// Status 1 or 2 hides spinner and tip, 3 or 4 shows the hook glyph, and 5 shows the
			// spinner. Other values keep what the recycled row had.
			case 1:
			case 2:
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.tipIcon.setVisibility(View.GONE);
				break;
			case 3:
			case 4:
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.tipIcon.setVisibility(View.VISIBLE);
				viewHolder.tipIcon.setText(R.string.icon_hook);
				viewHolder.tipIcon.setTextColor(context.getResources().getColor(R.color.key_color));
				break;
			case 5:
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.tipIcon.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// Key status 2 runs after the status switch and overrides its result with the key glyph.
		switch (info.getKeystatus()) {
			case 2:
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.tipIcon.setVisibility(View.VISIBLE);
				viewHolder.tipIcon.setText(R.string.icon_key_connect);
				viewHolder.tipIcon.setTextColor(context.getResources().getColor(R.color.key_color));
				break;
			default:
				break;
		}

		viewHolder.linearLayout.setVisibility(View.VISIBLE);
		viewHolder.iconView.setStyle(info.getType());

		//设置信号等级
		if (host.getActivity() != null && !host.getActivity().isFinishing()) {
			// The level is set only while the host activity is alive; otherwise the recycled row
			// keeps its previous level.
			viewHolder.iconView.setLevel(FormatUtils.levelPercentAndSingleImprove(info.getLevel()));
		}

		viewHolder.nameText.setText(info.getSsid());

		String description = "";

		// Safety results 1 to 5 each pick one label; case 5 falls into default, which only breaks,
		// so any other value leaves the description empty.
		switch (info.getSafeTestResult()) {
			case 1:
				description = getStringById(R.string.wifi_not_encryption);
				break;
			case 2:
				description = getStringById(R.string.dns_hijacking);
				break;
			case 3:
				description = getStringById(R.string.arp_attack);
				break;
			case 4:
				description = getStringById(R.string.ssl_hijacking);
				break;
			case 5:
				description = getStringById(R.string.wifi_safe);
			default:
				break;
		}

		// A non-zero historic speed is appended after ", " or, with no safety label, shown alone
		// as the speed label plus the formatted speed.
		if (info.getHistorySpeed() != 0 && host.getActivity() != null && !host.getActivity().isFinishing()) {
			if (TextUtils.isEmpty(description)) {
				description = getStringById(R.string.speed) + SystemUtils.formatSpeed(info.getHistorySpeed());
			} else {
				description += ", " + getStringById(R.string.speed) + SystemUtils.formatSpeed(info.getHistorySpeed());
			}
		}

		viewHolder.descriptionText.setText(description);
		// An empty description hides the line, so the row does not keep a blank gap.
		viewHolder.descriptionText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
		viewHolder.tipIcon.setClickable(false);

		return convertView;
	}

	/**
	 * 设置list数据
	 */
	public void setData(List<WifiInfo2> list) {
		// Clears and then copies, so a null list empties the adapter. It does not notify the list.
		data.clear();

		if (list != null) {
			data.addAll(list);
		}
	}

}
