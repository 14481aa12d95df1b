/*
 * Opens a URL, optionally inside a named package; the boolean reports success.
 */
package com.miui.zeus.mimo.sdk.landing;

import android.content.Context;

public interface UrlOpener {

    boolean openUrl(Context context, String scheme, String packageName);
}
