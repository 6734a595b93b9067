package com.master.smartwifi.greendao;

import android.content.Context;

import com.master.smartwifi.greendao.gen.DevOpenHelper;

final class DatabaseHelper extends DevOpenHelper
{

    public DatabaseHelper(Context context, String name) {
        super(context, name, null);
    }

    // The shared helper is kept open for the lifetime of the process.
    @Override
    public final synchronized void close() {
    }
}
