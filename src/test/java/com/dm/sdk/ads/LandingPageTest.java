/*
 * Tests DMAdActivity started with a url extra. Its root layout holds a bar (child 0 a button,
 * child 1 the title, child 2 a menu) and a WebView as child 1. The tests check that the url loads
 * with mixed content never allowed and that the title follows the page. They also check that the
 * menu's first popup item sends the url to a browser and finishes, that non-http links go to the
 * system while http stays in the WebView, and that an empty url keeps the screen open and stores
 * report 50009.
 */
package com.dm.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dm.sdk.HostAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandingPageTest extends HostAppTest {

    private DMAdActivity start(String url) {
        return Robolectric.buildActivity(DMAdActivity.class,
                new Intent(app, DMAdActivity.class).putExtra("url", url)).setup().get();
    }

    private static ViewGroup root(DMAdActivity activity) {
        // The first child of the content frame is the screen's own layout; the index-based lookups
        // below start from it.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsThePageUnderItsTitleAndOpensItInTheBrowser() {
        String url = server.url("landing");
        DMAdActivity activity = start(url);
        ViewGroup bar = (ViewGroup) root(activity).getChildAt(0);
        WebView webView = (WebView) root(activity).getChildAt(1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Landing page");
        assertEquals("Landing page", ((TextView) bar.getChildAt(1)).getText().toString());

        // Child 2 of the bar opens the popup; its first item is the one that hands the page to the
        // browser.
        bar.getChildAt(2).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertFalse(popup.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsNonHttpLinksToTheSystemAndCancelCloses() {
        DMAdActivity activity = start(server.url("landing"));
        WebView webView = (WebView) root(activity).getChildAt(1);
        // true means the WebView does not load the market link itself; the link goes out as the
        // data of a started intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
        // A plain http url gets false, so the WebView loads it in place.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url("next")));

        ((Button) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlStaysOpenAndReports50009() throws Exception {
        DMAdActivity activity = start("");
        assertFalse(activity.isFinishing());
        // reported waits until a stored report with event id 50009 appears in the event table.
        assertTrue(reported(50009));
    }
}
