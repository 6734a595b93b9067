/*
 * Maps the first three bytes of a MAC address to a vendor name through vendor.db, which onCreate
 * fills once from the deviceVendor.dat asset read as a Java properties file. The loader and
 * queryName both pack those bytes into one integer in reverse order, so stored and looked-up keys
 * agree. One helper is shared through getInstance.
 */
package com.master.smartwifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.Properties;

public final class VendorDatabaseHelper extends SQLiteOpenHelper {
    private static VendorDatabaseHelper instance = null;
    private Context context;

    private VendorDatabaseHelper(Context context) {
        super(context, "vendor.db", null, 1);
        this.context = context;
    }

    /**
     * Keeps the application context, so the shared instance holds no activity.
     */
    public static synchronized VendorDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VendorDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opening the database runs onCreate on first use; any failure is printed and swallowed, so
     * callers get no signal.
     */
    public final void initDatabsee() {
        try {
            getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE  IF NOT EXISTS \"VENDOR\" ( \"MAC\" INTEGER PRIMARY KEY NOT NULL , \"NAME\" TEXT NOT NULL );");
        InputStream inputStream = null;
        try {
            inputStream = this.context.getAssets().open("deviceVendor.dat");
            Properties properties = new Properties();
            properties.load(inputStream);
            for (Object next : properties.keySet()) {
                String macKey = next.toString();
                // A key starting 001A2B becomes hex 2B1A00, the integer 2824704; queryName turns
                // 00:1a:2b:... into the same number.
                db.execSQL("INSERT INTO VENDOR(MAC,NAME) VALUES(?,?);", new Object[]{Integer.valueOf(Integer.parseInt(macKey.substring(4, 6) + macKey.substring(2, 4) + macKey.substring(0, 2), 16)), properties.get(next)});
            }
        } catch (Exception e) {
            // Rethrowing aborts the open; SQLiteOpenHelper runs onCreate in a transaction, so a
            // partial load is rolled back and the next open retries.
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
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when no row matches or the query fails; the MAC is split and parsed before the
     * try, so input without three colon-separated hex octets throws instead.
     */
    public final String queryName(String mac) {
        SQLiteDatabase db = null;
        String vendorName = null;
        Cursor cursor = null;
        String[] octets = mac.split(":");
        int macKey = Integer.parseInt(octets[2] + octets[1] + octets[0], 16);
        try {
            db = getReadableDatabase();
            cursor = db.rawQuery("SELECT NAME FROM VENDOR WHERE MAC = " + macKey, new String[0]);
            if (cursor.moveToNext()) {
                vendorName = cursor.getString(0);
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
        return vendorName;
    }
}
