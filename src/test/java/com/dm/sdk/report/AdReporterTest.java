/*
 * Exercises AdReporter's network side against the local server: count reports with signed,
 * encrypted stats, click trackers, bitmap downloads, and file downloads with progress. Each
 * callback appends to one synchronized list, so a test waits until the list reaches a size and
 * then reads entries by position. Download progress goes to a separate list. Failures are checked
 * both through the callback's AdError code and through the code the reporter reports. A count url
 * without a query must send no request at all.
 */
package com.dm.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dm.sdk.HostAppTest;
import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.model.AdError;
import com.dm.sdk.util.SignUtil;
import com.dm.sdk.util.UrlUtil;
import com.dm.sdk.view.DomobProgressButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdReporterTest extends HostAppTest {
    /**
     * JUnit creates a new instance for each test, so the reporter and both lists start fresh every
     * time.
     */
    private final AdReporter reporter = new AdReporter();
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());

    private final ReportApi.BitmapListCallback bitmaps = new ReportApi.BitmapListCallback() {
        @Override
        public void onSuccess(List<Bitmap> obj) {
            results.add(obj);
        }

        @Override
        public void onError(AdError error) {
            results.add(error);
        }
    };

    private final ReportApi.DownloadCallback material = new ReportApi.DownloadCallback() {
        @Override
        public void onSuccess(String url) {
            results.add(url);
        }

        @Override
        public void onError(AdError error) {
            results.add(error);
        }

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }
    };

    @Test
    public void aCountReportCarriesSignedEncryptedStats() throws Exception {
        // reportCount fills the __DATA__, __TMS__, __TRACK_ID__ and __SIGN__ placeholders, keeps
        // appid and posid as given, and adds an sv parameter that is not in the template.
        reporter.reportCount(42, server.url("count?appid=7&posid=9&data=__DATA__&tms=__TMS__&track_id=__TRACK_ID__&sign=__SIGN__"), "imp", "start");
        assertTrue(waitFor(() -> requested("count")));
        Map<String, String> query = query(server.requests.get(0));
        // The data parameter decrypts to JSON whose stats array holds one entry, with imp set to 1
        // and the type passed to reportCount.
        JSONObject stat = new JSONObject(decrypt(query.get("data"))).getJSONArray("stats").getJSONObject(0);
        assertEquals(1, stat.getInt("imp"));
        assertEquals("start", stat.getString("type"));
        // track_id is AdsConfig's start time, not anything passed in the call.
        assertEquals(String.valueOf(AdsConfig.getInstance().getStartTime()), query.get("track_id"));
        assertEquals("30200", query.get("sv"));

        // The expected sign is rebuilt from the same eight parameters: search_id from
        // reportCount's first argument, the fixed service ssp, and the tms and data that were
        // actually sent. Any missing or changed entry would give a different digest.
        Map<String, Object> signed = new HashMap<>();
        signed.put("search_id", 42L);
        signed.put("track_id", AdsConfig.getInstance().getStartTime());
        signed.put("tms", Long.parseLong(query.get("tms")));
        signed.put("service", "ssp");
        signed.put("data", query.get("data"));
        signed.put("sv", 30200);
        signed.put("appid", "7");
        signed.put("posid", "9");
        assertEquals(SignUtil.signRequest(signed), query.get("sign"));
    }

    @Test
    public void aCountUrlWithoutQueryIsReportedAs20005AndNotSent() throws Exception {
        // A url with no query string makes reportCount report 20005 and skip the request, so the
        // server log stays empty.
        reporter.reportCount(42, server.url("count"), "imp", "start");
        assertTrue(reported(20005));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void eachNonEmptyTrackerIsFetchedOnce() throws Exception {
        // The tracker list holds three urls with an empty one in the middle, and only the two
        // non-empty ones must be requested.
        reporter.sendClickTrackers(UrlUtil.parseUrls("[\"" + server.url("a") + "\", \"\", \"" + server.url("b") + "\"]"));
        assertTrue(waitFor(() -> server.requests.size() == 2));
        // The extra pause gives a duplicate request time to arrive, so a tracker fetched twice
        // would make the log longer than two and fail the comparison.
        Thread.sleep(200);
        // Arrival order is not fixed, so the log is sorted before comparing.
        assertEquals(Arrays.asList("GET /a", "GET /b"), sorted(server.requests));
    }

    /**
     * Sorts a copy, so the server's shared list is not reordered while requests may still be added
     * to it.
     */
    private static List<String> sorted(List<String> lines) {
        List<String> copy = new ArrayList<>(lines);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void materialIsDownloadedAsBitmapsOrSavedUnderDomob() throws Exception {
        reporter.downloadBitmaps(Arrays.asList(server.url("cover.png"), server.url("icon.png")), bitmaps);
        assertTrue(waitFor(() -> !results.isEmpty()));
        // Both urls succeed, so the first callback result is a list with one bitmap per url.
        assertEquals(2, ((List<?>) results.get(0)).size());

        // The download is saved under the external storage directory, so the shadow reports
        // storage as mounted before the call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        reporter.downloadMaterial(server.url("app.apk"), new DomobProgressButton(app, null), material);
        assertTrue(waitFor(() -> results.size() == 2));
        File saved = new File((String) results.get(1));
        // The file is saved in a subfolder of external storage, and its length of 5000 bytes shows
        // the whole body was written.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "domob"), saved.getParentFile());
        assertEquals(5000, saved.length());
        // The last onProgress value must be 100, the completed download.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void failedDownloadsAreReportedAndGiveTheLoadersError() throws Exception {
        // One good url and one missing url: a single failure fails the whole batch, so the
        // callback gets an AdError instead of a partial list.
        reporter.downloadBitmaps(Arrays.asList(server.url("cover.png"), server.url("missing.png")), bitmaps);
        assertTrue(waitFor(() -> !results.isEmpty()));
        // 60200 reaches the callback, while the reporter separately reports 10004 for the failed
        // bitmap.
        assertEquals(60200, ((AdError) results.get(0)).getCode());
        assertTrue(reported(10004));

        reporter.downloadMaterial(server.url("missing.apk"), new DomobProgressButton(app, null), material);
        assertTrue(waitFor(() -> results.size() == 2));
        assertEquals(60200, ((AdError) results.get(1)).getCode());
        // A missing apk also gives 60200 to the callback but reports its own code, 20011.
        assertTrue(reported(20011));
    }
}
