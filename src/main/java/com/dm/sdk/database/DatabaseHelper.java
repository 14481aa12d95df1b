package com.dm.sdk.database;

import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    protected DatabaseHelper() {
        super(null, null, 0, null);
    }
}
