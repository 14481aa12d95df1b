/*
 * Writes logs under the "dm_ads" tag and routes report events: reportEvent builds encrypted
 * parameters with EventParamsBuilder, then sendEvent logs the event text at error level and hands
 * parameters and record to a new AdReporter. Only logDebugIfEnabled and logReport consult debug
 * mode; reportEvent and sendEvent run regardless.
 */
package com.dm.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.database.EventRecord;
import com.dm.sdk.report.AdReporter;

import java.util.Map;

public final class Logger {
    public static void logDebug(String msg) {
        Log.d("dm_ads", msg);
    }

    public static void logDebugIfEnabled(String msg) {
        if(AdsConfig.getInstance().getDebugMode() == 1) {
            logDebug(msg);
        }

    }

    public static void logReport(String msg, int eventid, int adtype) {
        // Empty or null messages are logged locally and never reported, whatever the debug mode.
        if(TextUtils.isEmpty(msg)) {
            logDebug("debuglogmsg is empty");
        } else if(AdsConfig.getInstance().getDebugMode() == 1) {
            reportEvent(msg, eventid, AdsConfig.getInstance().getSessionId(), adtype);
        }

    }

    public static void reportEvent(String eventInfo, int eventid, long sessionId, int adtype) {
        // Filled by buildEventParams with the encrypted message and version before it is sent.
        EventRecord eventRecord = new EventRecord();
        Map<String, Object> eventParams = EventParamsBuilder.buildEventParams(eventid, eventInfo, sessionId, adtype, eventRecord);
        if(eventParams != null) {
            sendEvent(eventParams, eventInfo, eventRecord);
        } else {
            Log.e("dm_ads", "汇报参数创建失败");
        }

    }

    public static void sendEvent(Map<String, Object> params, String eventInfo, EventRecord eventRecord) {
        Log.e("dm_ads", eventInfo);
        AdReporter reportModel = new AdReporter();
        reportModel.reportEvent(params, eventRecord);
    }
}
