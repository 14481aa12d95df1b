/*
 * Checks how the opener builds the intent for an ad url and package. With the package not
 * installed, it fires a plain browsable VIEW intent; with the package installed, it targets that
 * package; and with no url, it launches the app's main activity. When several activities can view
 * the url, one whose filter names the url's host wins, then the browser package, then another
 * handler. Each intent is read back from the shadow application's started activities.
 */
package com.miui.zeus.mimo.sdk.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {
    private static final String URL = "https://ad.example/page";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    /**
     * Asserts that openUrl returned true and returns the intent it started. getNextStartedActivity
     * consumes that intent, so each call reads only its own.
     */
    private Intent opened(String url, String packageName) {
        assertTrue(UrlOpenerFactory.create().openUrl(app, url, packageName));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensAUrlAndUsesAnInstalledPackage() {
        // com.ad.app is not installed yet, so the intent carries no package and any browser may
        // handle it.
        Intent browsable = opened(URL, "com.ad.app");
        assertEquals(Intent.ACTION_VIEW, browsable.getAction());
        assertEquals(URL, browsable.getDataString());
        assertTrue(browsable.hasCategory(Intent.CATEGORY_BROWSABLE));
        // NEW_TASK is required when starting an activity from an application context rather than
        // an activity.
        assertTrue((browsable.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(browsable.getPackage());

        // Registering a launcher activity makes the package installed and launchable.
        ComponentName main = new ComponentName("com.ad.app", "com.ad.app.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
        assertEquals("com.ad.app", opened(URL, "com.ad.app").getPackage());
        // With a null url the opener falls back to launching the package's main activity.
        Intent launch = opened(null, "com.ad.app");
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("com.ad.app", launch.getComponent().getPackageName());

        // An empty url with a package that is not installed makes openUrl return false.
        assertFalse(UrlOpenerFactory.create().openUrl(app, "", "com.not.installed"));
    }

    /**
     * Builds a resolver entry for an https VIEW handler. A non-null host adds a data authority,
     * which is what makes the handler host-specific.
     */
    private static ResolveInfo handler(String packageName, String host) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".View";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        info.filter = new IntentFilter(Intent.ACTION_VIEW);
        info.filter.addDataScheme("https");
        if (host != null) {
            info.filter.addDataAuthority(host, null);
        }
        return info;
    }

    @Test
    public void withSeveralHandlersAHostMatchThenTheBrowserIsPreferred() {
        // The query intent is VIEW plus BROWSABLE, so the shadow returns these handlers for the
        // intent the opener resolves.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).addCategory(Intent.CATEGORY_BROWSABLE);
        packages.addResolveInfoForIntent(view, handler("com.a.reader", null));
        packages.addResolveInfoForIntent(view, handler("com.android.browser", null));
        packages.addResolveInfoForIntent(view, handler("com.z.host", "ad.example"));
        // com.z.host wins even though it was added last, because its filter names ad.example.
        assertEquals("com.z.host", opened(URL, null).getPackage());

        packages.removeResolveInfosForIntent(view, "com.z.host");
        // Without a host match, the browser package is preferred over the reader.
        assertEquals("com.android.browser", opened(URL, null).getPackage());

        packages.removeResolveInfosForIntent(view, "com.android.browser");
        packages.addResolveInfoForIntent(view, handler("com.b.reader", null));
        // With neither a host match nor the browser, com.a.reader is chosen over the later-added
        // com.b.reader.
        assertEquals("com.a.reader", opened(URL, null).getPackage());
    }
}
