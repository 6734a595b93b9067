/*
 * Binds one row of the anti-freeloading record list for a SpyProtectRecordAdapter, whose activity
 * supplies strings, resources and the current SSID. The constructor finds every child view once
 * and installs a click handler on the device area. fillView then stores a record and fills the
 * row, and setRemark rewrites the category label after a remark edit. The click handler and
 * setRemark act on whatever record fillView last stored, and a null record hides the row and makes
 * both do nothing. Category names and images come from OnlineScanAdapter.
 */
package com.master.smartwifi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.DeviceBean;
import com.master.smartwifi.beans.DeviceRecord;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.util.LookupTables;
import com.master.smartwifi.view.FontIconView;

/**
 * 展示防蹭网记录条目的ViewHolder
 */
final class DeviceRecordViewHolder {
    /**
     * Record currently shown; replaced on every fillView and read at click time.
     */
    DeviceRecord record;

    final SpyProtectRecordAdapter adapter;
    View rootView;

    FontIconView categoryIcon;
    TextView titleText;
    TextView dateText;
    View deviceItemLayout;
    ImageView deviceImage;
    TextView ipText; //ip
    TextView vendorText; //品牌
    TextView nameText;  //用户名
    TextView categoryText; // 设备
    TextView findTimeText;
    View dayHeaderView; //一天的header view
    View dividerView;  // 两天之间的分割线
    TextView connectRateText;
    ImageView unreadIcon; // 未读标识

