/*
 * Owns the devices_neo.db schema at version 4: the table classes pass column lists to
 * newCreateTableSql, onCreate builds the four fixed tables, and onUpgrade brings older files
 * forward step by step. The per-network wifi_devices_ tables are created on demand by
 * WifiDevicesTable, and the version 2 upgrade patches each one it finds.
 */
package com.master.smartwifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public final class DevicesDatabaseHelper extends SQLiteOpenHelper {
    public DevicesDatabaseHelper(Context context) {
        super(context, "devices_neo.db", null, 4);
    }

    /**
     * Returns false for a null name or database; otherwise queries sqlite_master with the name
     * bound as a parameter rather than pasted into the SQL.
     */
    public static boolean isTableExist(String tableName, SQLiteDatabase db) {
        if (tableName == null || db == null) {
            return false;
        }
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{tableName});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Columns are pasted raw and comma-joined inside one pair of parentheses: columns [a int, b
     * text] with name t give CREATE TABLE IF NOT EXISTS t (a int,b text). An empty list leaves no
     * column list at all, which SQLite rejects.
     */
    public static String newCreateTableSql(List<String> columns, String tableName) {
        StringBuffer stringBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ");
        for (int i = 0; i < columns.size(); i++) {
            if (i == 0) {
                stringBuffer.append("(");
            }
            stringBuffer.append(columns.get(i));
            if (i == columns.size() - 1) {
                stringBuffer.append(")");
            } else {
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        DevicesInfoTable.creaeteTable(db);
        WifiNewDevicesTable.createTable(db);
        SpyProtectRecordTable.creaeteTable(db);
        BlackRecordTable.creaeteTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs, not else-ifs, so a file at version 1 runs all three steps in
        // order.
        if (oldVersion < 2) {
            WifiNewDevicesTable.createTable(db);
            Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
            // Walks every table, so each per-network table from before version 2 gets is_new, with
            // existing rows set to 0.
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                if (tableName != null && tableName.startsWith("wifi_devices_")) {
                    db.execSQL("alter table " + tableName + " add column is_new interger;");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_new", 0);
                    db.update(tableName, contentValues, null, null);
                }
            }
            cursor.close();
        }
        if (oldVersion < 3) {
            SpyProtectRecordTable.creaeteTable(db);
            // Fresh installs already get mdns_name from DevicesInfoTable; this adds it only to
            // files older than version 3.
            db.execSQL("alter table devices_info add column mdns_name text;");
        }
        if (oldVersion < 4) {
            BlackRecordTable.creaeteTable(db);
        }
    }
}
