/*
 * Turns a URL and an optional package name into an activity launch. openUrl builds the intent.
 * openIntent then tries a copy narrowed by IntentResolver, and if that launch fails it starts the
 * intent as given.
 */
package com.miui.zeus.mimo.sdk.landing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.util.Logger;
import com.miui.zeus.mimo.sdk.util.app.AppInfo;

import java.net.URISyntaxException;

class SystemUrlOpener implements UrlOpener {

    /**
     * Any exception from startActivity, such as no matching activity, is logged and reported as
     * false.
     */
    private boolean startActivitySafely(Intent intent, Context context) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.errorWithThrowable("LandingPageUrlOpener", "systemOpen", e);
            return false;
        }
    }

    public boolean openIntent(Context context, Intent intent) {
        boolean started = false;
        if (context == null || intent == null) {
            Logger.error("LandingPageUrlOpener", "context or intent can not be null");
            return false;
        }
        // A copy is resolved so the caller's intent stays unpinned for the fallback. An intent
        // that already names a package is launched once, as it is.
        if (TextUtils.isEmpty(intent.getPackage())) {
            Intent resolvedIntent = new Intent(intent);
            IntentResolver.setResolvedPackage(resolvedIntent, context);
            started = startActivitySafely(resolvedIntent, context);
        }
        if (!started) {
            return startActivitySafely(intent, context);
        }
        return started;
    }

    @Override
    public boolean openUrl(Context context, String url, String packageName) {
        Intent urlIntent = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                urlIntent = Intent.parseUri(url, 0);
                urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Dropping any explicit component or selector from the parsed URI leaves
                // resolution to intent filters, matched under BROWSABLE.
                urlIntent.setComponent(null);
                urlIntent.setSelector(null);
            } catch (URISyntaxException e) {
                Logger.errorWithThrowable("LandingPageUrlOpener", "open catch URISyntaxException", e);
            }
        }
        // A parse failure leaves the intent null, so an installed package then opens through its
        // launch intent.
        if (!TextUtils.isEmpty(packageName) && AppInfo.isPackageInstalled(context, packageName)) {
            if (urlIntent == null) {
                urlIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                urlIntent.setPackage(packageName);
            }
        }
        if (urlIntent == null) {
            return false;
        }
        // Needed because the context may not be an Activity.
        urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return openIntent(context, urlIntent);
    }
}
