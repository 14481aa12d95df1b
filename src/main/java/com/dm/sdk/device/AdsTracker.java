/*
 * Reads device identity for event reporting: the IMEI, cached after the first successful read, and
 * display metrics that are checked once at construction. A null context leaves the context field
 * unset, so getImei then fails inside its try block and returns an empty string.
 */
package com.dm.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.util.Logger;

import java.lang.reflect.Method;

public final class AdsTracker {
    private Context context;
    private String imei;

    public AdsTracker(Context context) {

        if (context == null) {
            return;
        }

        this.context = context;
        // A failing display check is reported rather than thrown, so construction still completes.
        checkDisplay(context);
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("unchecked")
    public String getImei() {
        // A cached non-empty IMEI skips the system call; an empty result is never cached, so later
        // calls try again.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        // IMEI 码
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // API 26 以上才可以用 getImei
            if (Build.VERSION.SDK_INT >= 26) {
                // Reflection avoids a direct reference to getImei, which exists only from API 26;
                // a missing method throws NoSuchMethodException, which the catch below turns into
                // an empty string.
                Class<?> clz = Class.forName("android.telephony.TelephonyManager");
                Method method = clz.getMethod("getImei");
                if (method == null)
                    return "";

                // invoke wraps any exception thrown by getImei, such as a SecurityException when
                // the phone permission is missing, and the catch below turns it into an empty
                // string.
                Object object = method.invoke(telephonyManager);
                if (object != null) {
                    imei = object.toString();
                }
            } else {
                // Below API 26 the older getDeviceId call is used.
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            Logger.logDebug(String.format("get phone IMEI failed, info: %s", e.toString()));
            return "";
        }
        return !TextUtils.isEmpty(imei) ? imei : "";
    }

    /**
     * The device information sent with each event: its IMEI, or "" when it can't be read.
     */
    public String getInfo() {
        return getImei();
    }

    public void checkDisplay(Context context) {
        // Failures such as a missing window service are reported with code 40012 rather than
        // thrown.
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            float density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {

            // 上报错误信息
            Logger.reportEvent(String.format("DeviceDelegate init failed, info: %s", e.toString()), 40012, AdsConfig.getInstance().getSessionId(), 4);
        }

    }

}
