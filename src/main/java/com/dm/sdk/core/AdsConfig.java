/*
 * Holds process-wide SDK settings in one eagerly created singleton that init fills and that the
 * logging, event and callback helpers read back. Until init runs, context and callback stay null,
 * the app id reads as empty, and the session id and start time are zero, so init has to come
 * first.
 */
package com.dm.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.dm.sdk.device.AdsTracker;

public final class AdsConfig {

    /**
     * Taken with the start time when the host app calls init.
     */
    private long sessionId;

    private String appId;

    private AdsCallback callback;
    private Context context;

    private long startTime;

    /**
     * 广告类型
     */
    private int adType;

    /**
     * 是否开启debug模式，1 为开启
     */
    private int debugMode;

    private static AdsConfig instance = new AdsConfig();

    private AdsConfig() {
    }

    public static AdsConfig getInstance() {
        return instance;
    }

    /**
     * Called by the host app before it shows an ad; debugMode 1 turns debug logs and reports on.
     */
    public void init(Context context, String appId, AdsCallback callback, int debugMode) {
        this.context = context;
        this.appId = appId;
        this.callback = callback;
        this.debugMode = debugMode;
        this.startTime = System.currentTimeMillis();
        this.sessionId = this.startTime;
    }

    public AdsTracker createSdkInstance() {
        // Builds a new AdsTracker on each call from the stored context, which is null before init.
        return new AdsTracker(this.context);
    }

    public String getAppId() {
        // Null and empty ids both come back as "", so event building never receives null.
        return TextUtils.isEmpty(this.appId) ? "" : this.appId;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getAdType() {
        return this.adType;
    }

    public int getDebugMode() {
        return this.debugMode;
    }

    public AdsCallback getCallback() {
        return this.callback;
    }

    public Context getContext() {
        return this.context;
    }

}
