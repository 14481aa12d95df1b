package com.dm.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
    protected final List<CallbackMessage> callbacks = Collections.synchronizedList(new ArrayList<CallbackMessage>());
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
        cache.setAccessible(true);
        cache.set(null, null);
        folder = Files.createTempDirectory("material").toFile();
        writeImage("cover.png");
        writeImage("icon.png");
        Files.write(new File(folder, "video.mp4").toPath(), new byte[4096]);
        Files.write(new File(folder, "app.apk").toPath(), new byte[5000]);
        server = new AdServer(folder);
    }

    @After
    public void tearDownHost() {
        server.stop();
    }

    private void writeImage(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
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
        for (CallbackMessage message : new ArrayList<>(callbacks)) {
            whats.add(message.getWhat());
        }
        return whats;
    }

    protected boolean requested(String path) {
        for (String line : new ArrayList<>(server.requests)) {
            if (line.startsWith("GET /" + path)) {
                return true;
            }
        }
        return false;
    }

    /** Each report the SDK could not send and kept in its event table, read back field by field. */
    protected List<Map<Integer, Object>> storedEvents() throws Exception {
        List<Map<Integer, Object>> events = new ArrayList<>();
        File file = app.getDatabasePath("dm_ads.db");
        if (!file.exists()) {
            return events;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select msg from event", null)) {
            while (cursor.moveToNext()) {
                String base64 = AesUtil.decryptAes(KeyProvider.getKey(), cursor.getString(0)).trim();
                CodedInputStream in = CodedInputStream.newInstance(android.util.Base64.decode(base64, 0));
                Map<Integer, Object> fields = new HashMap<>();
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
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

    /** True once the SDK has reported the event (the send fails here, so it lands in the table). */
    protected boolean reported(long eventId) throws Exception {
        return waitFor(() -> {
            for (Map<Integer, Object> event : storedEvents()) {
                if (Long.valueOf(eventId).equals(event.get(1))) {
                    return true;
                }
            }
            return false;
        });
    }
}