    public DeviceRecordViewHolder(final SpyProtectRecordAdapter adapter, View rootView) {
        this.adapter = adapter;


        this.rootView = rootView;
        dividerView = rootView.findViewById(R.id.v_divider);

        dayHeaderView = rootView.findViewById(R.id.ll_day_header);
        categoryIcon = (FontIconView) rootView.findViewById(R.id.font_icon_title);
        titleText = (TextView)rootView.findViewById(R.id.tv_record_title);
        dateText = (TextView)rootView.findViewById(R.id.tv_date);

        deviceItemLayout = rootView.findViewById(R.id.rl_item_device);
        deviceImage = (ImageView) rootView.findViewById(R.id.deviceimg);
        ipText = (TextView) rootView.findViewById(R.id.tv_ip);
        categoryText = (TextView) rootView.findViewById(R.id.deviceCategory);
        vendorText = (TextView) rootView.findViewById(R.id.vendor);
        nameText = (TextView) rootView.findViewById(R.id.name);
        findTimeText = (TextView) rootView.findViewById(R.id.tv_find_time);
        unreadIcon = (ImageView) rootView.findViewById(R.id.iv_unread);
        connectRateText = (TextView) rootView.findViewById(R.id.tv_connect_rate);

        // A single listener per holder works across recycling because it reads record when clicked
        // instead of capturing one.
        deviceItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceRecordViewHolder.this.record != null) {
                            DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(adapter.activity);
                            // Looks up the stored device by the record's MAC and the activity's
                            // current SSID; if none is found the click does nothing and the record
                            // stays unread.
                            DeviceBean deviceBean = deviceDatabase.queryDeviceBean(DeviceRecordViewHolder.this.record.getMac(), adapter.activity.getSSID());
                            if (deviceBean != null)
                            {
                                adapter.showDeviceInfo(deviceBean,
                                        DeviceRecordViewHolder.this);
                                        // Marks the record read in memory and hides the unread dot
                                        // right away, without rebinding the row.
                                        DeviceRecordViewHolder.this.record.setRead(true);
                                        DeviceRecordViewHolder.this.unreadIcon.setVisibility(View.GONE);
                            }
                }
            }
        });
    }

    /**
     * recordType sets the header layout: 2 hides day header and divider, any other value shows the
     * header, 1 also shows the divider, and -1 hides the date. The record's own type picks the
     * title and icon colour. Example: recordType 1 with record type 2 shows header, divider, the
     * black-device title with its count and the date, plus the connect rate.
     */
    public void fillView(DeviceRecord deviceRecord, final int recordType) {
        this.record = deviceRecord;
        if (this.record != null) {
            rootView.setVisibility(View.VISIBLE);

            final  int deviceRecordType = this.record.getRecordType();

            if (recordType == 2) {
                dayHeaderView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);

            } else {
                dayHeaderView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(recordType == 1 ? View.VISIBLE : View.GONE);

                // Count of records on this record's day with the same record type, inserted into
                // the title.
                int recordCount = adapter.getDayRecordCount(this.record.getRecordDay(), deviceRecordType);
                if (deviceRecordType == 1) {
                    titleText.setText(Html.fromHtml(adapter.activity.getString(R.string.device_protect_item_title_newdev, recordCount)));
                    categoryIcon.setTextColor(0xffeba90b);


                } else if (deviceRecordType == 2) {
                    titleText.setText(Html.fromHtml(adapter.activity.getString(R.string.device_protect_item_title_blackdev, recordCount)));
                    categoryIcon.setTextColor(0xfff55223);

                } else {
                    // Record types other than 1 and 2 get an empty title, and the icon colour is
                    // not set here.
                    titleText.setText("");
                }

                if (recordType == -1) {
                    dateText.setVisibility(View.GONE);
                } else {
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setText(this.record.getFormatRecordDay(adapter.activity));
                }

            }

            // A zero last connect time is shown as empty text. Type 1 uses the find-time wording
            // and every other type the last-find-time wording.
            if (this.record.getLastConnectTime() == 0) {
                findTimeText.setText("");
            } else {
                findTimeText.setText(adapter.activity.getString(
                        deviceRecordType == 1 ? R.string.device_protect_item_find_time
                                : R.string.device_protect_item_last_find_time, this.record.getFormatLastConnectTime()));
            }

            unreadIcon.setVisibility(this.record.isRead() ? View.GONE : View.VISIBLE);
            if (deviceRecordType == 2) {
                connectRateText.setVisibility(View.VISIBLE);
                connectRateText.setText(Html.fromHtml(
                        adapter.activity.getString(R.string.device_protect_item_connect_rate, this.record.getConnectRate())));
            } else {
                connectRateText.setVisibility(View.GONE);
            }

            // attrs[0] is a string resource id for the category name, and attrs[1] and attrs[2]
            // are passed to setDeviceImag. When no attributes come back, only the category text is
            // cleared.
            Object[] attrs = OnlineScanAdapter.getCategoryAttribute(this.record.getCategory());
            if (attrs != null) {

                // Label priority is remark, then custom category name, then the default name from
                // attrs[0].
                if (TextUtils.isEmpty(this.record.getRemark())) {
                    String customCategoryName = this.record.getCustomCategoryName();
                    if (TextUtils.isEmpty(customCategoryName)) {
                        categoryText.setText(adapter.activity.getString((Integer)attrs[0]));
                    } else {
                        categoryText.setText(customCategoryName);
                    }
                } else {
                    categoryText.setText(this.record.getRemark());
                }

                // Category 4 always uses the fixed windows drawable instead of the attrs image.
                if (this.record.getCategory() == 4) {
                    deviceImage.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.windows));
                } else {
                    OnlineScanAdapter.setDeviceImag(adapter.activity, deviceImage, (Integer)attrs[1], (Integer)attrs[2]);
                }
                String vendorname = this.record.getVendor();
                // Every excluded keyword is removed wherever it occurs, then the rest is trimmed.
                // Example: vendor "Foo Inc" with keyword "Inc" becomes "Foo ", trimmed to "Foo"
                // and shown as "(Foo)".
                java.util.List<String> filterList = LookupTables.excludedVendorKeywords;
                String vendor = vendorname ;
                if(vendor != null){
                    for (String filterKeyword : filterList) {
                        if(vendor.contains(filterKeyword)){
                            vendor = vendor.replace(filterKeyword, "");
                        }
                    }
                }

                vendorname = vendor;

                if(vendorname != null) {
                    vendorname = vendorname.trim();
                    vendorText.setText("(" + vendorname + ")");
                } else {
                    vendorText.setText("");
                }
                // The field named for IP is given the record's MAC.
                ipText.setText(this.record.getMac());


                // Category 1 shows no name; every other category shows the display name.
                if (this.record.getCategory() == 1) {
                    nameText.setText("");
                } else {
                    nameText.setText(this.record.getDisplayName());
                }
            } else {
                categoryText.setText("");
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same label priority as fillView, but the default name comes from
     * OnlineScanAdapter.getCategoryName. Does nothing when no record is bound.
     */
    public void setRemark(String newRemark) {
        if (this.record != null) {
            this.record.setRemark(newRemark);
            if (TextUtils.isEmpty(newRemark)) {
                String customCategoryName = this.record.getCustomCategoryName();
                if (TextUtils.isEmpty(customCategoryName)) {
                    categoryText.setText(OnlineScanAdapter.getCategoryName(this.record.getCategory()));
                } else {
                    categoryText.setText(customCategoryName);
                }
            } else {
                categoryText.setText(this.record.getRemark());
            }
        }
    }

}
