/*
 * Process-wide holders for the application context and a main-thread Handler. setContext must run
 * before getContext, which otherwise throws IllegalStateException.
 */
package com.miui.zeus.mimo.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppGlobals {

    private static Context appContext;
    private static boolean debug;
    private static String channel;
    /**
     * Bound to the main looper at class load, so runnables posted from any thread run on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called by the host app once, with any context of its own.
     */
    public static void setContext(Context context) {
        // Stores the application context, never the passed one, so no Activity is retained.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        ensureInitialized();
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isDebug() {
        return debug;
    }

    private static void ensureInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("GlobalHolder should be init before using");
        }
    }
}
