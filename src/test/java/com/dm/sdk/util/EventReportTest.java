/*
 * Covers Logger's event path into the SQLite cache. reportEvent builds an encrypted event and,
 * when sending it fails, stores it in the event table of dm_ads.db. logReport reports only in
 * debug mode and drops empty messages. Stored events are read back as maps keyed by field number.
 */
package com.dm.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.dm.sdk.HostAppTest;
import com.dm.sdk.core.AdsConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventReportTest extends HostAppTest {

    @Test
    public void anEventIsEncryptedAndCachedWhenItsSendFails() throws Exception {
        // Both the phone-state permission and the IMEI are set, because the stored event is
        // expected to carry the IMEI as field 8.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("490154203237518");
        Logger.reportEvent("event info", 12345, 77L, 3);
        // Fields 1 to 9 are expected in order: the given id, 0, the app id app1, the value 77, the
        // start time, 3, the message, the IMEI, and a timestamp no earlier than the start time.
        Map<Integer, Object> event = storedEvent(12345);
        assertEquals(12345L, event.get(1));
        assertEquals(0L, event.get(2));
        assertEquals("app1", event.get(3));
        assertEquals(77L, event.get(4));
        assertEquals(AdsConfig.getInstance().getStartTime(), event.get(5));
        assertEquals(3L, event.get(6));
        assertEquals("event info", event.get(7));
        assertEquals("490154203237518", event.get(8));
        assertTrue((Long) event.get(9) >= AdsConfig.getInstance().getStartTime());

        // The row is read straight from the database file: erroInfo holds text naming the event
        // host the send went to, and sv holds the SDK version 30200.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dm_ads.db").getPath(), null, 0);
        try (Cursor row = db.rawQuery("select sv, erroInfo, tms from event", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(30200, row.getInt(0));
            assertTrue(row.getString(1).contains("ssp-event.adsdk.example"));
            assertTrue(row.getLong(2) > 0);
        }
        db.close();
    }

    @Test
    public void logReportSendsOnlyInDebugModeAndNeverAnEmptyMessage() throws Exception {
        // This call comes before init with debug level 1, so it must leave no stored event.
        Logger.logReport("not in debug mode", 111, 1);
        AdsConfig.getInstance().init(app, "app1", null, 1);
        // An empty message is dropped even in debug mode.
        Logger.logReport("", 222, 1);
        Logger.logReport("in debug mode", 333, 1);
        // Only 333 is reported, and neither 111 nor 222 may appear among the cached events.
        assertTrue(reported(333));
        List<Object> ids = new ArrayList<>();
        for (Map<Integer, Object> event : storedEvents()) {
            ids.add(event.get(1));
        }
        assertFalse(ids.contains(111L));
        assertFalse(ids.contains(222L));
    }
}
