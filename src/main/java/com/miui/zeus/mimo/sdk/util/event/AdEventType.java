package com.miui.zeus.mimo.sdk.util.event;

/**
 * What happened to an ad; its name travels as the event's "e" field.
 */
public enum AdEventType {
    /**
     * The constant's name is sent as text, so renaming it changes the reported value.
     */
    CLICK,
    VIEW
}
