/*
 * Single-method listener that the dispatch helpers call with each CallbackMessage.
 */
package com.dm.sdk.core;

public interface AdsCallback {
    void onResult(CallbackMessage event);
}
