/*
 * Returns the app's label as loaded from its ApplicationInfo, as a String.
 */
package com.miui.zeus.mimo.sdk.util.system;

import android.content.Context;

public final class AppLabelUtils {

    public static String getAppLabel(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
