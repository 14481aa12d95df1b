/*
 * Value object handed to AdsCallback.onResult; its fields are set only in the constructor.
 */
package com.dm.sdk.core;

/**
 * A callback event: its number and optional arguments.
 */
public final class CallbackMessage {
    private int what;
    private Object[] args;

    public CallbackMessage(int what) {
        // args stays null here, so receivers must check it before reading.
        this(what, null);
    }

    public CallbackMessage(int what, Object[] args) {
        this.what = what;
        this.args = args;
    }

    public int getWhat() {
        return what;
    }

    public Object[] getArgs() {
        return args;
    }
}
