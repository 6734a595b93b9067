/*
 * Creates devices_info, one row per device keyed by a unique mac, holding naming, vendor, category
 * and known flags; every column but _id allows null.
 */
package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class DevicesInfoTable {
    public static void creaeteTable(SQLiteDatabase db) {
        List<String> columns = new ArrayList<>();
        columns.add("_id integer primary key autoincrement");
        columns.add("mac text UNIQUE");
        columns.add("remark text");
        columns.add("is_known integer");
        columns.add("update_time integer");
        columns.add("host_name text");
        columns.add("net_bios_name text");
        columns.add("net_bios_domain text");
        columns.add("vendor text");
        columns.add("category integer");
        // Keep in step with the version 3 upgrade in DevicesDatabaseHelper, which adds this column
        // to older files.
        columns.add("mdns_name text");
        db.execSQL(DevicesDatabaseHelper.newCreateTableSql(columns, "devices_info"));
        columns.clear();
    }
}
