/*
 * Runs the SDK end to end inside Robolectric. It writes two PNG images and a zero-filled video
 * into a temp folder that AdServer serves, and initialises AdsConfig with a callback that prints
 * each message. It then starts the rewarded screen from a RewardBean, plays the device's part by
 * preparing and completing its video, and closes it. After that it opens the landing page, opens a
 * url through UrlOpenerFactory and reports a click through AdEventTracker, printing each result.
 * Between steps, runUntil advances the main looper so that posted work and background replies can
 * land.
 */
package com.dm.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dm.sdk.R;
import com.dm.sdk.ads.DMAdActivity;
import com.dm.sdk.ads.DMPortraitADActivity;
import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.database.RewardBean;
import com.google.gson.Gson;
import com.miui.zeus.mimo.sdk.data.ad.AdData;
import com.miui.zeus.mimo.sdk.landing.UrlOpenerFactory;
import com.miui.zeus.mimo.sdk.tracking.AdEventTracker;
import com.miui.zeus.mimo.sdk.util.event.AdEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;
import analytics.tracker.core.Event;
import analytics.tracker.core.Tracker;

/**
 * The host app's part, with Robolectric as the Android host: it sets the SDK up, shows a rewarded
 * video and a landing page, opens a url and reports a click, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every url the bean gets below points at a file in this folder or at a path the server
        // answers, so the whole run stays on the local AdServer.
        File folder = Files.createTempDirectory("material").toFile();
        for (String image : Arrays.asList("cover.png", "icon.png")) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, image))) {
                // A real 64x64 PNG, so the screen has decodable cover and icon images.
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The bytes are never played: the test sets the video's duration and fires its prepare and
        // completion listeners by hand further down.
        Files.write(new File(folder, "video.mp4").toPath(), new byte[4096]);
        // The server logs each request line it receives in requests; the wait after the rewarded
        // screen polls that list.
        AdServer server = new AdServer(folder);
        System.out.println("ad server stand-in on " + server.url(""));

        // The callback prints the message's what code and its args; the final 0 is passed through
        // as is.
        AdsConfig.getInstance().init(app, "example-app", message ->
                System.out.println("callback " + message.getWhat() + " " + Arrays.toString(message.getArgs())), 0);

        RewardBean bean = new RewardBean();
        bean.images = server.url("cover.png");
        bean.logo = server.url("icon.png");
        bean.filePath = server.url("video.mp4");
        bean.title = "Example ad";
        bean.descText = "Watch to the end for a reward";
        bean.infoSource = "Example";
        bean.actionUrl = server.url("landing");
        bean.failSafeUrl = server.url("landing");
        // The double-underscore placeholders are left in the url as written; the data parameter of
        // these count requests arrives AES-encrypted, as RewardedScreenTest's countTypes shows by
        // decrypting it.
        bean.reportUrl = server.url("count?appid=1&posid=2&data=__DATA__&tms=__TMS__&track_id=__TRACK_ID__&sign=__SIGN__");
        // Tracker lists are JSON array text holding one url each, the form UrlUtil.parseUrls reads
        // back into a list.
        bean.impTrackers = "[\"" + server.url("track/impression") + "\"]";
        bean.videoStartTrackers = "[\"" + server.url("track/video-start") + "\"]";
        bean.videoFinishTrackers = "[\"" + server.url("track/video-finish") + "\"]";
        // setup() takes the activity through create, start and resume, so its views exist when the
        // next lines look them up.
        DMPortraitADActivity rewarded = Robolectric.buildActivity(DMPortraitADActivity.class,
                new Intent(app, DMPortraitADActivity.class).putExtra("rewardBean", bean)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) rewarded.findViewById(R.id.video_ver));
        // The video path need not be set during setup, so the test pumps the looper until the
        // shadow VideoView reports one.
        runUntil(() -> video.getVideoPath() != null);
        System.out.println("rewarded screen plays " + video.getVideoPath() + ", title: "
                + ((TextView) rewarded.findViewById(R.id.tv_title)).getText());

        // With a 15000 ms duration, the countdown read two lines down shows 15, the value
        // RewardedScreenTest asserts for the same setup.
        video.setDuration(15000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        System.out.println("countdown shows " + ((TextView) rewarded.findViewById(R.id.pb_count_time)).getText() + " s");
        // Completion is fired with a null player; this leaves the finish page showing, with
        // img_close visible so that it can be clicked.
        video.getOnCompletionListener().onCompletion(null);
        rewarded.findViewById(R.id.img_close).performClick();
        System.out.println("rewarded screen closed: " + rewarded.isFinishing());
        // Waits for at least seven logged requests (trackers and count reports) before moving on;
        // runUntil gives up quietly after 500 rounds.
        runUntil(() -> server.requests.size() >= 7);

        DMAdActivity landing = Robolectric.buildActivity(DMAdActivity.class,
                new Intent(app, DMAdActivity.class).putExtra("url", server.url("landing"))).setup().get();
        // The content view's first child is the landing layout: child 0 is the title bar and child
        // 1 is the WebView.
        ViewGroup page = (ViewGroup) ((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) page.getChildAt(1);
        // The page's title, as the WebView engine would hand it over once the page is loaded.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example landing page");
        // The title sits in child 1 of the bar, and it is set from the onReceivedTitle call just
        // above.
        System.out.println("landing page " + shadowOf(webView).getLastLoadedUrl() + " shows the title: "
                + ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(1)).getText());

        // The third argument is null; the printed intent is whatever the opener started on the
        // application.
        boolean opened = UrlOpenerFactory.create().openUrl(app, "https://ad.example/page", null);
        System.out.println("url opener started " + shadowOf(app).getNextStartedActivity() + ": " + opened);

        // Gson fills AdData from JSON with an id, an ex value and one click url.
        AdData ad = new Gson().fromJson("{\"id\":7,\"ex\":\"example\",\"clickUrls\":[\"https://ad.example/click\"]}", AdData.class);
        // The report is delivered asynchronously, so the channel's event list for this position is
        // polled until it is non-empty.
        new AdEventTracker<AdData>(app, "example-position").report(AdEventType.CLICK, ad);
        List<Event> events = Tracker.getInstance(app).getChannel("example-position").events;
        runUntil(() -> !events.isEmpty());
        System.out.println("analytics tracker got " + events.get(0));
        server.stop();
    }

    /**
     * Each round first checks the condition, then advances the main looper by 20 ms and sleeps 20
     * ms of real time, so background threads such as the server's also get to run. After 500
     * rounds it returns without signalling a timeout.
     */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
