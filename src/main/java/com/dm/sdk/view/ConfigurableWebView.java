/*
 * A WebView that configures itself as soon as it is constructed: it takes focus, turns on
 * JavaScript, DOM storage, the database and the app cache, and accepts first- and third-party
 * cookies. It also turns off file access and file-URL access and blocks mixed content. Settings
 * that exist only on newer Android versions are applied behind API-level checks, so older devices
 * skip them.
 */
package com.dm.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class ConfigurableWebView extends WebView {

    public ConfigurableWebView(Context context) {
        super(context);
        configure();
    }

    private void configure() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSaveEnabled(true);
        requestFocusFromTouch();

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Render priority is applied only below API 18; newer levels skip it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        setThirdPartyCookiesEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages load no HTTP resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setCookiesEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Passing false turns off both file-URL access flags on API 16 and above.
        setFileUrlAccess(getSettings(), false);
    }

    @SuppressLint("NewApi")
    protected static void setFileUrlAccess(WebSettings settings, boolean allowed) {
        // A null settings object, or an API level below 16, leaves both flags unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && settings != null) {
            settings.setAllowFileAccessFromFileURLs(allowed);
            settings.setAllowUniversalAccessFromFileURLs(allowed);
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is a process-wide singleton, so this setting affects every WebView in the
        // app and not just this one.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Unlike the global accept flag, third-party cookie acceptance is set per WebView, and
            // only from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }
}
