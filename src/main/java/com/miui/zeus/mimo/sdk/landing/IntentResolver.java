/*
 * Picks one activity for an implicit intent and narrows the intent to that activity's package. The
 * choice prefers a fixed market package, then an activity whose filter names the URI's host, then
 * a fixed browser package, then the first activity by label.
 */
package com.miui.zeus.mimo.sdk.landing;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class IntentResolver {

    /**
     * Does nothing when the intent is null, has no scheme, or resolves to no activity; otherwise
     * the intent is changed in place.
     */
    public static void setResolvedPackage(Intent intent, Context context) {
        ResolveInfo resolveInfo;
        if (intent != null && intent.getScheme() != null && (resolveInfo = resolveBestActivity(intent, context)) != null) {
            intent.setPackage(resolveInfo.activityInfo.packageName);
        }
    }

    /**
     * Reads resolveInfo.filter, which is filled only because the query asks for
     * GET_RESOLVED_FILTER. Both the filter's own authority check and an exact host comparison must
     * pass.
     */
    private static boolean hasMatchingAuthority(Intent intent, ResolveInfo resolveInfo) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        if (resolveInfo.filter.hasDataAuthority(data)) {
            Iterator<IntentFilter.AuthorityEntry> authoritiesIterator = resolveInfo.filter.authoritiesIterator();
            while (authoritiesIterator != null && authoritiesIterator.hasNext()) {
                IntentFilter.AuthorityEntry next = authoritiesIterator.next();
                if (TextUtils.equals(next.getHost(), data.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ResolveInfo resolveBestActivity(Intent intent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
            return null;
        }
        if (queryIntentActivities.size() == 1) {
            return queryIntentActivities.get(0);
        }
        if (queryIntentActivities.size() > 1) {
            // Sorting by display label makes the final fallback return the alphabetically first
            // activity rather than the first in query order.
            Collections.sort(queryIntentActivities, new ResolveInfo.DisplayNameComparator(packageManager));
            ResolveInfo browserActivity = null;
            ResolveInfo marketActivity = null;
            // If one package appears in several entries, the last one in sorted order is kept.
            for (ResolveInfo next : queryIntentActivities) {
                if (TextUtils.equals(next.activityInfo.packageName, "com.android.browser")) {
                    browserActivity = next;
                } else if (TextUtils.equals(next.activityInfo.packageName, "com.xiaomi.market")) {
                    marketActivity = next;
                }
            }
            if (marketActivity != null) {
                return marketActivity;
            }
            // Reached only when the market package did not resolve; the first host match in label
            // order wins over the browser.
            for (ResolveInfo next : queryIntentActivities) {
                if (hasMatchingAuthority(intent, next)) {
                    return next;
                }
            }
            if (browserActivity != null) {
                return browserActivity;
            }
        }
        return queryIntentActivities.get(0);
    }
}
