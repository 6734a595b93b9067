package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily records of connections per network and device; all fields besides _id are NOT NULL, so
 * inserts must supply each one.
 */
public final class SpyProtectRecordTable {
    public static void creaeteTable(SQLiteDatabase sQLiteDatabase) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("_id integer primary key autoincrement");
        arrayList.add("record_day text NOT NULL");
        arrayList.add("ssid text NOT NULL");
        arrayList.add("mac text NOT NULL");
        arrayList.add("type integer NOT NULL");
        arrayList.add("connect_rate integer NOT NULL");
        arrayList.add("last_connect_time integer NOT NULL");
        arrayList.add("ip text NOT NULL");
        arrayList.add("is_read integer NOT NULL");
        sQLiteDatabase.execSQL(DevicesDatabaseHelper.newCreateTableSql(arrayList, "spy_protect_record"));
        arrayList.clear();
    }
}
