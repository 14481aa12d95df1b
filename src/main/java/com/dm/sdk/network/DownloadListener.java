/*
 * Receives an APK download's percentage progress, its error code and message, or its file path.
 */
package com.dm.sdk.network;

public interface DownloadListener {

    void onProgress(int progress);

    void onError(int code, String msg);

    void onSuccess(Object object);

}
