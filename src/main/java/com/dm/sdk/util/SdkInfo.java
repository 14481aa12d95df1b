package com.dm.sdk.util;

import java.net.URLEncoder;
import java.util.Map;

public final class SdkInfo {

    public static final int getVersion() {
        return 30200;
    }

    /**
     * Builds "base?sv=30200&msg=..." from the params; msg is URL-encoded, as its Base64 text holds
     * line breaks and '+', '/' and '='.
     */
    public static String buildEventUrl(Map<String, Object> eventParams) {
        try {
            String msg = (String)eventParams.get("msg");
            // A missing or non-Integer "sv" throws, caught, returning "".
            int sv = ((Integer)eventParams.get("sv")).intValue();
            return getEventBaseUrl() + "sv=" + sv + "&msg=" + URLEncoder.encode(msg, "UTF-8");
        } catch (Exception ex) {
            Logger.logDebug(String.format("geteventsplitgeturl failed, info: %s", ex.toString()));
            return "";
        }
    }

    public static String getEventBaseUrl() {
        return "https://ssp-event.adsdk.example/track/android/event?";
    }

}
