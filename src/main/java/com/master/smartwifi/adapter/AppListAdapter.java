/*
 * Backs a list of apps with one of two row layouts chosen by mode: mode 0 uses white_list_item
 * rows, mode 1 uses nowhite_list_item rows, and any other mode yields no view at all. Each row
 * shows the app icon, a label looked up from the package name, and a caption chosen by the item's
 * type. Tapping a row's container first requests a redraw, then hands the tagged AppDataUsage to
 * the hosting AppIgnoreListActivity through setAPP, then calls the listener's delete in mode 0 or
 * add in mode 1. The context must therefore be an AppIgnoreListActivity, and setListener must be
 * called before any row is tapped.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.AppIgnoreListActivity;
import com.master.smartwifi.beans.AppDataUsage;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.util.FormatUtils;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {

	/**
	 * Used both for PackageManager lookups and, inside the click handlers, cast to
	 * AppIgnoreListActivity, so any other Context type fails on the first tap.
	 */
	Context context;
	private List<AppDataUsage> items;
	/**
	 * 0 selects the removable-row layout and delete action, 1 the addable-row layout and add
	 * action; other values make getView return null.
	 */
	private int mode;
	/**
	 * Stays null until setListener is called, and both click handlers call it unconditionally.
	 */
	ItemActionListener listener;

	public AppListAdapter(Context context, List<AppDataUsage> list,
						  int mode) {
		this.context = context;
		this.items = list;
		this.mode = mode;
	}

	public final int getCount() {
		// A null list is reported as zero rows, so getView is never asked for an item from it.
		return this.items == null ? 0 : this.items.size();
	}

	public final Object getItem(int position) {
		return this.items == null ? null : this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (mode == 0) {
			SimpleItemViewHolder simpleItemViewHolder;
			// Child views are looked up only when a fresh row is inflated and cached in the row's
			// tag; recycled rows reuse that cached holder.
			if (convertView == null) {
				convertView = ((LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.white_list_item, null);
				simpleItemViewHolder = new SimpleItemViewHolder();
				simpleItemViewHolder.iconView = ((ImageView) convertView
						.findViewById(R.id.white_list_item_icon));
				simpleItemViewHolder.nameText = ((TextView) convertView
						.findViewById(R.id.white_list_item_text_name));
				simpleItemViewHolder.sizeText = ((TextView) convertView
						.findViewById(R.id.white_list_item_text_diff));
				simpleItemViewHolder.container = convertView
						.findViewById(R.id.white_list_item_ok_layout);
				convertView.setTag(simpleItemViewHolder);
			} else {
				simpleItemViewHolder = (SimpleItemViewHolder) convertView.getTag();
			}
			AppDataUsage uselessApp = (AppDataUsage) getItem(position);
			AppIconLoader.setImage(uselessApp.getPackagsname(), context
					.getPackageManager(), simpleItemViewHolder.iconView);
			// Visibility is reset on every bind because a recycled row may have been hidden by an
			// earlier type 1 item.
			simpleItemViewHolder.container.setVisibility(View.VISIBLE);
			// Type 1 items get the system-task caption and no action container, so they cannot be
			// tapped to delete; type 2 gets the user-task caption and -1 a blank caption.
			if (uselessApp.getType() == 1) {
				simpleItemViewHolder.sizeText.setText(R.string.system_task);
				simpleItemViewHolder.container.setVisibility(View.GONE);
			}

			if (uselessApp.getType() == 2) {
				simpleItemViewHolder.sizeText.setText(R.string.user_task);
			}
			if (uselessApp.getType() == -1) {
				simpleItemViewHolder.sizeText.setText("");
			}

			// The looked-up label is shown when present; when the lookup yields null the raw
			// package name is shown instead.
			String name = FormatUtils.getNameByPackage(context,
					uselessApp.getPackagsname());
			if (name != "" && name != null) {
				simpleItemViewHolder.nameText.setText(name);
			} else {
				simpleItemViewHolder.nameText.setText(uselessApp
						.getPackagsname());
			}
			// The item is stored on the container so the click handler reads it from the tapped
			// view itself.
			simpleItemViewHolder.container.setTag(uselessApp);
			simpleItemViewHolder.nameText.setTag(position);
			// 删除按钮
			simpleItemViewHolder.container
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							v.getParent();
							// The redraw is requested first; setAPP must run before
							// listener.delete so the activity already holds the chosen app when it
							// handles the deletion.
							notifyDataSetChanged();
							AppDataUsage app = (AppDataUsage) v
									.getTag();
							((AppIgnoreListActivity) context).setAPP(app);
							listener.delete();

						}
					});

		} else if (mode == 1) {
			SimpleItemViewHolder simpleItemViewHolder;
			if (convertView == null) {
				convertView = ((LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.nowhite_list_item, null);
				simpleItemViewHolder = new SimpleItemViewHolder();
				simpleItemViewHolder.iconView = ((ImageView) convertView
						.findViewById(R.id.nowhite_list_item_icon));
				simpleItemViewHolder.nameText = ((TextView) convertView
						.findViewById(R.id.nowhite_list_item_text_name));
				simpleItemViewHolder.sizeText = ((TextView) convertView
						.findViewById(R.id.nowhite_list_item_text_diff));
				simpleItemViewHolder.container = convertView
						.findViewById(R.id.nowhite_list_item_ok_layout);
				convertView.setTag(simpleItemViewHolder);
			} else {
				simpleItemViewHolder = (SimpleItemViewHolder) convertView.getTag();
			}
			AppDataUsage uselessApp = (AppDataUsage) getItem(position);
			AppIconLoader.setImage(uselessApp.getPackagsname(), context
					.getPackageManager(), simpleItemViewHolder.iconView);

			// Unlike mode 0, the action container stays visible for every type, so system tasks
			// can also be added.
			if (uselessApp.getType() == 1) {
				simpleItemViewHolder.sizeText.setText(R.string.system_task);
			}
			if (uselessApp.getType() == 2) {
				simpleItemViewHolder.sizeText.setText(R.string.user_task);
			}
			if (uselessApp.getType() == -1) {
				simpleItemViewHolder.sizeText.setText("");
			}

			String name = FormatUtils.getNameByPackage(context,
					uselessApp.getPackagsname());
			if (name != "" && name != null) {
				simpleItemViewHolder.nameText.setText(name);
			} else {
				simpleItemViewHolder.nameText.setText(uselessApp
						.getPackagsname());
			}
			// As in mode 0, the click handler recovers the item from the container's tag and the
			// position from the name view's tag.
			simpleItemViewHolder.container.setTag(uselessApp);
			simpleItemViewHolder.nameText.setTag(position);
			simpleItemViewHolder.container
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							((Integer) ((View) v.getParent())
									.findViewById(
											R.id.nowhite_list_item_text_name)
									.getTag()).intValue();
							notifyDataSetChanged();
							AppDataUsage app = (AppDataUsage) v
									.getTag();
							((AppIgnoreListActivity) context).setAPP(app);
							// Runs after setAPP, so the activity's add handling sees the tapped
							// app.
							listener.add();
						}
					});
		} else {
			// An unknown mode returns null instead of a row view.
			convertView = null;
		}

		return convertView;
	}

	/**
	 * Synchronized so concurrent callers notify observers one at a time; it otherwise just
	 * delegates to BaseAdapter.
	 */
	public final synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public final void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

}
