/*
 * Reports an ad event on the background pool. BaseTracker builds the event with common fields,
 * touch data and the ad's extra string. reportUrls then adds the ad's tracking URLs, and send
 * hands the event to the tracker channel.
 */
package com.miui.zeus.mimo.sdk.tracking;

import android.content.Context;
import android.support.annotation.Nullable;

import com.miui.zeus.mimo.sdk.data.ad.AdData;
import com.miui.zeus.mimo.sdk.util.ThreadPools;
import com.miui.zeus.mimo.sdk.util.event.AdEventType;

import analytics.tracker.core.Event;

import java.util.List;

public class AdEventTracker<T extends AdData> extends BaseTracker {

    public AdEventTracker(Context appContext, String posId) {
        super(appContext, posId);
    }

    /**
     * Only CLICK attaches click URLs and only VIEW attaches view URLs; other types, a null ad or
     * an empty list add nothing.
     */
    protected void reportUrls(Event event, AdEventType type, @Nullable T adData, TouchInfo touchInfo) {
        if (adData == null) {
            return;
        }
        List<String> urls = null;
        if (type == AdEventType.CLICK) {
            urls = adData.getClickUrls();
        } else if (type == AdEventType.VIEW) {
            urls = adData.getViewUrls();
        }
        if (urls != null && urls.size() > 0) {
            event.addUrls(urls);
        }
    }

    public void report(AdEventType eventType, @Nullable T adData) {
        reportWithTouch(eventType, adData, null);
    }

    public void reportWithTouch(final AdEventType eventType,
                                @Nullable final T adData, @Nullable final TouchInfo touchInfo) {
        // Returns at once; building and sending happen later on a pool thread, so the timestamp is
        // taken then.
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Event event = buildEvent(scene, eventType, touchInfo, adData != null ? adData.getExtra() : null);
                reportUrls(event, eventType, adData, touchInfo);
                send(event);
            }
        });
    }
}
