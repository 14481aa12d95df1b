/*
 * Renders the progress button into a real bitmap and checks the colours on either side of where
 * the filled bar should end.
 */
package com.dm.sdk.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode is needed so that draw puts real pixels into the bitmap that getPixel
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    @Test
    public void theProgressButtonFillsItsShareOfTheRangeAboveTheMinimum() {
        DomobProgressButton button = new DomobProgressButton(RuntimeEnvironment.getApplication(), null);
        button.setMinProgress(10);
        button.setProgress(55);
        // An exact 300 by 40 measure and layout fix the width that the fill share is applied to.
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 40);
        Bitmap bitmap = Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // Half the range from 10 to 100: the bar fills the left 150 px, the track shows after it.
        assertEquals(Color.parseColor("#4D90FE"), bitmap.getPixel(140, 20));
        // Each pixel is sampled 10 px from the 150 px edge, so blending at the boundary cannot
        // affect the result.
        assertEquals(Color.parseColor("#BBDEFB"), bitmap.getPixel(160, 20));
    }
}
