/*
 * Describes one network device seen on the local network: its MAC, vendor, IP, NetBIOS and mDNS
 * names, category, connection data and the day of the record. It also formats that data for
 * display. The display name prefers the NetBIOS name and falls back to the mDNS name, and
 * getCustomCategoryName applies the same order before asking DeviceInfo for a category. The four
 * static SimpleDateFormat instances are shared by every instance and turn the stored epoch time
 * and the eight-digit record day into short labels.
 */
package com.master.smartwifi.beans;

import android.content.Context;
import android.text.TextUtils;

import com.master.smartwifi.R;
import com.master.smartwifi.util.DeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DeviceRecord {
    /**
     * Pattern for record days in the current year other than today.
     */
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
    /**
     * Pattern for record days from any other year.
     */
    public static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Parses recordDay, which must be an eight-digit year, month and day string; Locale.US keeps
     * the digits fixed whatever the device locale.
     */
    public static final SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private int category;
    private int connectRate;
    /**
     * Milliseconds since the epoch, as consumed by new Date(long) in getFormatLastConnectTime.
     */
    private long lastConnectTime;
    private String mac;
    private String vendor;
    private String netbiosName;
    private String mdnsName;
    private int recordType;
    private String recordDay;
    private String remark;
    private String ip;
    private boolean read;
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    public final int getCategory() {
        return this.category;
    }

    public final int getConnectRate() {
        return this.connectRate;
    }

    /**
     * Returns a category from DeviceInfo.checkCategory only when a name exists and the vendor
     * equals "Apple" exactly, with case counted. A device with no names or another vendor gets
     * null.
     */
    public final String getCustomCategoryName() {
        String name = null;
        // An empty or null NetBIOS name falls through to the mDNS name, so the NetBIOS name wins
        // when both are set.
        if (TextUtils.isEmpty(this.netbiosName)) {
            if (!TextUtils.isEmpty(this.mdnsName)) {
                name = mdnsName;
            }
        } else {
            name = netbiosName;
        }
        // Only Apple devices get a category derived from their name
        if (!(name == null || vendor == null || !vendor.equals("Apple"))) {
            return DeviceInfo.checkCategory(name);
        }
        return null;
    }

    /**
     * May return null or an empty string when neither name is set, because the mDNS name is
     * returned unchecked.
     */
    public final String getDisplayName() {
        if (TextUtils.isEmpty(netbiosName)) {
            return mdnsName;
        }
        return netbiosName;
    }

    /**
     * Shows only the 24-hour time of day in the default time zone; the date part of
     * lastConnectTime is dropped.
     */
    public final String getFormatLastConnectTime() {
        return hourMinuteFormat.format(new Date(this.lastConnectTime));
    }

    /**
     * Gives the localized "today" string when recordDay is today, "MM/dd" when it is another day
     * this year, and "yyyy/MM/dd" otherwise. It returns "" when recordDay does not parse.
     */
    public final String getFormatRecordDay(Context context) {
        String result = "";
        try {
            Date recordDate = ymdFormat.parse(recordDay);

            Calendar instance = Calendar.getInstance();
            // The current date is read before setTime replaces it with the record's date.
            int year = instance.get(Calendar.YEAR);
            int dayOfYear = instance.get(Calendar.DAY_OF_YEAR);

            instance.setTime(recordDate);
            int recordYear = instance.get(Calendar.YEAR);
            // Year and day of year are compared together, so the same day number in a different
            // year never counts as today.
            if (recordYear == year) {
                int recordDay = instance.get(Calendar.DAY_OF_YEAR);

                if (recordDay == dayOfYear) {
                    return context.getString(R.string.today);
                }

                return monthDayFormat.format(recordDate);
            }
            return yearMonthDayFormat.format(recordDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }
    }

    public final long getLastConnectTime() {
        return this.lastConnectTime;
    }

    public final String getMac() {
        return this.mac;
    }

    public final String getRecordDay() {
        return this.recordDay;
    }

    public final int getRecordType() {
        return this.recordType;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final String getVendor() {
        return this.vendor;
    }

    public final boolean isRead() {
        return this.read;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setConnectRate(int connectRate) {
        this.connectRate = connectRate;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final void setMdnsName(String mdnsName) {
        this.mdnsName = mdnsName;
    }

    public final void setNetbiosName(String netbiosName) {
        this.netbiosName = netbiosName;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final void setRecordDay(String recordDay) {
        this.recordDay = recordDay;
    }

    public final void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setVendor(String vendor) {
        this.vendor = vendor;
    }


}
