/*
 * Keeps YYS.db, a version 6 database of two lookup tables seeded from assets at creation:
 * operators, mapping a network operator code to a name, and grayList, a set of package names.
 * getOperator reads the telephony service and consults operators only for long names;
 * grayListHaveThisPkg and deleteGrayListItem query and edit the gray list. Any upgrade drops both
 * tables and reloads them from the assets. Most accessors close the database when done, and the
 * next call reopens it through the shared helper.
 */
package com.master.smartwifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class YysDatabaseHelper extends SQLiteOpenHelper {
    private static YysDatabaseHelper instance = null;
    /**
     * Set only by initDatabase after the open succeeds; reported by isMbInited.
     */
    private boolean initialized;
    Context context;

    private YysDatabaseHelper(Context context) {
        super(context, "YYS.db", null, 6);
        this.initialized = false;
        this.context = context;
    }

    /**
     * Unlike the vendor helper, keeps whatever context the first caller passes.
     */
    public static synchronized YysDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new YysDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * delete returns a row count, so this yields true whenever no exception occurs, even if no row
     * matched.
     */
    public final boolean deleteGrayListItem(String packageName) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            return db.delete("grayList", "packageName=?", new String[]{packageName}) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads the whole asset into one string, then inserts each line as a row; the primary key
     * makes insert return -1 and skip duplicates instead of throwing.
     */
    public final void getGrayPackageFromAssetsAndInsert(SQLiteDatabase db) {
        String assetText = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(this.context.getResources().getAssets().open("grayList.txt"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            assetText = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                assetText = assetText + readLine + "\n";
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] lines = assetText.split("\\n");
        // One ContentValues serves every row, since put replaces the previous value under the same
        // key.
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < lines.length; i++) {
            contentValues.put("packageName", lines[i]);
            db.insert("grayList", null, contentValues);
        }
    }

    public final String getOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        if (networkOperatorName == null) {
            networkOperatorName = "";
        }
        // Only names longer than 20 characters are looked up in the table; shorter ones go
        // straight to the suffix stripping below.
        if (networkOperatorName.length() > 20) {
            String networkOperator = telephonyManager.getNetworkOperator();
            SQLiteDatabase readableDatabase = getReadableDatabase();
            if (networkOperator.length() == 5) {
                // Pads a five-digit code with a 0 after its first three digits: 12345 becomes
                // 123045 before the lookup.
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
                    // If several rows match, the last one's operator column wins.
                    while (cursor.moveToNext()) {
                        networkOperatorName = cursor.getString(1);
                    }
                    cursor.close();
                }
            }
            // If the table gave an empty name, the telephony name is restored.
            if (networkOperatorName.equals("")) {
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            }
            readableDatabase.close();
        }
        // Drops a 2g, 3g or 4g suffix in either case, so a name like Carrier 4G becomes Carrier.
        return (networkOperatorName.contains(" 2g") || networkOperatorName.contains(" 2G") || networkOperatorName.contains(" 3G") || networkOperatorName.contains(" 4G") || networkOperatorName.contains(" 3g") || networkOperatorName.contains(" 4g")) ? networkOperatorName.replace(" 2g", "").replace(" 2G", "").replace(" 3G", "").replace(" 4G", "").replace(" 3g", "").replace(" 4g", "") : networkOperatorName;
    }

    /**
     * Each line is split on =, the first piece stored as appmnc and the second as the operator; a
     * code already present is skipped by insert.
     */
    public final void getOperatorFromAssetsAndInsert(SQLiteDatabase db) {
        String assetText = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(this.context.getResources().getAssets().open("operators.txt"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            assetText = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                assetText = assetText + readLine + "\n";
            }
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] lines = assetText.split("\\n");
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < lines.length; i++) {
            String[] pair = lines[i].split("=");
            contentValues.put("appmnc", pair[0]);
            contentValues.put("operator", pair[1]);
            db.insert("operators", null, contentValues);
        }
    }

    /**
     * True when at least one row matches; a failure to open or query reports false.
     */
    public final boolean grayListHaveThisPkg(String packageName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("grayList", null, "packageName=?", new String[]{packageName}, null, null, null);
            return cursor.moveToNext();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Opening runs onCreate or onUpgrade when needed, so the flag is set only after the tables are
     * seeded.
     */
    public final void initDatabase() {
        getReadableDatabase();
        this.initialized = true;
    }

    public final boolean isMbInited() {
        return this.initialized;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Tables come first because both loaders insert into them.
        db.execSQL("CREATE TABLE IF NOT EXISTS operators(appmnc text PRIMARY KEY NOT NULL,operator varchar(255) NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS grayList(packageName text PRIMARY KEY NOT NULL)");
        getOperatorFromAssetsAndInsert(db);
        getGrayPackageFromAssetsAndInsert(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards both tables, including gray list deletions made through
        // deleteGrayListItem, and rebuilds them from the assets.
        db.execSQL("DROP TABLE IF EXISTS \"grayList\"");
        db.execSQL("DROP TABLE IF EXISTS \"operators\"");
        onCreate(db);
    }
}
