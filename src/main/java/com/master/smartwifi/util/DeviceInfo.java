/*
 * Reads device facts from Build and TelephonyManager and classifies model names by keyword. All
 * methods are static and keep no state.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public final class DeviceInfo {

    /**
     * 获取 OSVersion
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取DeviceModel
     */
    public static String getDeviceModel() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        final String brand = Build.BRAND;

        // An empty manufacturer falls back to brand, or to "UNKNOWN" when brand is also empty.
        if (null != manufacturer && manufacturer.isEmpty())
            manufacturer = null != brand && brand.isEmpty() ? "UNKNOWN" : brand;

        // Drops a leading manufacturer name, matched case-insensitively, plus one following space,
        // underscore or dash. "Samsung" with "SAMSUNG-SM-G900" gives "Samsung SM-G900"; a prefix
        // with no separator is dropped by itself.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + " ") || model.toLowerCase().startsWith(manufacturer.toLowerCase() + "_") || model.toLowerCase().startsWith(manufacturer.toLowerCase() + "-"))
            model = model.substring(manufacturer.length() + 1);
        else if (model.toLowerCase().startsWith(manufacturer.toLowerCase()))
            model = model.substring(manufacturer.length());

        return new StringBuilder().append(manufacturer).append(" ").append(model).toString();
    }

    /**
     * Checks keywords case-insensitively in a fixed order, so "MacBook Pro" matches the first
     * branch. null or no match returns "".
     */
    public static String checkCategory(String model) {
        String category = "";
        if (model != null) {
            if (model.toLowerCase().contains("pro") && model.toLowerCase().contains("macbook")) {
                category = "MacBook-Pro";
            } else if (model.toLowerCase().contains("air") && model.toLowerCase().contains("macbook")) {
                category = "MacBook-Air";
            } else if (model.toLowerCase().contains("macmini")) {
                category = "MacMini";
            } else if (model.toLowerCase().contains("imac")) {
                category = "iMac";
            } else if (model.toLowerCase().contains("iphone")) {
                category = "iPhone";
            } else if (model.toLowerCase().contains("ipad")) {
                category = "iPad";
            }
        }
        return category;
    }

    /**
     * 获取 IMEI号
     */
    public static String getIMEI(Context context) {
        String IMEI;
        try {
            // Any exception, or a null or empty id, gives "".
            IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (null == IMEI || IMEI.isEmpty()) {
                IMEI = "";
            }
        } catch (Exception imeiException) {
            IMEI = "";
        }
        return IMEI;
    }
}
