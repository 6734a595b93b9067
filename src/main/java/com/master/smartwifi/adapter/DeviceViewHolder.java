/*
 * Binds one DeviceInfo to a device row and handles taps on that row. The row shows the category
 * (or the user's remark), an icon, the vendor, the IP address and the display name. A button
 * toggles the device between known and not known, both in DeviceDatabase and in memory. Tapping
 * the row fills the adapter's shared DeviceInfoDialog from the database and records this holder as
 * the dialog's tag, so the dialog's callbacks come back to this row through setKnownType and
 * setRemark.
 */
package com.master.smartwifi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.DeviceBean;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.dialog.DeviceInfoDialog;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;
import com.master.smartwifi.util.LookupTables;

public final class DeviceViewHolder implements View.OnClickListener {

	public DeviceViewHolder(DeviceListAdapter adapter, View root) {
		this.adapter = adapter;

		// knownType here is an icon-colour override, not the device's known state. It stays 0 for
		// online lists. For offline lists it is set to a colour resource id below.
		this.knownType = 0;
		this.rootView = root;
		this.iconView = ((ImageView) root.findViewById(R.id.deviceimg));
		this.ipView = ((TextView) root.findViewById(R.id.ip));
		this.nameView = ((TextView) root.findViewById(R.id.name));
		this.vendorView = ((TextView) root.findViewById(R.id.vendor));
		this.addButton = ((TextView) root.findViewById(R.id.add));
		this.categoryView = ((TextView) root.findViewById(R.id.deviceCategory));

		this.addButton.setOnClickListener(this);
		this.rootView.setOnClickListener(this);

		// Colours are fixed when the holder is created, based on the adapter's online flag. A
		// holder is therefore only valid for the kind of adapter that created it.
		if (adapter.isOnline()) {
			this.nameView.setTextColor(adapter.textColor);
			this.ipView.setTextColor(adapter.textColor);

			this.categoryView.setTextColor(adapter.titleColor);
			this.vendorView.setTextColor(adapter.titleColor);
		} else {
			// Offline rows draw the device icon in the scanning color
			this.knownType = R.color.device_scaning;

			this.nameView.setTextColor(adapter.scanningColor);
			this.ipView.setTextColor(adapter.scanningColor);

			this.categoryView.setTextColor(adapter.scanningColor);
			this.vendorView.setTextColor(adapter.scanningColor);
		}
	}

	final DeviceListAdapter adapter;

	EventScanWifiDeviceUpdate.DeviceInfo device;
	/**
	 * Read in fill: when it is greater than 0, it replaces the category's own icon colour.
	 */
	int knownType;

	View rootView;
	ImageView iconView;
	TextView categoryView;
	TextView ipView;
	TextView nameView;
	TextView vendorView;
	TextView addButton;

