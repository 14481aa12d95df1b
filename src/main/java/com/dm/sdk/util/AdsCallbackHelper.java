/*
 * Delivers event 101 with an integer code as its only argument, on the main thread, behaving like
 * CallbackDispatcher's four-argument overload with what fixed at 101.
 */
package com.dm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dm.sdk.core.AdsCallback;
import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.core.CallbackMessage;

public final class AdsCallbackHelper {
    public static void dispatchCallbackCode(final int code, final AdsCallback callback, Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(new CallbackMessage(101, new Object[]{code}));
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new CallbackMessage(101, new Object[]{code}));
                    }
                });
            }
        } catch (Exception e) {
            Logger.reportEvent(String.format("set ads callback caused exception, info: %s", e.toString()), 20012, AdsConfig.getInstance().getSessionId(), 2);
        }
    }
}
