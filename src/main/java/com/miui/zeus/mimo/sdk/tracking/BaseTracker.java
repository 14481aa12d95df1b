/*
 * Shared event building and sending for the trackers. buildEvent names the event after the event
 * type, optionally within a scene. It adds app identity, a timestamp, touch coordinates and an
 * extra string. send routes the event through the tracker channel for this instance's posId.
 */
package com.miui.zeus.mimo.sdk.tracking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.util.app.AppInfo;
import com.miui.zeus.mimo.sdk.util.event.AdEventType;
import com.miui.zeus.mimo.sdk.util.system.AppLabelUtils;

import analytics.tracker.core.Event;
import analytics.tracker.core.EventFactory;
import analytics.tracker.core.Params;
import analytics.tracker.core.Tracker;

public class BaseTracker {

    protected Tracker tracker;
    protected String posId;
    protected String scene;
    protected Context appContext;

    public BaseTracker(Context context, String posId) {
        // Keeps the application context, so a tracker built from an Activity does not hold that
        // Activity.
        this.appContext = context.getApplicationContext();
        this.tracker = Tracker.getInstance(context);
        this.posId = posId;
    }

    protected Event buildEvent(@Nullable String scene, @NonNull AdEventType eventType, @Nullable TouchInfo touchInfo, String extra) {
        Event event;
        // A null or empty scene uses the factory overload without a scene.
        if (TextUtils.isEmpty(scene)) {
            event = EventFactory.createEvent(eventType.name());
        } else {
            event = EventFactory.createEvent(scene, eventType.name());
        }
        addCommonParams(event);
        if (touchInfo != null) {
            event.put("downX", touchInfo.downX);
            event.put("downY", touchInfo.downY);
            event.put("upX", touchInfo.upX);
            event.put("upY", touchInfo.upY);
            event.put("width", touchInfo.width);
            event.put("height", touchInfo.height);
        }
        // The type name is also stored under "e", and "ex" is added only for a non-empty extra.
        event.put("e", eventType.name());
        if (!TextUtils.isEmpty(extra)) {
            event.put("ex", extra);
        }
        return event;
    }

    protected void addCommonParams(Params builder) {
        String packageName = appContext.getPackageName();
        builder.put("n", AppLabelUtils.getAppLabel(appContext));
        builder.put("pn", packageName);
        builder.put("avc", AppInfo.getVersionCode(appContext));
        builder.put("avn", AppInfo.getVersionName(appContext));
        // Time of building the event, in epoch milliseconds.
        builder.put("ts", System.currentTimeMillis());
    }

    public void send(Event event) {
        // The channel is looked up on every call, keyed by posId.
        tracker.getChannel(posId).report("sdk.union.mimo", event);
    }
}
