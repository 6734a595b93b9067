/*
 * Base list adapter for devices found on a Wi-Fi network, with one row per DeviceInfo. Each row is
 * bound by a DeviceViewHolder. Subclasses supply the analytics log tag and the SSID, and say
 * whether the list is online; that choice sets the row colours. The holders share this adapter's
 * device list, colours and a single DeviceInfoDialog. The dialog reports known-type and remark
 * edits back here, and the adapter sends them to the holder stored in the dialog's tag.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.DeviceBean;
import com.master.smartwifi.dialog.DeviceInfoDialog;
import com.master.smartwifi.dialog.DeviceInfoListener;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;
import com.master.smartwifi.view.FontIconView;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceListAdapter extends BaseAdapter implements
		DeviceInfoListener {

	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * This is the backing list for every row. getData hands it out directly, so changes made by
	 * callers show up in the list.
	 */
	final List<EventScanWifiDeviceUpdate.DeviceInfo> devices = new ArrayList<>();

	/**
	 * Colours are read from resources once in the constructor and then read directly by every
	 * DeviceViewHolder.
	 */
	final int scanningColor;
	private final int offlineColor;
	final int titleColor;
	final int textColor;

	/**
	 * Created lazily by the first row click in DeviceViewHolder. The same dialog instance is then
	 * reused for every device.
	 */
	protected DeviceInfoDialog infoDialog;

	// Returns { name string, icon glyph string, icon color } for a device category
	public static final Object[] getCategoryAttribute(int cat) {
		// Unknown categories fall through with data still null, and the holder then shows an empty
		// category text.
		Object[] data = null;
		switch (cat) {
		case 1:
			data = new Object[] { R.string.device_me,
					R.string.icon_squatters_my_device,
					R.color.devides_icon_my_color };
			break;
		case 6:
			data = new Object[] { R.string.device_route,
					R.string.icon_squatters_route,
					R.color.devides_icon_route_color };
			break;
		case 7:
			data = new Object[] { R.string.device_gateway,
					R.string.icon_squatters_gateway,
					R.color.devides_icon_gateway_color };
			break;
		case 5:
			data = new Object[] { R.string.device_android,
					R.string.icon_squatters_android_machine,
					R.color.devides_icon_android_color };
			break;
		case 2:
			data = new Object[] { R.string.device_macbook,
					R.string.icon_squatters_apple,
					R.color.devides_icon_apple_color };
			break;
		case 3:
			data = new Object[] { R.string.device_iphone,
					R.string.icon_squatters_apple,
					R.color.devides_icon_apple_color };
			break;
		case 4:
			// Windows has no glyph or colour here: the 0 entries are never used, because
			// DeviceViewHolder draws category 4 from a drawable instead.
			data = new Object[] { R.string.device_windows, 0, 0 };
			break;
		case 0:
			data = new Object[] { R.string.device_other,
					R.string.icon_squatters_other,
					R.color.devides_icon_other_color };
		}
		return data;
	}

	public static final int getCategoryName(int cat) {
		// Starts at "other", so an unknown category gets the same name as category 0.
		int name = R.string.device_other;
		switch (cat) {
		case 1:
			name = R.string.device_me;
			break;
		case 6:
			name = R.string.device_route;
			break;
		case 7:
			name = R.string.device_gateway;
			break;
		case 5:
			name = R.string.device_android;
			break;
		case 2:
			name = R.string.device_macbook;
			break;
		case 3:
			name = R.string.device_iphone;
			break;
		case 4:
			name = R.string.device_windows;
			break;
		case 0:
			name = R.string.device_other;
		}
		return name;
	}

	public static String getKnownActionLog(int known) {
		// Builds the analytics label for a known-type change. Values other than 0, 1 and 2 give an
		// empty label.
		String name = "";
		switch (known) {
		case 0:
			name = "变成陌生";
			break;
		case 1:
			name = "变成熟悉";
			break;
		case 2:
			name = "加入黑名單";
		}
		return name;
	}

	public static void setDeviceImag(Context context, ImageView image,
			int iconNameId, int iconColor) {
		// Renders a glyph from the "squatters" icon font to a bitmap the size of device_icon_size.
		// iconNameId and iconColor are resource ids, not raw values.
		String iconName = context.getString(iconNameId);
		int size = (int) context.getResources().getDimension(
				R.dimen.device_icon_size);
		Bitmap bitmap = FontIconView.toBitmap(context,
				"squatters", iconName, size,
				context.getResources().getColor(iconColor));

		image.setImageBitmap(bitmap);
	}

	public DeviceListAdapter(Context context) {
		this.context = context;
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		Resources res = context.getResources();
		this.scanningColor = res.getColor(R.color.device_scaning);
		this.offlineColor = res.getColor(R.color.device_offline);

		this.titleColor = res.getColor(R.color.result_pc_download_title_color);
		this.textColor = res.getColor(R.color.result_pc_download_text_color);
	}

	/**
	 * Appends to the existing devices and ignores null. It does not call notifyDataSetChanged.
	 */
	public void addData(List<EventScanWifiDeviceUpdate.DeviceInfo> data) {
		if (data != null) {
			this.devices.addAll(data);
		}
	}

	public void closeInfoDialog() {

		if ((null != this.infoDialog) && (this.infoDialog.isShowing()))
			this.infoDialog.dismiss();
	}

	@Override
	public int getCount() {
		return this.devices.size();
	}

	public List<EventScanWifiDeviceUpdate.DeviceInfo> getData() {
		return this.devices;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public abstract String getLogTag();

	public abstract String getSSID();

	/**
	 * A convertView is reused only if its id is ll_root, so a view from some other layout is never
	 * cast to DeviceViewHolder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DeviceViewHolder holder = null;
		if ((convertView != null)
				&& (convertView.getId() == R.id.ll_root)) {
			view = convertView;
			holder = (DeviceViewHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.item_devices, null);
			holder = new DeviceViewHolder(this, view);

			view.setTag(holder);
		}
		EventScanWifiDeviceUpdate.DeviceInfo device = this.devices
				.get(position);
		holder.fill(device);
		return view;
	}

	public abstract boolean isOnline();

	@Override
	public void onDeviceKnownChanged(int know) {
		FlurryAgent.logEvent(getLogTag() + "--" + getKnownActionLog(know));
		if ((null != this.infoDialog.tag)
				&& ((this.infoDialog.tag instanceof DeviceViewHolder))) {
			((DeviceViewHolder) this.infoDialog.tag).setKnownType(know);
		}
	}

	@Override
	public void onDeviceRemarkSet(String remark) {
		FlurryAgent.logEvent(getLogTag() + "--修改备注名");
		if ((this.infoDialog.tag != null)
				&& ((this.infoDialog.tag instanceof DeviceViewHolder))) {
			((DeviceViewHolder) this.infoDialog.tag).setRemark(remark);
		}
	}

	/**
	 * Clears the list before appending, so passing null leaves the list empty.
	 */
	public void setData(List<EventScanWifiDeviceUpdate.DeviceInfo> data) {
		this.devices.clear();
		addData(data);
	}

	/**
	 * Compares the bean's ssid field with each entry's mac. The first match takes the bean's name
	 * as its remark and the bean's status as its known type, then the list refreshes and the
	 * search stops. Null or empty input does nothing.
	 */
	public void synchronData(DeviceBean device) {
		if ((null == device) || (TextUtils.isEmpty(device.ssid))) {
			return;
		}
		for (EventScanWifiDeviceUpdate.DeviceInfo old : this.devices) {
			if (device.ssid.equals(old.mac)) {
				old.remark = device.deviceName;
				old.knownType = device.status;
				notifyDataSetChanged();
				return;
			}
		}
	}
}
