/*
 * Runs work on the UI thread and exposes a shared cached thread pool.
 */
package com.miui.zeus.mimo.sdk.util;

import com.miui.zeus.mimo.sdk.util.app.AppInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    static {
        Executors.newSingleThreadExecutor();
        Executors.newSingleThreadScheduledExecutor();
    }

    public static void runOnUiThread(Runnable runnable) {
        // Null is ignored. On the main thread the runnable runs at once; elsewhere it is posted to
        // the main Handler to run later.
        if (runnable == null) {
            return;
        }
        if (AppInfo.isMainThread()) {
            runnable.run();
        } else {
            AppGlobals.getMainHandler().post(runnable);
        }
    }
}
