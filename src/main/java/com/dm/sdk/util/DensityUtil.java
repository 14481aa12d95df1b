package com.dm.sdk.util;

import android.content.Context;

public final class DensityUtil {
    public static int dpToPx(Context context, float dpValue) {
        if (context != null) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5 +
            // 0.5 = 28.
            return (int)(dpValue * scale + 0.5F);
        } else {
            return 0;
        }
    }
}
