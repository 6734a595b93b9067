package com.master.smartwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Black records per network and MAC with update time and online flag; every column is required.
 */
public final class BlackRecordTable {
    public static void creaeteTable(SQLiteDatabase sQLiteDatabase) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("_id integer primary key autoincrement");
        arrayList.add("ssid text NOT NULL");
        arrayList.add("mac text NOT NULL");
        arrayList.add("update_time integer NOT NULL");
        arrayList.add("is_online integer NOT NULL");
        sQLiteDatabase.execSQL(DevicesDatabaseHelper.newCreateTableSql(arrayList, "black_record"));
        arrayList.clear();
    }
}
