/*
 * Sends an event carrying a caller-given string as its extra, with no touch data or tracking URLs,
 * built and sent on the background pool.
 */
package com.miui.zeus.mimo.sdk.tracking;

import android.content.Context;

import com.miui.zeus.mimo.sdk.util.ThreadPools;
import com.miui.zeus.mimo.sdk.util.event.AdEventType;

import analytics.tracker.core.Event;

public class CustomEventTracker extends BaseTracker {

    public CustomEventTracker(Context context, String posId) {
        super(context, posId);
    }

    /**
     * A null or empty customEvent sends the event without an "ex" field.
     */
    public void reportEvent(final AdEventType eventType, final String customEvent) {
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Event event = buildEvent(scene, eventType, null, customEvent);
                send(event);
            }
        });
    }
}
