/*
 * Creates and opens the dm_ads.db SQLite database at version 1, holding the event and reward
 * tables that AdCache inserts into and deletes from.
 */
package com.dm.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    protected DatabaseHelper(Context context) {
        // A null cursor factory selects the default cursor; raising the version number makes
        // SQLiteOpenHelper call onUpgrade on databases that already exist.
        super(context, "dm_ads.db", null, 1);
    }

    /**
     * The columns are the ones AdCache's SQL names.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so changing these
        // statements alone leaves installed databases on the old schema.
        db.execSQL("create table event(_id integer primary key autoincrement, sv integer, msg text, erroInfo text, tms integer)");
        db.execSQL("create table reward(_id integer primary key autoincrement, filePath text, ppid text, infoSource text, expire integer, actionUrl text, failSafeUrl text, hasShow integer, title text, descText text, logo text, images text, clkTrackers text, impTrackers text, reportUrl text, searchId integer, tms integer, videoStartTrackers text, videoFinishTrackers text, playingRewardTrackers text, landingRewardTrackers text)");
    }

    /**
     * Version 1 is the only schema so far, so there is nothing to upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
