/*
 * Covers small helpers: the mapping from template type to end-page layout, MD5 and the download
 * folder, posting work from a worker thread to the main looper, and the Logger's level filter,
 * chunking and IP masking. Each test reads results only from Robolectric's environment, the main
 * looper and ShadowLog.
 */
package com.miui.zeus.mimo.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.R;
import com.miui.zeus.mimo.sdk.util.app.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void templateTypesMapToTheEndPageLayouts() {
        assertEquals(R.layout.view_reward_end_page_landscape, ViewLayoutUtils.getLayoutResId("incentiveVideoHorizontalA"));
        assertEquals(R.layout.view_reward_end_page_landscape, ViewLayoutUtils.getLayoutResId("incentiveVideoHorizontalB"));
        assertEquals(R.layout.view_reward_end_page_portrait, ViewLayoutUtils.getLayoutResId("incentiveVideoVerticalA"));
        assertEquals(R.layout.view_reward_end_page_portrait, ViewLayoutUtils.getLayoutResId("incentiveVideoVerticalB"));
        // Any other template type, or null, maps to 0.
        assertEquals(0, ViewLayoutUtils.getLayoutResId("banner"));
        assertEquals(0, ViewLayoutUtils.getLayoutResId(null));
    }

    @Test
    public void md5AndTheDownloadDir() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        // A null string hashes like the empty string instead of throwing.
        assertEquals(Md5Utils.md5(""), Md5Utils.md5((String) null));
        // The folder already exists right after getDownloadDir returns, so the call creates it
        // when needed.
        File dir = new File(AppStorage.getDownloadDir(app));
        assertTrue(dir.isDirectory());
        assertEquals("mimoDownload", dir.getName());
    }

    @Test
    public void aWorkerPostsToTheMainThread() throws Exception {
        // Setting an activity stores its application context, so getContext returns the
        // Application itself.
        AppGlobals.setContext(Robolectric.buildActivity(Activity.class).get());
        assertSame(app, AppGlobals.getContext());

        List<Boolean> ranOnMain = Collections.synchronizedList(new ArrayList<Boolean>());
        // The worker only posts the task; the task cannot run until the main looper is idled
        // below.
        Thread worker = new Thread(() -> ThreadUtils.runOnUiThread(() -> ranOnMain.add(AppInfo.isMainThread())));
        worker.start();
        worker.join();
        // join guarantees the post has happened, and the list is still empty because the paused
        // main looper has not run the task.
        assertTrue(ranOnMain.isEmpty());
        // idle runs the queued main-thread task, so isMainThread reports true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), ranOnMain);
    }

    @Test
    public void theLoggerFiltersByLevelChunksLongMessagesAndMasksIps() {
        // Debug and info are below the active level, so neither appears in ShadowLog.
        Logger.debug("Test", "below the level");
        Logger.info("Test", "below the level");
        StringBuilder longMessage = new StringBuilder();
        // The 7000 characters are split into chunks of at most 3000: 3000, 3000 and 1000.
        for (int i = 0; i < 7000; i++) {
            longMessage.append('x');
        }
        Logger.error("Test", longMessage.toString());
        // The throwable's message is logged with the dotted IPv4 address replaced by *.*.*.*.
        Logger.errorWithThrowable("Test", "failed", new Exception("connect to 10.1.2.3 refused"));

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The logged tags begin with zeus-Test- followed by more text, so only the prefix is
            // matched.
            if (item.tag.startsWith("zeus-Test-")) {
                messages.add(item.msg);
            }
        }
        // Three chunks plus the throwable's entry make four messages, and the two filtered calls
        // add none.
        assertEquals(4, messages.size());
        assertEquals(3000, messages.get(0).length());
        assertEquals(3000, messages.get(1).length());
        assertEquals(1000, messages.get(2).length());
        assertTrue(messages.get(3).contains("connect to *.*.*.* refused"));
        assertFalse(messages.get(3).contains("10.1.2.3"));
    }
}