	public final void fill(EventScanWifiDeviceUpdate.DeviceInfo data) {
		this.device = data;

		// A null device hides the row instead of showing stale data.
		if (null != this.device) {
			this.rootView.setVisibility(View.VISIBLE);

			Object[] categoryAttr = DeviceListAdapter.getCategoryAttribute(this.device.category);
			if (null != categoryAttr) {
				// Text priority: a non-empty remark first, then the device's custom category name,
				// then the category's string resource.
				if (TextUtils.isEmpty(this.device.remark)) {
					String customCatName = this.device.getCustomCategoryName();
					if (TextUtils.isEmpty(customCatName)) {
						this.categoryView.setText(this.adapter.context
								.getString((Integer) categoryAttr[0]));
					} else {
						this.categoryView.setText(customCatName);
					}
				} else {
					this.categoryView.setText(this.device.remark);
				}

				// Category 4 has no glyph in getCategoryAttribute, so it uses a bitmap drawable,
				// with a separate image for offline lists.
				if (this.device.category == 4) {
					int resId = 0;
					if (this.adapter.isOnline())
						resId = R.drawable.windows;
					else {
						resId = R.drawable.windows_scanning;
					}
					this.iconView.setImageDrawable(this.adapter.context
							.getResources().getDrawable(resId));
				} else {
					// Offline rows pass the device_scaning colour id; online rows pass the colour
					// id from the category's attributes.
					int iconColor = this.knownType > 0 ? this.knownType : ((Integer) categoryAttr[2]).intValue();
					DeviceListAdapter.setDeviceImag(this.adapter.context,
							this.iconView, (Integer) categoryAttr[1], iconColor);
				}
			} else {

				this.categoryView.setText("");
			}

			String vendor = this.device.vendor;
			if (vendor != null) {
				// A vendor containing "Yulong" is replaced as a whole. Each keyword from
				// LookupTables is then removed wherever it appears in the result.
				if (vendor.contains("Yulong")) {
					vendor =  "Coolpad";
				}
				for (String keyword : LookupTables.excludedVendorKeywords) {
					if (vendor.contains(keyword)) {
						vendor = vendor.replace(keyword, "");
					}
				}

			}

			// The vendor is trimmed and then wrapped, so a cleaned value of " Acme " is shown as
			// "(Acme)". A null vendor shows as empty.
			if (vendor != null) {
				vendor = vendor.trim();
				vendor = "(" + vendor + ")";
				this.vendorView.setText(vendor);
			} else {
				this.vendorView.setText("");
			}
			this.ipView.setText(this.device.ip);

			// Category 1 rows cannot be clicked and show no name; updateKnown also hides their
			// button.
			if (this.device.category == 1) {
				this.rootView.setEnabled(false);
				this.nameView.setText("");
			} else {
				this.rootView.setEnabled(true);
				this.nameView.setText(this.device.getDisplayName());
			}
			updateKnown();
		} else {
			this.rootView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.add:
			if ((this.device != null)
					&& (this.device.category != 1)) {
				if (this.device.knownType != 1) {
					if (DeviceDatabase
							.getInstance(this.adapter.context).setDeviceKnow(
									this.device.mac,
									1)) {
						this.device.knownType = 1;
						updateKnown();
					}

				} else if (DeviceDatabase.getInstance(
						this.adapter.context).setDeviceKnow(this.device.mac,
						0)) {
					this.device.knownType = 0;
					updateKnown();
				}

			}

			break;
		case R.id.ll_root:
			// Nothing opens if the database has no bean for this MAC address and SSID. The
			// in-memory speed history is copied onto the bean before the dialog shows it.
			if (this.device != null) {
				DeviceBean de = DeviceDatabase.getInstance(
						this.adapter.context).queryDeviceBean(this.device.mac,
						this.adapter.getSSID());
				if (de != null) {

					de.historySpeed = this.device.historySpeed;
					if (null == this.adapter.infoDialog) {
						this.adapter.infoDialog = new DeviceInfoDialog(this.adapter.context);
						this.adapter.infoDialog
								.setDeviceInfoListener(this.adapter);
					}

					// A second tap while the dialog is open is ignored, so the tag keeps pointing
					// at the row that opened it.
					if (this.adapter.infoDialog.isShowing()) {
						return;
					}
					this.adapter.infoDialog.setData(de, this.adapter.getSSID());

					this.adapter.infoDialog.tag = this;

					this.adapter.infoDialog.show();

					FlurryAgent.logEvent(this.adapter.getLogTag() + "--设备详细");
				}
			}

		}
	}

	public final void setKnownType(int know) {
		if (this.device != null) {
			this.device.knownType = know;
			updateKnown();
		}
	}

	public final void setRemark(String remark) {
		if (this.device != null) {
			this.device.remark = remark;
			// Same priority as in fill, but the last fallback passes getCategoryName's resource id
			// to setText, which resolves it as a string resource.
			if (TextUtils.isEmpty(remark)) {
				String customCatName = this.device.getCustomCategoryName();
				if (TextUtils.isEmpty(customCatName)) {
					this.categoryView.setText(DeviceListAdapter
							.getCategoryName(this.device.category));
				} else {
					this.categoryView.setText(customCatName);
				}
			} else {
				this.categoryView.setText(this.device.remark);
			}
		}
	}

	/**
	 * The button shows "known" styling only when knownType is 1. Every other value shows the
	 * "strange" styling.
	 */
	public final void updateKnown() {
		if (this.device != null) {
			if (this.device.category == 1) {
				this.addButton.setVisibility(View.GONE);
			} else {
				this.addButton.setVisibility(View.VISIBLE);
				if (this.device.knownType == 1) {
					this.addButton.setBackgroundResource(R.drawable.selector_btn_main);
					this.addButton.setText(R.string.device_know);
				} else {
					this.addButton.setBackgroundResource(R.drawable.selector_btn_yellow);
					this.addButton.setText(R.string.device_strange);
				}
			}
		}
	}
}
