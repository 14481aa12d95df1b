/*
 * Hands out a new SystemUrlOpener on every call; nothing is cached.
 */
package com.miui.zeus.mimo.sdk.landing;

public class UrlOpenerFactory {

    public static UrlOpener create() {
        return new SystemUrlOpener();
    }
}
