/*
 * Pairs an error code with its message text; both are fixed at construction.
 */
package com.dm.sdk.model;

public final class AdError {
    private int code;
    private String text;

    public AdError(int code, String text) {
        this.text = text;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
