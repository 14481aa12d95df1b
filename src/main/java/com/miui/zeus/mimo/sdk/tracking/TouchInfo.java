package com.miui.zeus.mimo.sdk.tracking;

/**
 * Where a tap went down and up on the ad view, and the view's size, in pixels.
 */
public class TouchInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    /**
     * The size of the ad view, in the same pixels as the points.
     */
    public int width;
    public int height;
}
