package com.master.smartwifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Process-wide helper for the operators and grayList tables, both filled from assets when the
 * database is created.
 */
public final class YysDatabaseHelper extends SQLiteOpenHelper {
    private static YysDatabaseHelper instance = null;
    private boolean initialized;
    Context context;

    private YysDatabaseHelper(Context context2) {
        // Raising the version to 6 or above triggers onUpgrade, which drops and reloads both
        // tables.
        super(context2, "YYS.db", null, 6);
        this.initialized = false;
        this.context = context2;
    }

    /**
     * The first caller's context is kept for the life of the process, so an Activity passed first
     * would be held.
     */
    public static synchronized YysDatabaseHelper getInstance(Context context2) {
        if (instance == null) {
            instance = new YysDatabaseHelper(context2);
        }
        return instance;
    }

    public final boolean deleteGrayListItem(String str) {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = getReadableDatabase();
            // The delete count is never -1, so this returns true whenever no exception occurs,
            // even when nothing matched.
            return sQLiteDatabase.delete("grayList", "packageName=?", new String[]{str}) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (sQLiteDatabase != null) {
                // Closing the shared connection here can close it under other threads using this
                // helper at the same time.
                sQLiteDatabase.close();
            }
        }
    }

    public final void getGrayPackageFromAssetsAndInsert(SQLiteDatabase sQLiteDatabase) {
        String str = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(this.context.getResources().getAssets().open("grayList.txt"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            str = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Reads the whole file; a failed read leaves the text partly built, and an empty
                // result inserts one empty package name.
                str = str + readLine + "\n";
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] split = str.split("\\n");
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < split.length; i++) {
            contentValues.put("packageName", split[i]);
            sQLiteDatabase.insert("grayList", null, contentValues);
        }
    }

    /**
     * Only operator names longer than 20 characters are replaced from the table; shorter ones keep
     * only the generation suffix removal.
     */
    public final String getOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        if (networkOperatorName == null) {
            networkOperatorName = "";
        }
        if (networkOperatorName.length() > 20) {
            String networkOperator = telephonyManager.getNetworkOperator();
            SQLiteDatabase readableDatabase = getReadableDatabase();
            // A 5-digit MCC+MNC gets a zero inserted before the MNC, for example 46001 becomes
            // 460001, to match the stored keys.
            if (networkOperator.length() == 5) {
                networkOperator = networkOperator.substring(0, 3) + "0" + networkOperator.substring(3, networkOperator.length());
            }
            Cursor cursor = null;
            if (networkOperator != null && !networkOperator.equals("")) {
                try {
                    cursor = readableDatabase.rawQuery("select * from operators where appmnc = ?", new String[]{networkOperator});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // If several rows match, the last one wins.
                        networkOperatorName = cursor.getString(1);
                    }
                    cursor.close();
                }
            }
            if (networkOperatorName.equals("")) {
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            }
            readableDatabase.close();
        }
        // Removes generation suffixes, for example "Carrier 4G" becomes "Carrier".
        return (networkOperatorName.contains(" 2g") || networkOperatorName.contains(" 2G") || networkOperatorName.contains(" 3G") || networkOperatorName.contains(" 4G") || networkOperatorName.contains(" 3g") || networkOperatorName.contains(" 4g")) ? networkOperatorName.replace(" 2g", "").replace(" 2G", "").replace(" 3G", "").replace(" 4G", "").replace(" 3g", "").replace(" 4g", "") : networkOperatorName;
    }

    public final void getOperatorFromAssetsAndInsert(SQLiteDatabase sQLiteDatabase) {
        String str = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(this.context.getResources().getAssets().open("operators.txt"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            str = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                str = str + readLine + "\n";
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] split = str.split("\\n");
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < split.length; i++) {
            // Each line must contain '='; a line without one, including an empty trailing line,
            // throws ArrayIndexOutOfBounds and aborts onCreate.
            String[] split2 = split[i].split("=");
            contentValues.put("appmnc", split2[0]);
            contentValues.put("operator", split2[1]);
            sQLiteDatabase.insert("operators", null, contentValues);
        }
    }

    public final boolean grayListHaveThisPkg(String str) {
        SQLiteDatabase sQLiteDatabase = null;
        Cursor cursor = null;
        try {
            sQLiteDatabase = getReadableDatabase();
            cursor = sQLiteDatabase.query("grayList", null, "packageName=?", new String[]{str}, null, null, null);
            // Returns true when at least one row matches; any failure is reported as absent.
            return cursor.moveToNext();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
    }

    /**
     * Opening the database forces onCreate or onUpgrade to run now rather than on first query.
     */
    public final void initDatabase() {
        getReadableDatabase();
        this.initialized = true;
    }

    public final boolean isMbInited() {
        return this.initialized;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS operators(appmnc text PRIMARY KEY NOT NULL,operator varchar(255) NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS grayList(packageName text PRIMARY KEY NOT NULL)");
        // The primary keys mean a duplicate line in either asset is rejected by insert without
        // stopping the load.
        getOperatorFromAssetsAndInsert(sQLiteDatabase);
        getGrayPackageFromAssetsAndInsert(sQLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Upgrades discard all stored rows and rebuild them from the assets.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS \"grayList\"");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS \"operators\"");
        onCreate(sQLiteDatabase);
    }
}
