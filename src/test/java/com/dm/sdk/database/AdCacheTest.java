/*
 * Checks that the ad cache writes an event record and a reward bean each into its own table, and
 * then removes them by row id. The test inserts both through the singleton and reads the rows back
 * with raw SQL to learn their generated ids. It then deletes both and confirms that each table is
 * empty.
 */
package com.dm.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dm.sdk.HostAppTest;

import org.junit.Test;

public class AdCacheTest extends HostAppTest {

    @Test
    public void insertsAndDeletesEventsAndAdsInTheirTables() {
        EventRecord record = new EventRecord();
        record.sdkVersion = 30200;
        record.message = "msg";
        record.errorInfo = "no network";
        record.timestamp = 5L;
        RewardBean bean = new RewardBean();
        bean.title = "Ad title";
        bean.searchId = 42;
        bean.clkTrackers = "[]";
        AdCache.getInstance().insertRecord(record);
        AdCache.getInstance().insertRecord(bean);

        // A separate helper opens the same database to read what the singleton wrote. The column
        // names, erroInfo included, must match the schema exactly or rawQuery fails.
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor event = db.rawQuery("select _id, sv, msg, erroInfo, tms from event", null);
             Cursor reward = db.rawQuery("select _id, title, searchId, clkTrackers from reward", null)) {
            assertTrue(event.moveToFirst());
            assertEquals(30200, event.getInt(1));
            assertEquals("msg", event.getString(2));
            assertEquals("no network", event.getString(3));
            assertEquals(5L, event.getLong(4));
            assertTrue(reward.moveToFirst());
            assertEquals("Ad title", reward.getString(1));
            assertEquals(42L, reward.getLong(2));
            assertEquals("[]", reward.getString(3));
            // deleteRecord works by rowId, so the ids generated on insert are copied from the read
            // rows into the objects before the delete calls.
            record.rowId = event.getInt(0);
            bean.rowId = reward.getInt(0);
        }

        AdCache.getInstance().deleteRecord(record);
        AdCache.getInstance().deleteRecord(bean);
        // An empty cursor in both tables shows that each delete removed its own row.
        try (Cursor event = db.rawQuery("select * from event", null);
             Cursor reward = db.rawQuery("select * from reward", null)) {
            assertFalse(event.moveToFirst());
            assertFalse(reward.moveToFirst());
        }
        db.close();
    }
}
