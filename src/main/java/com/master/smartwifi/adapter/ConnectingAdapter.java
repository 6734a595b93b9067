/*
 * Backs the list of connection steps on the WiFi retry screen. Callers append a ContentBean with
 * addProgress and later overwrite the newest step with refreshProgress. Neither method calls
 * notifyDataSetChanged, so the owner must do that before the list redraws. getView recycles rows
 * through a ConnectingViewHolder kept as the view tag, sets the step text and uses the bean's type
 * to show either a spinner or a result glyph.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.ContentBean;
import com.master.smartwifi.view.CustomTextView;
import com.master.smartwifi.view.FontIconView;

import java.util.ArrayList;

/**
 * 重试连接WiFi页面的下面的list列表中item加载成功的adapter
 */
public final class ConnectingAdapter extends BaseAdapter {
	/**
	 * Steps in display order; the last entry is the only one refreshProgress changes.
	 */
	ArrayList<ContentBean> items = new ArrayList<>();
	Context context;

	public ConnectingAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Adds a new step at the bottom without notifying the list.
	 */
	public void addProgress(ContentBean msg) {
		items.add(msg);
	}

	@Override

	public int getCount() {
		return items.size();
	}

	@Override

	public Object getItem(int position) {
		return items.get(position);
	}

	@Override

	public long getItemId(int position) {
		return position;
	}

	@Override

	public View getView(int position, View convertView, ViewGroup parent) {
		ContentBean item = items.get(position);
		ConnectingViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as tag lets
		// later binds skip findViewById.
		if (convertView == null) {

			holder = new ConnectingViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wificonnecting, null);
			holder.textView = (CustomTextView) convertView.findViewById(R.id.wifikey_operation_string);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.wifikey_loading_progress);
			holder.resultIcon = (FontIconView) convertView.findViewById(R.id.connecting_result);
			convertView.setTag(holder);
		} else {
			holder = (ConnectingViewHolder) convertView.getTag();
		}

		holder.textView.setText(item.getContent());

		// Type 0 shows the spinner, 1 the hook glyph in the green colour, 2 the other glyph in the
		// error red. Any other type leaves visibility and glyph as the recycled row last had them.
		switch (item.getType()) {
			case 0:
				holder.progressBar.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the hidden view's space, so swapping spinner
				// and icon does not move the text.
				holder.resultIcon.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.resultIcon.setVisibility(View.VISIBLE);
				holder.resultIcon.setText(context.getResources().getString(R.string.icon_hook_circle));
				holder.resultIcon.setTextColor(context.getResources().getColor(R.color.progress_green));
				break;
			case 2:
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.resultIcon.setVisibility(View.VISIBLE);
				holder.resultIcon.setText(context.getResources().getString(R.string.icon_sideslip_about));
				holder.resultIcon.setTextColor(context.getResources().getColor(R.color.result_error_red_color));
				break;
			default:
				break;
		}

		return convertView;
	}

	/**
	 * Copies content and type from msg into the existing last item instead of adding one; the list
	 * must not be empty, or items.get(-1) throws IndexOutOfBoundsException.
	 */
	public void refreshProgress(ContentBean msg) {
		items.get(items.size() - 1).setContent(msg.getContent());
		items.get(items.size() - 1).setType(msg.getType());
	}
}
