/*
 * Shows the failure categories on the one-tap connect failure report page, one OperationBean per
 * cell drawn as a font glyph and a name. The adapter keeps the caller's list reference, so the
 * caller's changes appear after notifyDataSetChanged. Cells are recycled through an
 * OperationViewHolder kept as the view tag.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.OperationBean;
import com.master.smartwifi.view.FontIconView;

import java.util.ArrayList;

/**
 * 一键连接失败上报页面的Adapter
 */
public final class OperationAdapter extends BaseAdapter {
	/**
	 * The caller's list itself, assigned in the constructor without copying.
	 */
	ArrayList<OperationBean> items;
	Context context;

	public OperationAdapter(Context context, ArrayList<OperationBean> items) {
		this.items = items;
		this.context = context;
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
		OperationBean item = items.get(position);

		OperationViewHolder viewHolder;

		// Inflates only when no recycled cell is offered; later binds reuse the views found here.
		if (convertView == null) {
			viewHolder = new OperationViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_operation, null);
			viewHolder.iconView = (FontIconView) convertView.findViewById(R.id.item_gridview_icon);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_gridview_text);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (OperationViewHolder) convertView.getTag();
		}

		// Colour and alpha are set on every bind, based on the item at this position.
		// Type 5 uses the key colour, and type 0 is dimmed to 20%.
		if (item.getType() == 5) {
			// Alpha is set back to 1 in the non-dimmed branches because a recycled cell may have
			// been dimmed by a type 0 item.
			viewHolder.iconView.setAlpha(1f);
			viewHolder.iconView.setTextColor(context.getResources().getColor(R.color.key_color));
			viewHolder.textView.setAlpha(1f);
		} else if (item.getType() == 0) {
			viewHolder.iconView.setAlpha(0.2f);
			viewHolder.iconView.setTextColor(context.getResources().getColor(R.color.drawer_menu_icon));
			viewHolder.textView.setAlpha(0.2f);
		} else {
			viewHolder.iconView.setAlpha(1f);
			viewHolder.iconView.setTextColor(context.getResources().getColor(R.color.drawer_menu_icon));
			viewHolder.textView.setAlpha(1f);
		}

		// The icon text is a glyph string taken from the bean and drawn by FontIconView.
		viewHolder.iconView.setText(item.getIcon());
		viewHolder.textView.setText(item.getOperationName());
		return convertView;
	}

}
