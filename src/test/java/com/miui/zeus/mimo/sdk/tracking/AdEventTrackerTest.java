/*
 * Checks two things. First, AdData binds the fields of a server ad JSON through Gson and has
 * defaults for an empty object. Second, the trackers hand events to the analytics Tracker's
 * channel for a position id. Each event carries its name, an e field with the type, the ad's ex,
 * host package and app fields, touch coordinates for clicks, and the ad's click or view urls.
 * Events reach the channel asynchronously, so next polls for them.
 */
package com.miui.zeus.mimo.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.miui.zeus.mimo.sdk.data.ad.AdData;
import com.miui.zeus.mimo.sdk.util.event.AdEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import analytics.tracker.core.Event;
import analytics.tracker.core.Tracker;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {
    /**
     * One JSON holds every field the getters read. Orientation horizontal, targetType 2, isAA 1
     * and rewardVideoH5AutoSkip true drive the boolean checks below.
     */
    private static final String JSON = "{\"id\":7,\"ex\":\"extra\",\"assets\":[{\"url\":\"https://ad.example/a.png\"}],"
            + "\"summary\":\"summary\",\"parameters\":{\"orientation\":\"horizontal\",\"templateType\":\"incentiveVideoVerticalA\"},"
            + "\"targetType\":2,\"adMark\":\"mark\",\"brand\":\"brand\",\"sdkAdDetail\":{\"isAA\":1,\"validationInfo\":\"valid\","
            + "\"rewardVideoH5AutoSkip\":true},\"adControl\":{\"duration\":15},\"upId\":\"up\",\"deeplink\":\"app://ad\","
            + "\"landingPageUrl\":\"https://ad.example/landing\",\"buttonName\":\"Open\",\"jumpTargetType\":\"web\","
            + "\"actionUrl\":\"https://ad.example/action\",\"packageName\":\"com.ad.app\",\"floatCardData\":\"card\","
            + "\"iconUrl\":\"https://ad.example/i.png\",\"clickUrls\":[\"https://ad.example/click\"],"
            + "\"viewUrls\":[\"https://ad.example/view\"],\"title\":\"Title\",\"description\":\"Description\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdData ad = new Gson().fromJson(JSON, AdData.class);

    @Test
    public void adDataIsReadFromItsJson() {
        assertEquals(7, ad.getAdId());
        // Some getters reach into nested objects: getAssetUrl reads the first asset's url,
        // getTemplateType reads parameters, and getValidationInfo reads sdkAdDetail.
        assertEquals(Arrays.asList("extra", "https://ad.example/a.png", "summary", "incentiveVideoVerticalA", "mark",
                "brand", "valid", "up", "app://ad", "https://ad.example/landing", "Open", "web", "https://ad.example/action",
                "com.ad.app", "card", "https://ad.example/i.png", "Title", "Description"),
                Arrays.asList(ad.getExtra(), ad.getAssetUrl(), ad.getSummary(), ad.getTemplateType(), ad.getAdMark(),
                        ad.getBrand(), ad.getValidationInfo(), ad.getUpId(), ad.getDeeplink(), ad.getLandingPageUrl(),
                        ad.getButtonName(), ad.getJumpTargetType(), ad.getActionUrl(), ad.getPackageName(),
                        ad.getFloatCardData(), ad.getIconUrl(), ad.getTitle(), ad.getDescription()));
        assertEquals(15, ad.getAdControl().duration);
        assertEquals(Collections.singletonList("https://ad.example/click"), ad.getClickUrls());
        assertTrue(ad.isDownloadTarget() && ad.isAaAd() && ad.isRewardVideoH5AutoSkip());
        // Horizontal orientation makes isVertical false.
        assertFalse(ad.isVertical());

        // An empty object leaves the nested objects null. isVertical then defaults to true, the
        // three flags to false, and the nested getters return null instead of throwing.
        AdData empty = new Gson().fromJson("{}", AdData.class);
        assertTrue(empty.isVertical());
        assertFalse(empty.isDownloadTarget() || empty.isAaAd() || empty.isRewardVideoH5AutoSkip());
        assertNull(empty.getAssetUrl());
        assertNull(empty.getTemplateType());
        assertNull(empty.getValidationInfo());
    }

    /**
     * Polls the position's channel every 10 ms for up to 500 tries, about 5 seconds, until it
     * holds count events, then returns the count-th one. If the event never arrives, get throws
     * IndexOutOfBoundsException.
     */
    private static Event next(String posId, int count) throws InterruptedException {
        List<Event> events = Tracker.getInstance(null).getChannel(posId).events;
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
        }
        return events.get(count - 1);
    }

    @Test
    public void eventsReachThePositionsChannelWithTheirFieldsAndUrls() throws Exception {
        // These values are expected in the click event as downX, downY, upX, upY, width and
        // height.
        TouchInfo touch = new TouchInfo();
        touch.downX = 1;
        touch.downY = 2;
        touch.upX = 3;
        touch.upY = 4;
        touch.width = 300;
        touch.height = 200;
        new AdEventTracker<AdData>(app, "pos-1").reportWithTouch(AdEventType.CLICK, ad, touch);
        Event click = next("pos-1", 1);
        assertEquals("CLICK", click.name);
        assertEquals("CLICK", click.fields.get("e"));
        assertEquals("extra", click.fields.get("ex"));
        // pn is the host app's package, com.dm.sdk here, not the ad's packageName.
        assertEquals("com.dm.sdk", click.fields.get("pn"));
        // n, avc, avn and ts depend on the environment, so only their presence is checked.
        assertTrue(click.fields.keySet().containsAll(Arrays.asList("n", "avc", "avn", "ts")));
        assertEquals(Arrays.asList(1, 2, 3, 4, 300, 200), Arrays.asList(click.fields.get("downX"), click.fields.get("downY"),
                click.fields.get("upX"), click.fields.get("upY"), click.fields.get("width"), click.fields.get("height")));
        // A click event carries the ad's clickUrls.
        assertEquals(Collections.singletonList("https://ad.example/click"), click.urls);

        new AdEventTracker<AdData>(app, "pos-1").report(AdEventType.VIEW, ad);
        Event view = next("pos-1", 2);
        // report without touch info adds no coordinates, and a view event carries viewUrls
        // instead.
        assertFalse(view.fields.containsKey("downX"));
        assertEquals(Collections.singletonList("https://ad.example/view"), view.urls);

        // CustomEventTracker puts its free text in ex and attaches no urls. Its own position keeps
        // it in a separate channel, so it is event 1 there.
        new CustomEventTracker(app, "pos-2").reportEvent(AdEventType.VIEW, "custom event");
        Event custom = next("pos-2", 1);
        assertEquals("custom event", custom.fields.get("ex"));
        assertTrue(custom.urls.isEmpty());

        // A null ad still yields an event with its type but no urls.
        new AdEventTracker<AdData>(app, "pos-3").report(AdEventType.VIEW, null);
        Event noAd = next("pos-3", 1);
        assertEquals("VIEW", noAd.fields.get("e"));
        assertTrue(noAd.urls.isEmpty());
    }
}
