/*
 * Sends ad reporting traffic and fetches ad assets through the shared NetworkManager singleton.
 * reportCount AES-encrypts a stats payload and signs it with the search, track, time, app and
 * position ids. It then fills those values into placeholders in a template URL and requests it.
 * The send…Trackers methods fire a plain GET at each non-empty tracker URL. reportEvent requests a
 * URL built by SdkInfo, and on failure stores the given EventRecord in AdCache with the error text
 * and time. The download methods wrap NetworkManager callbacks and report failures, turning error
 * codes into AdError for the caller.
 */
package com.dm.sdk.report;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.crypto.KeyProvider;
import com.dm.sdk.model.AdError;
import com.dm.sdk.network.RequestCallback;
import com.dm.sdk.network.DownloadListener;
import com.dm.sdk.network.NetworkManager;
import com.dm.sdk.database.AdCache;
import com.dm.sdk.database.EventRecord;
import com.dm.sdk.util.AesUtil;
import com.dm.sdk.util.Logger;
import com.dm.sdk.util.SdkInfo;
import com.dm.sdk.util.SignUtil;
import com.dm.sdk.view.DomobProgressButton;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据上报，下载接口，请求步骤在该类中完成
 */
public final class AdReporter implements ReportApi {

    /**
     * Reports one count: the stats body holds the key with value 1 and the type, so key "click"
     * gives a map of click=1 plus type. url must be a template whose query carries appid and
     * posid. Any exception, such as a malformed url, is reported with code 20005 and nothing is
     * sent.
     */
    public void reportCount(long searchId, String url, final String key, String type) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The SDK start time from AdsConfig serves as track_id, both in the signature and in
            // the URL.
            long trackId = AdsConfig.getInstance().getStartTime();
            //构造stats参数，且将该参数整体加密
            Map<String, Object> requestBody = new HashMap<>();
            List<Map<String, Object>> body = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put(key, 1);
            map.put("type", type);
            body.add(map);

            requestBody.put("stats", body);
            String json = new JSONObject(requestBody).toString();
            // The same ciphertext is signed below and, URL-encoded, replaces __DATA__, so the
            // signed value and the sent value match.
            String cipher = AesUtil.encryptAes(KeyProvider.getKey(), json);
            //生成sign值所需的参数
            Map<String, Object> dataParams = new HashMap<>();
            dataParams.put("search_id", searchId);
            dataParams.put("track_id", trackId);
            dataParams.put("tms", currentTimeMillis);
            dataParams.put("service", "ssp");
            //提前加密data
            dataParams.put("data", cipher);
            dataParams.put("sv", SdkInfo.getVersion());

