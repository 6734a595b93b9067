/*
 * Creates wifi_new_devices, keyed by a text id the caller must supply, with mac, ip, ssid and scan
 * time; built on fresh install and on upgrades from version 1.
 */
package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class WifiNewDevicesTable {
    public static void createTable(SQLiteDatabase db) {
        List<String> columns = new ArrayList<>();
        columns.add("id text primary key");
        columns.add("mac text");
        columns.add("ip text");
        columns.add("ssid text");
        columns.add("scan_time integer");
        db.execSQL(DevicesDatabaseHelper.newCreateTableSql(columns, "wifi_new_devices"));
        columns.clear();
    }
}
