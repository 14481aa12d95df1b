package com.dm.sdk.util;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UrlUtil {
    /**
     * Form body of a POST: key=value pairs joined by '&', each value URL-encoded as UTF-8.
     */
    public static String encodeParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Keys go in as they are and only values are encoded; a null value becomes the
                // text "null". Example: {a="1 2"} gives "a=1+2".
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception ex) {
            // On failure the pairs built so far are returned.
            Logger.logDebug(String.format("encode params failed, info: %s", ex.toString()));
        }
        return sb.toString();
    }

    /**
     * Reads tracker urls kept as JSON array text; null when the text is not such an array.
     */
    public static List<String> parseUrls(String json) {
        try {
            // Null text or text that is not an array throws here and ends in the catch.
            JSONArray array = new JSONArray(json);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
            return urls;
        } catch (Exception ex) {
            Logger.logDebugIfEnabled(String.format("parse urls failed, info: %s", ex.toString()));
            return null;
        }
    }
}
