package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per device MAC, kept across networks; mac is UNIQUE, so inserting a known MAC fails
 * unless the caller replaces or updates.
 */
public final class DevicesInfoTable {
    public static void creaeteTable(SQLiteDatabase sQLiteDatabase) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("_id integer primary key autoincrement");
        arrayList.add("mac text UNIQUE");
        arrayList.add("remark text");
        arrayList.add("is_known integer");
        arrayList.add("update_time integer");
        arrayList.add("host_name text");
        arrayList.add("net_bios_name text");
        arrayList.add("net_bios_domain text");
        arrayList.add("vendor text");
        arrayList.add("category integer");
        arrayList.add("mdns_name text");
        sQLiteDatabase.execSQL(DevicesDatabaseHelper.newCreateTableSql(arrayList, "devices_info"));
        arrayList.clear();
    }
}
