/*
 * Opens the database at schema version 1 and creates all four tables when the file is new.
 */
package com.master.smartwifi.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class OpenHelper extends DatabaseOpenHelper {
	public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, 1);

	}

	@Override
	public void onCreate(Database db) {
		// Passing false omits IF NOT EXISTS; onCreate runs only on a new database.
		DaoMaster.createAllTables(db, false);

	}

}
