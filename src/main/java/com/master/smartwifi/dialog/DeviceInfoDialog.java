/*
 * Shows the details of one DeviceBean: an icon, an editable remark, a known/strange toggle and a
 * list of info rows drawn by DeviceInfoAdapter from the shared infoItems list. Callers must call
 * setData before show, because show does nothing while no device is set. The toggle writes the new
 * status to DeviceDatabase and changes the bean, the button and the DeviceInfoListener only when
 * that write succeeds. On dismissal the remark text is written back to the bean and the database.
 * The content view is built in the constructor, so the child views exist before setData runs.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.OnlineScanAdapter;
import com.master.smartwifi.beans.DeviceBean;
import com.master.smartwifi.database.DeviceDatabase;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfoDialog extends BaseDialog implements View.OnClickListener {
    Context context;

    /**
     * Public slot for callers; nothing here reads it.
     */
    public Object tag;

    private ImageView iconView;
    EditText remarkEdit;
    TextView knownText;

    private Button closeButton;

    private ListView infoList;

    private DeviceInfoAdapter infoAdapter;
    /**
     * Null until setData is given a device; most actions below do nothing while it is null.
     */
    DeviceBean device;

    DeviceInfoListener deviceInfoListener;

    /**
     * Shared with DeviceInfoAdapter, which reads it by position; setData clears and rebuilds it.
     */
    final List<InfoItem> infoItems = new ArrayList<>();

    public DeviceInfoDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        int width;
        Resources resources = context.getResources();
        // Width is the smaller of the preferred size and the screen width minus a margin; e.g. on
        // a 1000 px screen where dp16 is 48 px and dp339 is 1017 px, available is 952, so the
        // width is 952.
        int availableWidth = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelOffset(R.dimen.dp16);
        int preferredWidth = resources.getDimensionPixelOffset(R.dimen.dp339);
        if (preferredWidth <= availableWidth) {
            width = preferredWidth;
        } else {
            width = availableWidth;
        }
        // Only the width is constrained; the height matches the parent.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_device_info, null), new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        this.iconView = findViewById(R.id.wifi_icon_view);
        this.remarkEdit = findViewById(R.id.et_remark);
        this.knownText = findViewById(R.id.tv_known);
        this.closeButton = findViewById(R.id.btn_close);
        this.infoList = findViewById(R.id.lv_infos);
        this.infoAdapter = new DeviceInfoAdapter(this);
        this.infoList.setAdapter(this.infoAdapter);
        // Putting focus on the known button keeps the remark field from starting out focused.
        this.knownText.requestFocus();
        this.closeButton.setOnClickListener(this);
        this.knownText.setOnClickListener(this);
        // The remark is saved and reported on every dismissal, whether or not it was edited; it is
        // reported only if a listener is set at that time.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing before setData skips the save, since there is no device to attach the
                // remark to.
                if (device != null) {
                    device.deviceName = remarkEdit.getText().toString();
                    DeviceDatabase.getInstance(getContext()).setDeviceRemark(device.ssid, device.deviceName);
                }
                if (deviceInfoListener != null) {
                    deviceInfoListener.onDeviceRemarkSet(remarkEdit.getText().toString());
                }
            }
        });
    }

    /**
     * Status 1 shows the known text on the main style; every other value shows the strange text on
     * the yellow style.
     */
    private void updateKnownButton(int status) {
        if (status == 1) {
            this.knownText.setText(getContext().getString(R.string.device_know));
            this.knownText.setBackgroundResource(R.drawable.selector_btn_main);
            return;
        }
        this.knownText.setText(getContext().getString(R.string.device_strange));
        this.knownText.setBackgroundResource(R.drawable.selector_btn_yellow);
    }

    public final DeviceBean getData() {
        return this.device;
    }

    @Override
    public final void onClick(View view) {
        // The known toggle is ignored with no device or when deviceType is 1; status 1 flips to 0,
        // any other status flips to 1.
        switch (view.getId()) {
            case R.id.tv_known:
                if (this.device != null && this.device.deviceType != 1) {
                    if (this.device.status != 1) {
                        // If the database write returns false the bean, button and listener are
                        // all left unchanged.
                        if (DeviceDatabase.getInstance(getContext()).setDeviceKnow(this.device.ssid, 1)) {
                            this.device.status = 1;
                            updateKnownButton(this.device.status);
                            if (this.deviceInfoListener != null) {
                                this.deviceInfoListener.onDeviceKnownChanged(this.device.status);
                            }
                            return;
                        }
                        return;
                    } else if (DeviceDatabase.getInstance(getContext()).setDeviceKnow(this.device.ssid, 0)) {
                        this.device.status = 0;
                        updateKnownButton(this.device.status);
                        if (this.deviceInfoListener != null) {
                            this.deviceInfoListener.onDeviceKnownChanged(this.device.status);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case R.id.btn_close:
                dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * A null bean only clears the row list and leaves device null; the extra string is passed to
     * the database only when the device is connected.
     */
    public final void setData(DeviceBean deviceBean, String str) {
        Object[] categoryAttribute;
        this.device = deviceBean;
        this.infoItems.clear();
        if (this.device != null) {
            this.remarkEdit.setText(this.device.deviceName);
            updateKnownButton(this.device.status);
            // Icon choice: deviceKind 2 always gets the gateway icon, deviceType 4 gets the
            // windows drawable, other known types use their category icon, and an unknown type
            // leaves the icon as it was.
            if (deviceBean.deviceKind == 2) {
                OnlineScanAdapter.setDeviceImag(getContext(), this.iconView, R.string.icon_squatters_gateway, R.color.devides_icon_gateway_color);
            } else if ((categoryAttribute = OnlineScanAdapter.getCategoryAttribute(this.device.deviceType)) != null) {
                if (this.device.deviceType == 4) {
                    this.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.windows));
                } else {
                    // entries 1 and 2 hold the icon and its colour
                    OnlineScanAdapter.setDeviceImag(getContext(), this.iconView, (Integer) categoryAttribute[1], (Integer) categoryAttribute[2]);
                }
            }
            // Rows are added in display order: category, vendor, bssid under the IP title,
            // category under the NetBIOS title, subCategory under the mDNS title, ssid under the
            // MAC title, then first and last scan times; the two optional rows are skipped when
            // empty, so the list has six to eight rows.
            this.infoItems.add(new InfoItem(this, 3, Integer.valueOf(this.device.deviceType)));
            this.infoItems.add(new InfoItem(this, 4, this.device.vendor));
            this.infoItems.add(new InfoItem(this, 2, this.device.bssid));
            if (!TextUtils.isEmpty(this.device.category)) {
                this.infoItems.add(new InfoItem(this, 5, this.device.category));
            }
            if (!TextUtils.isEmpty(this.device.subCategory)) {
                this.infoItems.add(new InfoItem(this, 8, this.device.subCategory));
            }
            this.infoItems.add(new InfoItem(this, 1, this.device.ssid));
            this.infoItems.add(new InfoItem(this, 6, this.device.getFirstScanTime()));
            this.infoItems.add(new InfoItem(this, 7, this.device.getUpdateScanTime()));
            if (this.device.connected) {
                DeviceDatabase.getInstance(getContext()).clearWifiDeviceNew(this.device.ssid, str);
            }
        }
    }

    public final void setDeviceInfoListener(DeviceInfoListener deviceInfoListener) {
        this.deviceInfoListener = deviceInfoListener;
    }

    @Override
    public final void show() {
        // With a device set, the remark field is disabled for the first 500 ms after showing and
        // re-enabled by a delayed post on that field.
        if (this.device != null) {
            super.show();
            this.remarkEdit.setEnabled(false);
            this.remarkEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remarkEdit.setEnabled(true);
                }
            }, 500);
        }
    }
}
