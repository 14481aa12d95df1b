/*
 * Builds a plain Button with zero padding, a solid background color and a text size in dp, so the
 * size scales with screen density.
 */
package com.dm.sdk.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

public final class ButtonFactory {
    public static Button createButton(Context context, String text, float textSize, int textColor, int bgColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(bgColor);
        return button;
    }

}
