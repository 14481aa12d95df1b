/*
 * Delivers a CallbackMessage to an AdsCallback on the main thread: directly and synchronously when
 * already there, otherwise posted through the Activity's runOnUiThread. Failures caught here are
 * sent as report events with the current session id instead of propagating.
 */
package com.dm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dm.sdk.core.AdsCallback;
import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.core.CallbackMessage;

public final class CallbackDispatcher {

    public static void dispatchCallback(final AdsCallback callback, Context context, final int what) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(new CallbackMessage(what));
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new CallbackMessage(what));
                    }
                });
            }
        } catch (Exception e) {
            Logger.reportEvent(String.format("set ads callback caused exception, info: %s", e.toString()), 20012, AdsConfig.getInstance().getSessionId(), 2);
        }

    }

    /**
     * Same as above, but passes code as the only message argument.
     */
    public static void dispatchCallback(final AdsCallback callback, final Context context, final int what, final int code) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(new CallbackMessage(what, new Object[]{code}));
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new CallbackMessage(what, new Object[]{code}));
                    }
                });
            }
        } catch (Exception e) {
            Logger.reportEvent(String.format("set ads callback caused exception, info: %s", e.toString()), 20012, AdsConfig.getInstance().getSessionId(), 2);
        }

    }
}
