/*
 * Creates the black_record table of ssid, mac, update time and online flag; DevicesDatabaseHelper
 * calls it on fresh install and on upgrades from below version 4.
 */
package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class BlackRecordTable {
    public static void creaeteTable(SQLiteDatabase db) {
        List<String> columns = new ArrayList<>();
        columns.add("_id integer primary key autoincrement");
        columns.add("ssid text NOT NULL");
        columns.add("mac text NOT NULL");
        columns.add("update_time integer NOT NULL");
        columns.add("is_online integer NOT NULL");
        // Inserts must supply all four fields besides _id, since each is NOT NULL.
        db.execSQL(DevicesDatabaseHelper.newCreateTableSql(columns, "black_record"));
        columns.clear();
    }
}
