/*
 * Gives each Wi-Fi network its own device table, named from its SSID, and creates that table on
 * first use.
 */
package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public final class WifiDevicesTable {
    public static String checkWifidevicesTableCreate(SQLiteDatabase db, String ssid) {
        String table = getTable(ssid);
        if (!DevicesDatabaseHelper.isTableExist(table, db)) {
            creaeteTableByName(table, db);
        }
        return table;
    }

    public static void creaeteTableByName(String tableName, SQLiteDatabase db) {
        List<String> columns = new ArrayList<>();
        columns.add("_id integer primary key autoincrement");
        columns.add("mac text UNIQUE");
        columns.add("ip text");
        columns.add("ip_int integer");
        columns.add("first_scan_tiem integer");
        columns.add("last_scan_tiem integer");
        columns.add("status integer");
        columns.add("is_scaned integer");
        columns.add("device_type integer");
        // Older tables get this column from the version 2 upgrade in DevicesDatabaseHelper, which
        // finds them by the wifi_devices_ prefix.
        columns.add("is_new integer");
        db.execSQL(DevicesDatabaseHelper.newCreateTableSql(columns, tableName));
        columns.clear();
    }

    public static String getTable(String ssid) {
        // A null or empty SSID maps to the bare prefix, which all such networks then share.
        if (TextUtils.isEmpty(ssid)) {
            return "wifi_devices_";
        }
        ssid.replaceAll("\"", "");
        // Base64 with flag 0 ends in a line break, dropped by the last replace; characters the
        // pattern matches become underscores. SSID abc encodes to YWJj, giving wifi_devices_YWJj.
        return "wifi_devices_" + new String(Base64.encode(ssid.getBytes(), 0)).replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "_").replaceAll("\n", "");
    }
}
