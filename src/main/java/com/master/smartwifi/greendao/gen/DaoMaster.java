/*
 * Entry point of the greenDAO layer. The constructors register four DAO classes under schema
 * version 1, and the static helpers create or drop all four tables. newSession builds a DaoSession
 * over the same database from the configs registered here, so the constructor must finish before
 * any session exists.
 */
package com.master.smartwifi.greendao.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Schema version 1 must stay equal to the version OpenHelper passes, because the open
        // helper decides whether to upgrade by comparing against that number.
        super(db, 1);
        registerDaoClass(CleanedAppInfoDao.class);
        registerDaoClass(CleanGrayAppInfoDao.class);
        registerDaoClass(WhiteListDao.class);
        registerDaoClass(WifiConfigDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        CleanedAppInfoDao.createTable(db, ifNotExists);
        CleanGrayAppInfoDao.createTable(db, ifNotExists);
        WhiteListDao.createTable(db, ifNotExists);
        WifiConfigDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        CleanedAppInfoDao.dropTable(db, ifExists);
        CleanGrayAppInfoDao.dropTable(db, ifExists);
        WhiteListDao.dropTable(db, ifExists);
        WifiConfigDao.dropTable(db, ifExists);
    }

    public final DaoSession newSession() {
        // Defaults to a session identity scope: within one session, loading the same key returns
        // the cached entity instance.
        return newSession(IdentityScopeType.Session);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
