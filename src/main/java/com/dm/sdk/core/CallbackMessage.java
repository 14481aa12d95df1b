package com.dm.sdk.core;

/**
 * Holds only the optional arguments of a callback event.
 */
public final class CallbackMessage {
    private Object[] args;

    public CallbackMessage(int what) {
        this(what, null);
    }

    public CallbackMessage(int what, Object[] args) {
        this.args = args;
    }
}
