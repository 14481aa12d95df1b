/*
 * Maps a reward-video template name to its end-page layout: the horizontal names to landscape, the
 * vertical names to portrait.
 */
package com.miui.zeus.mimo.sdk.util;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.R;

public class ViewLayoutUtils {

    public static int getLayoutResId(String templateType) {
        if (TextUtils.isEmpty(templateType)) {
            return 0;
        }
        switch (templateType) {
            case "incentiveVideoHorizontalA":
            case "incentiveVideoHorizontalB":
                return R.layout.view_reward_end_page_landscape;
            case "incentiveVideoVerticalA":
            case "incentiveVideoVerticalB":
                return R.layout.view_reward_end_page_portrait;
        }
        // Null, empty or unrecognised names return 0, which is not a valid resource id; matching
        // is case-sensitive.
        return 0;
    }
}
