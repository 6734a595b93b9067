package com.master.smartwifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.Properties;

/**
 * Maps the first three MAC octets to vendor names, loaded once from an asset at creation; the
 * version stays 1 because onUpgrade is empty.
 */
public final class VendorDatabaseHelper extends SQLiteOpenHelper {
    private static VendorDatabaseHelper instance = null;
    private Context context;

    private VendorDatabaseHelper(Context context2) {
        super(context2, "vendor.db", null, 1);
        this.context = context2;
    }

    public static synchronized VendorDatabaseHelper getInstance(Context context2) {
        if (instance == null) {
            // Holds the application context so an Activity is not kept alive by the singleton.
            instance = new VendorDatabaseHelper(context2.getApplicationContext());
        }
        return instance;
    }

    public final void initDatabsee() {
        try {
            getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Each key is stored as an integer with its octets reversed, so the asset's string form is
        // not searchable directly.
        sQLiteDatabase.execSQL("CREATE TABLE  IF NOT EXISTS \"VENDOR\" ( \"MAC\" INTEGER PRIMARY KEY NOT NULL , \"NAME\" TEXT NOT NULL );");
        InputStream inputStream = null;
        try {
            inputStream = this.context.getAssets().open("deviceVendor.dat");
            Properties properties = new Properties();
            properties.load(inputStream);
            for (Object next : properties.keySet()) {
                String obj = next.toString();
                // Keys are six hex digits; the byte order is reversed, for example "A1B2C3"
                // becomes 0xC3B2A1, and the query uses the same form.
                sQLiteDatabase.execSQL("INSERT INTO VENDOR(MAC,NAME) VALUES(?,?);", new Object[]{Integer.valueOf(Integer.parseInt(obj.substring(4, 6) + obj.substring(2, 4) + obj.substring(0, 2), 16)), properties.get(next)});
            }
        } catch (Exception e) {
            // Any failure rethrows, so the create transaction rolls back and the next open tries
            // again.
            throw new RuntimeException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    public final String queryName(String str) {
        SQLiteDatabase sQLiteDatabase = null;
        String str2 = null;
        Cursor cursor = null;
        String[] split = str.split(":");
        // Expects a colon-separated MAC; fewer than three parts or bad hex throw here, before the
        // try.
        int parseInt = Integer.parseInt(split[2] + split[1] + split[0], 16);
        try {
            sQLiteDatabase = getReadableDatabase();
            cursor = sQLiteDatabase.rawQuery("SELECT NAME FROM VENDOR WHERE MAC = " + parseInt, new String[0]);
            if (cursor.moveToNext()) {
                str2 = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the database of this single helper is shared by all callers, threads included, and
            // stays open
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns null when no vendor is found or the query fails.
        return str2;
    }
}
