package com.master.smartwifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Holds the device tables; each onUpgrade step below must bring an older schema up to what
 * onCreate builds at version 4.
 */
public final class DevicesDatabaseHelper extends SQLiteOpenHelper {
    public DevicesDatabaseHelper(Context context) {
        super(context, "devices_neo.db", (SQLiteDatabase.CursorFactory) null, 4);
    }

    public static boolean isTableExist(String str, SQLiteDatabase sQLiteDatabase) {
        if (str == null || sQLiteDatabase == null) {
            return false;
        }
        // The table name is bound as a parameter here, so it needs no escaping.
        Cursor rawQuery = sQLiteDatabase.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{str});
        boolean z = rawQuery.getCount() > 0;
        rawQuery.close();
        return z;
    }

    /**
     * Joins column definitions into "CREATE TABLE IF NOT EXISTS name (a,b)"; an empty list yields
     * no column list, which SQLite rejects.
     */
    public static String newCreateTableSql(List<String> list, String str) {
        StringBuffer stringBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ").append(str).append(" ");
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                stringBuffer.append("(");
            }
            stringBuffer.append(list.get(i));
            if (i == list.size() - 1) {
                stringBuffer.append(")");
            } else {
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        DevicesInfoTable.creaeteTable(sQLiteDatabase);
        WifiNewDevicesTable.createTable(sQLiteDatabase);
        SpyProtectRecordTable.creaeteTable(sQLiteDatabase);
        BlackRecordTable.creaeteTable(sQLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Steps run cumulatively, so a version-1 database passes through all three.
        if (i < 2) {
            WifiNewDevicesTable.createTable(sQLiteDatabase);
            Cursor rawQuery = sQLiteDatabase.rawQuery("select name from sqlite_master where type='table'", null);
            while (rawQuery.moveToNext()) {
                String string = rawQuery.getString(0);
                if (string != null && string.startsWith("wifi_devices_")) {
                    // The per-network device tables get is_new and existing rows are set to 0, so
                    // only later scans count as new.
                    sQLiteDatabase.execSQL("alter table " + string + " add column is_new interger;");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_new", 0);
                    sQLiteDatabase.update(string, contentValues, (String) null, (String[]) null);
                }
            }
            rawQuery.close();
        }
        if (i < 3) {
            SpyProtectRecordTable.creaeteTable(sQLiteDatabase);
            // Adds the column that onCreate already includes for fresh installs.
            sQLiteDatabase.execSQL("alter table devices_info add column mdns_name text;");
        }
        if (i < 4) {
            BlackRecordTable.creaeteTable(sQLiteDatabase);
        }
    }
}
