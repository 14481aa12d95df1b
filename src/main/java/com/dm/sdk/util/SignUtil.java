/*
 * Produces lowercase hex MD5 digests and a request signature built from a fixed sequence of
 * parameter names and values.
 */
package com.dm.sdk.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dm.sdk.core.AdsConfig;

import java.security.MessageDigest;
import java.util.Map;

public final class SignUtil {
    @NonNull
    public static String md5(String input) {
        if(TextUtils.isEmpty(input)) {
            return "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] dig = digest.digest(input.getBytes());
                StringBuilder sb = new StringBuilder();

                for(int i = 0; i < dig.length; ++i) {
                    byte b = dig[i];
                    String hexStr = Integer.toHexString(b & 255);
                    // Pads single-digit bytes so the result is always 32 characters: 0x0A gives
                    // "a", then "0a"; -1 masks to 255 and gives "ff".
                    if(hexStr.length() == 1) {
                        hexStr = "0" + hexStr;
                    }

                    sb.append(hexStr);
                }

                return sb.toString();
            } catch (Exception ex) {
                Logger.logDebugIfEnabled(String.format("md5 method caused exception, info: %s", ex.toString()));
                return "";
            }
        }
    }

    public static String signRequest(Map<String, Object> paramters) {
        // After the "adsdk" prefix, keys follow in fixed alphabetical order, each name then value
        // with no separators; for appid "a1" the text continues "appida1data".
        StringBuffer sb = new StringBuffer();
        if(paramters != null) {
            sb.append("adsdk");
            sb.append("appid").append(paramters.get("appid"));
            // "data" must be present, since toString on a missing value throws and propagates;
            // other missing keys append the text "null".
            sb.append("data").append(paramters.get("data").toString());
            sb.append("posid").append(paramters.get("posid"));
            sb.append("search_id").append(paramters.get("search_id"));
            sb.append("service").append(paramters.get("service"));
            sb.append("sv").append(paramters.get("sv"));
            sb.append("tms").append(paramters.get("tms"));
            sb.append("track_id").append(paramters.get("track_id"));
        } else {
            // With a null map the buffer stays empty, so md5 returns "" as the signature.
            Logger.reportEvent("get request sign failed", 20007, AdsConfig.getInstance().getSessionId(), 2);
        }

        return md5(sb.toString());
    }
}