            //加入appid与posid(提取url中的appid与posid)
            URL parsedUrl = new URL(url);
            String urlParameter = parsedUrl.getQuery();
            // For example, "appid=12&posid=34" gives appid "12" and posid "34". A missing key, or
            // a pair written as "appid=" with no value, leaves an empty string.
            String[] pairs = urlParameter.split("&");
            String appid = "";
            String posid = "";
            // Only the text between the first and second '=' of a pair is kept, and a later pair
            // for the same key overwrites an earlier one.
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].contains("appid=")) {
                    appid = pairs[i].split("=", -1)[1];
                } else if (pairs[i].contains("posid=")) {
                    posid = pairs[i].split("=", -1)[1];
                }
            }
            dataParams.put("appid", appid);
            dataParams.put("posid", posid);

            final String sign = SignUtil.signRequest(dataParams);
            if (!TextUtils.isEmpty(url)) {
                // Only the ciphertext is URL-encoded; the time, track id and sign are inserted as
                // they are.
                url = url.replace("__DATA__", URLEncoder.encode(cipher, "UTF-8"))
                        .replace("__TMS__", String.valueOf(currentTimeMillis))
                        .replace("__TRACK_ID__", String.valueOf(trackId))
                        .replace("__SIGN__", sign);

                StringBuffer stringBuffer = new StringBuffer();
                // The query is known to exist here because appid and posid were read from it
                // above, so "&sv=" joins it as another parameter.
                stringBuffer.append(url).append("&sv=").append(SdkInfo.getVersion());
                // The outcome is only logged; a failed count report is neither retried nor stored,
                // unlike in reportEvent.
                NetworkManager.getInstance().request(stringBuffer.toString(), null, new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        Logger.logDebug(key + " count report succeed");
                    }

                    @Override
                    public void onError(int errCode, String errorMsg) {
                        Logger.logDebug(key + " count report failed");
                    }
                });
            }
        } catch (Exception e) {
            Logger.reportEvent(String.format("cause exception when create report url ,info: %s", e.toString()),
                    20005,
                    AdsConfig.getInstance().getSessionId(),
                    2);
        }
    }

    /**
     * Fires one GET per impression tracker. Empty entries are skipped with a debug log, and a null
     * or empty list only logs.
     */
    public void sendImpressionTrackers(List<String> imps) {
        if (imps != null && imps.size() > 0) {
            for (String imp : imps) {
                if (TextUtils.isEmpty(imp)) {
                    Logger.logDebugIfEnabled("imptracker url is null");
                    continue;
                }
                NetworkManager.getInstance().requestGet(imp);
            }
        } else {
            Logger.logDebugIfEnabled("imptrackerslist is null");
        }
    }

    /**
     * Same pattern for click trackers: each non-empty URL gets a GET.
     */
    public void sendClickTrackers(List<String> clks) {
        if (clks != null && clks.size() > 0) {
            for (String clk : clks) {
                if (TextUtils.isEmpty(clk)) {
                    Logger.logDebugIfEnabled("clktracker url is null");
                    continue;
                }
                NetworkManager.getInstance().requestGet(clk);
            }
        } else {
            Logger.logDebugIfEnabled("clktrackerslist is empty");
        }
    }

    /**
     * Same pattern for video start trackers.
     */
    public void sendVideoStartTrackers(List<String> starts) {
        if (starts != null && starts.size() > 0) {
            for (String start : starts) {
                if (TextUtils.isEmpty(start)) {
                    Logger.logDebugIfEnabled("videostarttracker url is null");
                    continue;
                }
                NetworkManager.getInstance().requestGet(start);
            }
        } else {
            Logger.logDebugIfEnabled("videostarttrackerslist is empty");
        }
    }

    /**
     * Same pattern for video finish trackers.
     */
    public void sendVideoFinishTrackers(List<String> ends) {
        if (ends != null && ends.size() > 0) {
            for (String end : ends) {
                if (TextUtils.isEmpty(end)) {
                    Logger.logDebugIfEnabled("videofinishtracker url is null");
                    continue;
                }
                NetworkManager.getInstance().requestGet(end);
            }
        } else {
            Logger.logDebugIfEnabled("videofinishtrackerslist is empty");
        }
    }

    /**
     * Same pattern for reward trackers.
     */
    public void sendRewardTrackers(List<String> rewards) {
        if (rewards != null && rewards.size() > 0) {
            for (String reward : rewards) {
                if (TextUtils.isEmpty(reward)) {
                    Logger.logDebugIfEnabled("rewardtracker url is null");
                    continue;
                }
                NetworkManager.getInstance().requestGet(reward);
            }
        } else {
            Logger.logDebugIfEnabled("rewardtrackerslist is empty");
        }
    }

    /**
     * The record is only touched on failure. Its errorInfo and timestamp are overwritten with the
     * error text and failure time before it is inserted into AdCache; with a null record a failure
     * is only logged.
     */
    @Override
    public void reportEvent(Map<String, Object> dataParams, final EventRecord record) {
        final String url = SdkInfo.buildEventUrl(dataParams);

        NetworkManager.getInstance().request(url, null, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.logDebug("event report successed");
            }

            @Override
            public void onError(int errCode, String errorMsg) {
                Logger.logDebug("event report failed，erro info insert to Sqlite");
                if (record != null) {
                    record.errorInfo = errorMsg;
                    record.timestamp = System.currentTimeMillis();
                    AdCache.getInstance().insertRecord(record);
                }
            }
        });
    }

    /**
     * Returns at once, with no download started, when callbacks is null. On success the callback
     * gets obj.toString() as a path. Errors are reported with code 20011 and forwarded as an
     * AdError keeping NetworkManager's code.
     */
    public void downloadMaterial(String url, DomobProgressButton progress, final DownloadCallback callbacks) {
        if (callbacks == null) {
            Logger.logDebugIfEnabled("downloadresult is null");
            return;
        }

        NetworkManager.getInstance().downloadFile(
                url,
                progress,
                new DownloadListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        String path = obj.toString();
                        callbacks.onSuccess(path);
                    }

                    @Override
                    public void onError(int errCode, String errorMsg) {
                        Logger.reportEvent(String.format("materials download failed, %s",
                                "errCode: " + errCode + ", errorMsg: " + errorMsg),
                                20011,
                                AdsConfig.getInstance().getSessionId(),
                                1);

                        callbacks.onError(new AdError(errCode, errorMsg));
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress values pass through unchanged.
                        callbacks.onProgress(progress);
                    }
                });
    }

    /**
     * A null or empty bitmap list counts as failure and is passed on as AdError 10003. Transport
     * errors are reported with code 10004, but the AdError keeps NetworkManager's own code.
     */
    public void downloadBitmaps(List<String> imgUrls, final BitmapListCallback callback) {
        NetworkManager.getInstance().loadBitmaps(imgUrls, new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                // The cast is unchecked. A null obj casts to null, and the obj != null test stops
                // size() from being called on it.
                List<Bitmap> bitmaps = (List<Bitmap>) obj;
                if (obj != null && bitmaps.size() > 0) {
                    callback.onSuccess(bitmaps);
                } else {
                    Logger.reportEvent("materials data is empty",
                            10003,
                            AdsConfig.getInstance().getSessionId(),
                            1);

                    callback.onError(new AdError(10003, "materials data is empty"));
                }
            }

            @Override
            public void onError(int errCode, String errorMsg) {
                Logger.reportEvent(String.format("materials download failed, %s",
                        "errCode: " + errCode + ", errorMsg: " + errorMsg),
                        10004,
                        AdsConfig.getInstance().getSessionId(),
                        1);

                callback.onError(new AdError(errCode, errorMsg));
            }
        });
    }
}
