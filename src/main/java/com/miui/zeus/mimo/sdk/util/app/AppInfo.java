/*
 * Answers questions about the running app through the PackageManager: its version code and version
 * name, and whether a named package is installed. All three go through one lookup that turns
 * NameNotFoundException into null. It also tells whether the caller is on the main thread.
 */
package com.miui.zeus.mimo.sdk.util.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

public final class AppInfo {

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so the answer there is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionName : null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
