package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The id is a text primary key supplied by the caller, so reusing an id fails on insert.
 */
public final class WifiNewDevicesTable {
    public static void createTable(SQLiteDatabase sQLiteDatabase) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("id text primary key");
        arrayList.add("mac text");
        arrayList.add("ip text");
        arrayList.add("ssid text");
        arrayList.add("scan_time integer");
        sQLiteDatabase.execSQL(DevicesDatabaseHelper.newCreateTableSql(arrayList, "wifi_new_devices"));
        arrayList.clear();
    }
}
