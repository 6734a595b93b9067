/*
 * Creates spy_protect_record, whose rows tie a day, ssid and device mac to a type, connect rate,
 * last connect time, ip and read flag; every field is NOT NULL, and DevicesDatabaseHelper builds
 * it on fresh install and on upgrades from below version 3.
 */
package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class SpyProtectRecordTable {
    public static void creaeteTable(SQLiteDatabase db) {
        List<String> columns = new ArrayList<>();
        columns.add("_id integer primary key autoincrement");
        columns.add("record_day text NOT NULL");
        columns.add("ssid text NOT NULL");
        columns.add("mac text NOT NULL");
        columns.add("type integer NOT NULL");
        columns.add("connect_rate integer NOT NULL");
        columns.add("last_connect_time integer NOT NULL");
        columns.add("ip text NOT NULL");
        columns.add("is_read integer NOT NULL");
        db.execSQL(DevicesDatabaseHelper.newCreateTableSql(columns, "spy_protect_record"));
        columns.clear();
    }
}
