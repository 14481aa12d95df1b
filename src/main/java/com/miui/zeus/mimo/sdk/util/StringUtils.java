/*
 * Returns the empty string for null and any other string unchanged.
 */
package com.miui.zeus.mimo.sdk.util;

public final class StringUtils {

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
