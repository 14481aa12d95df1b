/*
 * Turns one tracking event into request parameters: it fills an EventMessage from the arguments
 * and AdsConfig, serialises it, Base64-encodes the bytes, AES-encrypts that text with the
 * KeyProvider key, and returns the result under "msg" with the SDK version under "sv". The same
 * values are written into the caller's EventRecord, which must be non-null.
 */
package com.dm.sdk.util;

import android.util.Base64;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.database.EventRecord;
import com.dm.sdk.proto.EventMessage;
import com.dm.sdk.crypto.KeyProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class EventParamsBuilder {
    public static Map<String, Object> buildEventParams(int event, String eventinfo, long sessionId, int adType, EventRecord eventRecord) {
        long startTime = AdsConfig.getInstance().getStartTime();
        Map<String, Object> params = new HashMap<>();
        EventMessage.EventMessageBuilder eventBuilder = EventMessage.newBuilder();
        eventBuilder.setAppId(AdsConfig.getInstance().getAppId());
        eventBuilder.setEventId(event);
        eventBuilder.setEventInfo(eventinfo);
        eventBuilder.setSessionId(sessionId);
        eventBuilder.setStatus(0);
        eventBuilder.setStartTime(startTime);
        eventBuilder.setAdType(adType);
        if (AdsConfig.getInstance().createSdkInstance() != null) {
            eventBuilder.setTrackerInfo(AdsConfig.getInstance().createSdkInstance().getInfo());
        }

        // The timestamp is the build time, whereas startTime is when init ran.
        eventBuilder.setTimestamp(System.currentTimeMillis());
        EventMessage res = eventBuilder.build();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            res.writeTo(outputStream);
            byte[] bytes = outputStream.toByteArray();
            // NO_WRAP: the encoded text has no line breaks.
            String resStr = new String(Base64.encode(bytes, Base64.NO_WRAP));
            // encryptAes Base64-encodes again, so msg wraps IV plus ciphertext of Base64 text; if
            // encryption fails, msg and eventRecord.message are "".
            String encryStr = AesUtil.encryptAes(KeyProvider.getKey(), resStr);
            int version = SdkInfo.getVersion();
            // With SdkInfo's version, sv is 30200.
            params.put("sv", version);
            params.put("msg", encryStr);
            eventRecord.message = encryStr;
            eventRecord.sdkVersion = version;
            return params;
        } catch (IOException ex) {
            Logger.reportEvent(String.format("create eventParame failed, info: %s", ex.toString()), 20005, AdsConfig.getInstance().getSessionId(), 2);
            return params;
        }
    }
}
