/*
 * Base class for the SDK's Robolectric tests. Before each test it initialises AdsConfig with a
 * callback that records every message, drops the shared AdCache so the next use opens on this
 * test's context, writes material files and starts AdServer on them; after each test it stops the
 * server. Subclasses poll with waitFor and then inspect callbacks, the server's request lines
 * through requested and query, or the reports the SDK stored in its database. storedEvents reads
 * those reports back by decrypting each row with the SDK's key and parsing it as protobuf wire
 * format.
 */
package com.dm.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.core.CallbackMessage;
import com.dm.sdk.database.AdCache;
import com.dm.sdk.crypto.KeyProvider;
import com.dm.sdk.util.AesUtil;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * Does the host app's part: sets the SDK up with a callback that records each event, and runs the
 * ad-server stand-in over a folder of material files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostAppTest {
    protected Application app;
    protected File folder;
    protected AdServer server;
    /**
     * Synchronized because the callback may run off the test thread; readers copy the list before
     * iterating.
     */
    protected final List<CallbackMessage> callbacks = Collections.synchronizedList(new ArrayList<CallbackMessage>());
    /**
     * One flag, appended right after each recorded message, telling whether that callback ran on
     * the main looper's thread.
     */
    protected final List<Boolean> onMainThread = Collections.synchronizedList(new ArrayList<Boolean>());

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdsConfig.getInstance().init(app, "app1", message -> {
            callbacks.add(message);
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        }, 0);
        // The cache is process-wide and keeps the first context it saw; each test has its own.
        Field cache = AdCache.class.getDeclaredField("instance");
        Field helper = AdCache.class.getDeclaredField("helper");
        cache.setAccessible(true);
        helper.setAccessible(true);
        // The old instance's helper is closed before it is dropped, so its database connection is
        // not left open when the next getInstance builds a fresh cache.
        if (cache.get(null) != null) {
            ((SQLiteOpenHelper) helper.get(cache.get(null))).close();
        }
        cache.set(null, null);
        folder = Files.createTempDirectory("material").toFile();
        writeImage("cover.png");
        writeImage("icon.png");
        Files.write(new File(folder, "video.mp4").toPath(), new byte[4096]);
        // 5000 zero bytes served as the apk for ads whose action url is app.apk.
        Files.write(new File(folder, "app.apk").toPath(), new byte[5000]);
        server = new AdServer(folder);
    }

    @After
    public void tearDownHost() {
        server.stop();
    }

    private void writeImage(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // An 8x8 PNG is enough for the image views to decode something.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike a plain sleep loop, the condition is checked after each idle, and false is
        // returned on timeout so callers can assert on it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    protected List<Integer> callbackWhats() {
        List<Integer> whats = new ArrayList<>();
        // Copying first avoids iterating the synchronized list while a callback thread appends to
        // it.
        for (CallbackMessage message : new ArrayList<>(callbacks)) {
            whats.add(message.getWhat());
        }
        return whats;
    }

    protected boolean requested(String path) {
        for (String line : new ArrayList<>(server.requests)) {
            // A prefix match: requested("click") matches "GET /click" and "GET /click?x=1", and
            // also any longer path that starts the same way.
            if (line.startsWith("GET /" + path)) {
                return true;
            }
        }
        return false;
    }

    /** The decoded query of a request the stand-in logged. */
    protected static Map<String, String> query(String requestLine) throws Exception {
        Map<String, String> params = new HashMap<>();
        // For "GET /count?appid=7&data=a%2Bb HTTP/1.1", the request target is
        // "/count?appid=7&data=a%2Bb", its query is "appid=7&data=a%2Bb", and the result is
        // {appid=7, data=a+b}. A line without '?' throws ArrayIndexOutOfBoundsException.
        for (String pair : requestLine.split(" ")[1].split("\\?")[1].split("&")) {
            // The limit of 2 keeps any '=' inside a value, as in Base64 padding.
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        return params;
    }

    /** What the server reads from the SDK's AES text. */
    protected static String decrypt(String cipher) {
        // Uses the same KeyProvider key as the SDK, so the result is the plaintext the server
        // would read.
        return AesUtil.decryptAes(KeyProvider.getKey(), cipher);
    }

    /** Each report the SDK could not send and kept in its event table, read back field by field. */
    protected List<Map<Integer, Object>> storedEvents() throws Exception {
        List<Map<Integer, Object>> events = new ArrayList<>();
        File file = app.getDatabasePath("dm_ads.db");
        // No database file means nothing has been stored yet, which gives an empty list.
        if (!file.exists()) {
            return events;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select msg from event", null)) {
            while (cursor.moveToNext()) {
                // Each msg is AES text whose plaintext is Base64 (flags 0, the default alphabet)
                // of protobuf bytes.
                CodedInputStream in = CodedInputStream.newInstance(android.util.Base64.decode(decrypt(cursor.getString(0)), 0));
                Map<Integer, Object> fields = new HashMap<>();
                // readTag returns 0 at the end of the input, which ends the field loop.
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                    // Length-delimited fields are read as strings and every other field as a
                    // varint int64, so each value is a String or a Long. For example, tag 8 is
                    // field 1, a varint.
                    boolean text = WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED;
                    fields.put(WireFormat.getTagFieldNumber(tag), text ? in.readString() : in.readInt64());
                }
                events.add(fields);
            }
        } finally {
            db.close();
        }
        return events;
    }

    /** The event once the SDK has reported it (the send fails here, so it lands in the table). */
    protected Map<Integer, Object> storedEvent(long eventId) throws Exception {
        // A list serves as a holder the lambda can fill, since a local variable captured by the
        // lambda cannot be reassigned.
        List<Map<Integer, Object>> found = new ArrayList<>();
        waitFor(() -> {
            for (Map<Integer, Object> event : storedEvents()) {
                // Field 1 holds the event id as a Long; boxing eventId to Long matters, because an
                // Integer would never equal it.
                if (Long.valueOf(eventId).equals(event.get(1))) {
                    // add returns true, which ends waitFor as soon as the event is found.
                    return found.add(event);
                }
            }
            return false;
        });
        // null when waitFor ran out of time without finding the event.
        return found.isEmpty() ? null : found.get(0);
    }

    protected boolean reported(long eventId) throws Exception {
        return storedEvent(eventId) != null;
    }
}
