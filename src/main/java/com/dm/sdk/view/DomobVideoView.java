package com.dm.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the rewarded video screen, inflated from its layout.
 */
public final class DomobVideoView extends VideoView {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public DomobVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
