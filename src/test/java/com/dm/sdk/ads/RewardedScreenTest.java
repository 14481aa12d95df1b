/*
 * Tests DMPortraitADActivity, the rewarded video screen, started with a RewardBean whose material
 * and tracker urls all point at AdServer. start first puts the bean's row in AdCache, then waits
 * for the VideoView to get its path; prepare plays the device's part. The tests assert on the
 * callback codes HostAppTest records, on the request lines the server logged (including count
 * reports decoded by countTypes), on views, and on reward table rows. They also check that the
 * app's count of lifecycle callbacks returns to its starting value after destroy.
 */
package com.dm.sdk.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dm.sdk.HostAppTest;
import com.dm.sdk.R;
import com.dm.sdk.database.AdCache;
import com.dm.sdk.database.RewardBean;
import com.dm.sdk.util.CallbackDispatcher;
import com.dm.sdk.view.DomobCricleProgressBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RewardedScreenTest extends HostAppTest {
    /**
     * Kept so that tests can pause, resume and destroy the screen after start.
     */
    private ActivityController<DMPortraitADActivity> controller;
    private DMPortraitADActivity activity;

    /**
     * Only actionUrl varies between tests: "landing" and "promo/w2" give web ads, while "app.apk"
     * gives an apk ad.
     */
    private RewardBean bean(String actionUrl) {
        RewardBean bean = new RewardBean();
        bean.images = server.url("cover.png");
        bean.logo = server.url("icon.png");
        bean.filePath = server.url("video.mp4");
        bean.title = "Ad title";
        bean.descText = "Ad description";
        bean.infoSource = "Host";
        bean.actionUrl = actionUrl;
        bean.failSafeUrl = server.url("failsafe");
        bean.searchId = 42;
        bean.reportUrl = server.url("count?appid=7&posid=9&data=__DATA__&tms=__TMS__&track_id=__TRACK_ID__&sign=__SIGN__");
        // Each tracker list is JSON array text holding a single url, so requested can tell from
        // the path which tracker fired.
        bean.clkTrackers = "[\"" + server.url("click") + "\"]";
        bean.impTrackers = "[\"" + server.url("imp") + "\"]";
        bean.videoStartTrackers = "[\"" + server.url("video-start") + "\"]";
        bean.videoFinishTrackers = "[\"" + server.url("video-finish") + "\"]";
        bean.landingRewardTrackers = "[\"" + server.url("landing-reward") + "\"]";
        return bean;
    }

    /** Starts the screen as the host app does, with the ad's row put in the cache first. */
    private ShadowVideoView start(RewardBean bean) throws Exception {
        // The row goes in before the screen starts, and completion is expected to remove it again
        // (rewardRows drops to 0).
        AdCache.getInstance().insertRecord(bean);
        // With the reward table empty before the insert, the count afterwards is 1, the id SQLite
        // gives that first row.
        bean.rowId = rewardRows();
        controller = Robolectric.buildActivity(DMPortraitADActivity.class,
                new Intent(app, DMPortraitADActivity.class).putExtra("rewardBean", bean)).setup();
        activity = controller.get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_ver));
        // The result is not checked here; tests that need the path assert on it themselves.
        waitFor(() -> video.getVideoPath() != null);
        return video;
    }

    private int rewardRows() {
        // Flags 0 is OPEN_READWRITE, the same file the cache writes to.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("dm_ads.db").getPath(), null, 0);
        int rows = (int) DatabaseUtils.queryNumEntries(db, "reward");
        db.close();
        return rows;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int muteIcon() {
        // getCreatedFromResId tells which drawable resource the mute icon currently shows.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_mute_controller)).getDrawable()).getCreatedFromResId();
    }

    /** The "imp" count reports the stand-in got, by their type. */
    private List<String> countTypes() throws Exception {
        List<String> types = new ArrayList<>();
        for (String line : new ArrayList<>(server.requests)) {
            if (line.startsWith("GET /count?")) {
                // The data parameter decrypts to JSON with a stats array; a first stat of
                // {"imp":1,"type":"start"} becomes "1start".
                JSONObject stat = new JSONObject(decrypt(query(line).get("data"))).getJSONArray("stats").getJSONObject(0);
                types.add(stat.getInt("imp") + stat.getString("type"));
            }
        }
        return types;
    }

    /** How many activity lifecycle callbacks the app holds. */
    private int lifecycleCallbacks() throws Exception {
        // Reads Application's private list directly, because counting registrations and
        // unregistrations is the only way to see a callback left behind.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        return ((List<?>) callbacks.get(app)).size();
    }

    /** The device's part: the player is prepared with a 15 s video. */
    private void prepare(ShadowVideoView video) {
        // 15000 ms makes the countdown start at "15".
        video.setDuration(15000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    @Test
    public void playsTheVideoAndShowsTheFinishPage() throws Exception {
        // Baseline count; the last line of the test checks that destroy brings it back.
        int registered = lifecycleCallbacks();
        ShadowVideoView video = start(bean(server.url("landing")));
        assertEquals(server.url("video.mp4"), video.getVideoPath());
        assertEquals("Ad title", text(R.id.tv_title));
        assertEquals("Ad description", text(R.id.tv_content));
        assertTrue(text(R.id.tv_app_open_tip).contains("Host"));
        assertNotNull(((ImageView) activity.findViewById(R.id.image_ads_logo)).getDrawable());
        assertNotNull(activity.findViewById(R.id.video_ver).getBackground());

        prepare(video);
        // Preparing the video gives exactly one callback, 11.
        assertEquals(Arrays.asList(11), callbackWhats());
        assertTrue(waitFor(() -> countTypes().equals(Arrays.asList("1start")) && requested("video-start") && requested("imp")));
        DomobCricleProgressBar countdown = (DomobCricleProgressBar) activity.findViewById(R.id.pb_count_time);
        assertEquals("15", countdown.getText().toString());
        // Another screen of the host app comes and goes: the video plays on and counts down.
        Robolectric.buildActivity(DMAdActivity.class).setup().pause().stop().destroy();
        // The other activity's full lifecycle must not stop this screen's playback.
        assertTrue(((VideoView) activity.findViewById(R.id.video_ver)).isPlaying());
        ((VideoView) activity.findViewById(R.id.video_ver)).seekTo(6000);
        // After seeking to 6000 of 15000 ms, 9000 ms remain: the text shows "9" and the progress
        // is 9000/15000 = 60.
        assertTrue(waitFor(() -> "9".equals(countdown.getText().toString()) && countdown.getProgress() == 60));

        video.getOnCompletionListener().onCompletion(null);
        // Completion appends 17 and then 16, in that order, after the 11.
        assertEquals(Arrays.asList(11, 17, 16), callbackWhats());
        // Every callback so far ran on the main thread.
        assertTrue(onMainThread.stream().allMatch(main -> main));
        // Completion also sends a second count report of type dismiss and requests the
        // video-finish tracker.
        assertTrue(waitFor(() -> requested("video-finish") && countTypes().equals(Arrays.asList("1start", "1dismiss"))));
        assertEquals(0, rewardRows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lea_finish).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_close).getVisibility());
        // The finish page replaces the video area, and the close button becomes visible.
        assertEquals(View.GONE, activity.findViewById(R.id.rela_show_video).getVisibility());

        activity.findViewById(R.id.img_close).performClick();
        // Closing adds 13 as the fourth callback.
        assertEquals(13, (int) callbackWhats().get(3));
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(registered, lifecycleCallbacks());
    }

    @Test
    public void failedMaterialGivesCallback101AndBackKeyOnlyToasts() throws Exception {
        RewardBean bean = bean(server.url("landing"));
        // missing.png is not in the folder, so the material load fails. This test builds the
        // activity directly, without start's cache row.
        bean.images = server.url("missing.png");
        controller = Robolectric.buildActivity(DMPortraitADActivity.class,
                new Intent(app, DMPortraitADActivity.class).putExtra("rewardBean", bean)).setup();
        activity = controller.get();
        assertTrue(waitFor(() -> !callbacks.isEmpty()));
        assertEquals(101, callbacks.get(0).getWhat());
        // The first callback is 101, with the single argument 60200.
        assertArrayEquals(new Object[]{60200}, callbacks.get(0).getArgs());

        // The back key is consumed (true) and only shows a toast; the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void muteAndVolumeSwapTheIconAndATapIsAClick() throws Exception {
        start(bean(server.url("landing")));
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // The volume is raised first so that the first tap mutes from an audible state.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.findViewById(R.id.lea_mute).performClick();
        assertEquals(R.drawable.domob_vedio_ver_mute, muteIcon());
        activity.findViewById(R.id.lea_mute).performClick();
        assertEquals(R.drawable.domob_vedio_ver_no_mute, muteIcon());

        // The user leaves and comes back: the icon still follows the system volume.
        controller.pause().resume();
        // After the pause/resume, the volume is set to 0 and the volume-change broadcast for
        // STREAM_MUSIC is sent; idling the looper delivers it, and the icon must switch to mute.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.domob_vedio_ver_mute, muteIcon());

        // A tap on the video itself counts as a click: callback 12 and the click tracker request.
        activity.findViewById(R.id.video_ver).performClick();
        assertEquals(Arrays.asList(12), callbackWhats());
        assertTrue(waitFor(() -> requested("click")));
        controller.destroy();
    }

    @Test
    public void anApkAdIsDownloadedAndHandedToTheInstaller() throws Exception {
        // External storage is marked as mounted before the apk ad starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(bean(server.url("app.apk")));
        // An apk action url gives the open button its download label.
        assertEquals("下载领取", text(R.id.tv_open));
        activity.findViewById(R.id.tv_open).performClick();
        assertTrue(waitFor(() -> requested("click")));
        // The progress view becomes visible once the download starts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_open).getVisibility());

        assertTrue(waitFor(() -> activity.isFinishing()));
        // The screen hands the file to the installer as a content uri with the apk MIME type, then
        // finishes.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(Arrays.asList(12, 16), callbackWhats());
        // 200 ms of looper time lets the posted progress updates run, so both progress views end
        // at 100%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("100%", text(R.id.pb_open));
        assertEquals("100%", text(R.id.pb_finish_open));
    }

    @Test
    public void theFinishPageOpenRewardsAVisitOfMoreThanTwoSeconds() throws Exception {
        int registered = lifecycleCallbacks();
        // An apk ad whose video is played to the end, so that the finish page's open button is
        // showing.
        ShadowVideoView video = start(bean(server.url("app.apk")));
        prepare(video);
        video.getOnCompletionListener().onCompletion(null);
        // Cleared so that the assertion below sees only callbacks from the tap onward.
        callbacks.clear();

        activity.findViewById(R.id.tv_finish_open).performClick();
        assertEquals(server.url("app.apk"), shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause();
        // 2100 ms of real time between pause and resume, just over the two seconds in the test's
        // name; the result is callbacks 16 then 13, the finish, and the landing-reward tracker.
        Thread.sleep(2100);
        controller.resume();
        assertEquals(Arrays.asList(16, 13), callbackWhats());
        assertTrue(activity.isFinishing());
        assertTrue(waitFor(() -> requested("landing-reward")));
        controller.destroy();
        // The tap and the resume must not leave a lifecycle callback registered.
        assertEquals(registered, lifecycleCallbacks());
    }

    @Test
    public void theFinishPageOpenOfAWebAdShowsTheLandingPage() throws Exception {
        // A non-apk action url makes the finish page's open button start DMAdActivity with the url
        // as its extra.
        ShadowVideoView video = start(bean(server.url("promo/w2")));
        prepare(video);
        video.getOnCompletionListener().onCompletion(null);

        activity.findViewById(R.id.tv_finish_open).performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(DMAdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.url("promo/w2"), landing.getStringExtra("url"));
        controller.destroy();
    }

    @Test
    public void theFinishPageOpenWithoutUrlsReports50004() throws Exception {
        RewardBean bean = bean(server.url("app.apk"));
        // With no fail-safe url, the tap gives callback 5 with argument 50004 and stores report
        // 50004.
        bean.failSafeUrl = null;
        ShadowVideoView video = start(bean);
        prepare(video);
        video.getOnCompletionListener().onCompletion(null);
        callbacks.clear();

        activity.findViewById(R.id.tv_finish_open).performClick();
        assertEquals(5, callbacks.get(0).getWhat());
        assertArrayEquals(new Object[]{50004}, callbacks.get(0).getArgs());
        assertTrue(reported(50004));
        controller.destroy();
    }

    @Test
    public void aCallbackFromAWorkerThreadArrivesOnTheMainThread() throws Exception {
        start(bean(server.url("landing")));
        // The dispatch runs on a worker thread with what 5 and argument 7; join ensures it has
        // been handed over before the test waits.
        Thread worker = new Thread(() -> CallbackDispatcher.dispatchCallback(com.dm.sdk.core.AdsConfig.getInstance().getCallback(), activity, 5, 7));
        worker.start();
        worker.join();
        assertTrue(waitFor(() -> !callbacks.isEmpty()));
        assertEquals(5, callbacks.get(0).getWhat());
        assertArrayEquals(new Object[]{7}, callbacks.get(0).getArgs());
        // One callback, and it ran on the main thread even though it was dispatched from the
        // worker.
        assertEquals(Arrays.asList(true), onMainThread);
        controller.destroy();
    }
}
