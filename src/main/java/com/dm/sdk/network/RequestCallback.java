/*
 * Receives a request's or bitmap batch's result, or an error code and message.
 */
package com.dm.sdk.network;

public interface RequestCallback {

    void onError(int errorCode, String msg);

    void onSuccess(Object object);

}
