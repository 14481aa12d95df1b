package com.dm.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.dm.sdk.tracker.AdsTracker;

public final class AdsConfig {

    /**
     * Never assigned in the shown code, so the getters return defaults until something sets them.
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

    /**
     * Eagerly created singleton, so every caller shares one configuration.
     */
    private static AdsConfig instance = new AdsConfig();

    private AdsConfig() {
    }

    public static AdsConfig getInstance() {
        return instance;
    }

    /**
     * Builds a new tracker on each call rather than caching one.
     */
    public AdsTracker createSdkInstance() {
        return new AdsTracker(this.context);
    }

    public String getAppId() {
        // Empty or null app ids both come back as "", so callers never see null.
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

}
