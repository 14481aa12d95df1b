package com.dm.sdk.util;

import android.content.Context;
import android.widget.Button;

public final class ButtonFactory {
    /**
     * The bgDrawable value is applied as a color, not a drawable resource.
     */
    public static Button createButton(Context context, String text, float textSize, int textColor, int bgDrawable) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        // Unit 1 is COMPLEX_UNIT_DIP, so textSize is in dp.
        button.setTextSize(1, textSize);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(bgDrawable);
        return button;
    }

}
