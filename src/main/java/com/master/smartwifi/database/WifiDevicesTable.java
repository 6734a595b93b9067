package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public final class WifiDevicesTable {
    /**
     * Returns the per-network table name, creating that table first if it is absent.
     */
    public static String checkWifidevicesTableCreate(SQLiteDatabase sQLiteDatabase, String str) {
        String table = getTable(str);
        if (!DevicesDatabaseHelper.isTableExist(table, sQLiteDatabase)) {
            creaeteTableByName(table, sQLiteDatabase);
        }
        return table;
    }

    /**
     * Unlike devices_info, this has no mdns_name column; is_new matches the column the version 2
     * upgrade adds.
     */
    public static void creaeteTableByName(String str, SQLiteDatabase sQLiteDatabase) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("_id integer primary key autoincrement");
        arrayList.add("mac text UNIQUE");
        arrayList.add("ip text");
        arrayList.add("ip_int integer");
        arrayList.add("first_scan_tiem integer");
        arrayList.add("last_scan_tiem integer");
        arrayList.add("status integer");
        arrayList.add("is_scaned integer");
        arrayList.add("device_type integer");
        arrayList.add("is_new integer");
        sQLiteDatabase.execSQL(DevicesDatabaseHelper.newCreateTableSql(arrayList, str));
        arrayList.clear();
    }

    /**
     * An empty SSID maps to the bare prefix, so all such networks share one table.
     */
    public static String getTable(String str) {
        if (TextUtils.isEmpty(str)) {
            return "wifi_devices_";
        }
        // The result is discarded, so quotes are not removed before encoding.
        str.replaceAll("\"", "");
        // Base64 output can contain '+', '/' and '=', which are not legal in unquoted table names;
        // they become '_', and line breaks are dropped.
        return "wifi_devices_" + new String(Base64.encode(str.getBytes(), 0)).replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "_").replaceAll("\n", "");
    }
}
