/*
 * Plays a rewarded video ad in portrait, then swaps to an end card that offers to open the
 * advertiser's page or download an APK. onCreate reads a serialized RewardBean from the intent,
 * initViews looks up the widgets, and bindViews starts downloading the cover image and logo; only
 * after that download succeeds is the video path set, playback started and the prepared and
 * completion listeners attached. A background thread reads the playback position every 500 ms and
 * posts it to a handler that redraws the countdown ring. Clicks send click trackers and may start
 * an APK download or open the landing page; returning from the landing page after more than two
 * seconds dispatches the reward and closes the activity. Flags such as impressionSent,
 * endAreaClicked, playbackCompleted and jumpedToLanding are shared between these callbacks and
 * keep reports from repeating.
 */
package com.dm.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dm.sdk.R;
import com.dm.sdk.database.AdCache;
import com.dm.sdk.database.RewardBean;
import com.dm.sdk.core.AdsCallback;
import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.model.AdError;
import com.dm.sdk.report.AdReporter;
import com.dm.sdk.report.ReportApi;
import com.dm.sdk.util.AdsCallbackHelper;
import com.dm.sdk.util.ApkInstaller;
import com.dm.sdk.util.CallbackDispatcher;
import com.dm.sdk.util.Logger;
import com.dm.sdk.util.UrlUtil;
import com.dm.sdk.view.DomobCricleProgressBar;
import com.dm.sdk.view.DomobProgressButton;
import com.dm.sdk.view.DomobVideoView;

import java.util.ArrayList;
import java.util.List;

public class DMPortraitADActivity extends AppCompatActivity implements View.OnClickListener, VolumeObserver.VolumeListener {

    /**
     * Ad data from the intent extra "rewardBean"; every tracker list, URL and displayed text is
     * read from it.
     */
    private RewardBean rewardBean;
    private DomobVideoView videoView;
    private RelativeLayout showVideoLayout;
    private LinearLayout muteLayout;
    private LinearLayout finishLayout;
    private ImageView muteIcon;
    private TextView rewardText;
    private TextView appOpenTip;
    private ImageView adsLogo;
    private TextView titleText;
    private TextView contentText;
    private TextView openText;
    private DomobProgressButton openButton;
    private TextView finishTitle;
    private TextView finishContent;
    private TextView finishOpenText;
    private DomobProgressButton finishOpenButton;
    private ImageView finishLogo;
    private ImageView closeButton;
    private DomobCricleProgressBar countdownBar;
    private AudioManager audioManager;
    private VolumeObserver volumeObserver;
    /**
     * Set only after an ACTION_VIEW intent is started successfully, not when DMAdActivity is
     * opened; the callbacks registered in openLandingPage read it to decide whether a return
     * grants the reward, and they clear it once the reward is sent.
     */
    private boolean jumpedToLanding = false;
    private AdReporter adReporter;
    /**
     * Set by the completion listener; once true, clicks no longer start the APK download.
     */
    private boolean playbackCompleted = false;
    /**
     * Playback position saved when this activity pauses and passed to seekTo when it resumes.
     */
    private int savedPosition;
    private CountdownHandler progressHandler;
    private CountdownThread progressThread;
    private LinearLayout bottomLayout;
    private AdsCallback adsCallback;
    /**
     * Set by the first click on the play-phase click area. After that, click trackers are not sent
     * again, no second download starts, the finish card shows the progress button instead of the
     * open text, and the finish open text no longer opens the landing page.
     */
    private boolean endAreaClicked = false;
    /**
     * True when actionUrl ends with ".apk". It switches the open label to "下载领取", lets clicks
     * start a download and suppresses callback 16 when playback completes.
     */
    private boolean isApkAd = false;
    private long downloadStartTime;
    /**
     * onPrepared can run again if the VideoView reopens its video; this flag limits callback 11,
     * the impression reports and the countdown thread to the first time.
     */
    private boolean impressionSent = false;


    /**
     * Returns without wiring anything when no bean is present; otherwise it sets the mute icon
     * from the current volume, starts the material download and routes every click target to
     * onClick.
     */
    private void bindViews() {
        if (rewardBean == null) {
            Logger.logDebug("rewardbean is null");
            return;
        }
        updateMuteIcon();
        startMaterialDownload();
        closeButton.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        rewardText.setOnClickListener(this);
        showVideoLayout.setOnClickListener(this);
        videoView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        openText.setOnClickListener(this);
        openButton.setOnClickListener(this);
        finishOpenText.setOnClickListener(this);
        finishOpenButton.setOnClickListener(this);
    }


    /**
     * The URLs are added in the order images then logo, and onSuccess relies on that order: index
     * 0 becomes the video background and index 1 the logo.
     */
    private void startMaterialDownload() {
        Logger.logDebug("开始下载素材");
        List<String> urls = new ArrayList<>();
        urls.add(rewardBean.images);
        urls.add(rewardBean.logo);
        downloadStartTime = System.currentTimeMillis();
        adReporter.downloadBitmaps(urls, new ReportApi.BitmapListCallback() {
            @Override
            @RequiresApi(api = 16)
            public void onSuccess(final List<Bitmap> adsBitmaps) {
                // An empty or null list reports code 10003 and dispatches callback 101 with that
                // code; the video is never started.
                if (adsBitmaps == null || adsBitmaps.size() <= 0) {
                    Logger.reportEvent("materials data is empty", 10003, AdsConfig.getInstance().getSessionId(), 1);
                    CallbackDispatcher.dispatchCallback(adsCallback, DMPortraitADActivity.this, 101, 10003);
                    return;
                }
                // For example, a download finishing 350 ms after downloadStartTime logs "download
                // img used time: 350 ms".
                long timeUsed = System.currentTimeMillis() - downloadStartTime;
                String message = String.format("download img used time: %s ms", String.valueOf(timeUsed));
                Logger.logReport(message, 60002, 6);
                Logger.logDebugIfEnabled("素材下载成功");
                // The cover bitmap stays as the view background until the first onPrepared clears
                // it.
                videoView.setBackground(new BitmapDrawable(adsBitmaps.get(0)));
                videoView.setVideoPath(rewardBean.filePath);
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        if (mp == null) {
                            Logger.reportEvent("video load failed", 10011, AdsConfig.getInstance().getSessionId(), 1);
                            CallbackDispatcher.dispatchCallback(adsCallback, DMPortraitADActivity.this, 101, 10011);
                            return;
                        }
                        // After any seek, including the seekTo on resume, playback restarts if it
                        // is not already running.
                        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                if (!videoView.isPlaying()) {
                                    videoView.start();
                                }
                            }
                        });
                        if (!impressionSent) {
                            videoView.setBackground(null);
                            CallbackDispatcher.dispatchCallback(adsCallback, DMPortraitADActivity.this, 11);
                            impressionSent = true;
                            adReporter.reportCount(rewardBean.searchId, rewardBean.reportUrl, "imp", "start");
                            // 视频开始
                            if (!TextUtils.isEmpty(rewardBean.videoStartTrackers) && UrlUtil.parseUrls(rewardBean.videoStartTrackers) != null) {
                                adReporter.sendVideoStartTrackers(UrlUtil.parseUrls(rewardBean.videoStartTrackers));
                            }
                            // 播放开始
                            if (!TextUtils.isEmpty(rewardBean.impTrackers) && UrlUtil.parseUrls(rewardBean.impTrackers) != null) {
                                adReporter.sendImpressionTrackers(UrlUtil.parseUrls(rewardBean.impTrackers));
                            } else {
                                Logger.logDebugIfEnabled("imptrackerslist is null");
                            }
                            // Duration is in milliseconds and the first label is in whole seconds;
                            // 15500 ms shows "15".
                            long duration = videoView.getDuration();
                            countdownBar.setText(String.valueOf(videoView.getDuration() / 1000));
                            // The handler binds to the looper of the thread running onPrepared, so
                            // position messages posted from the background thread update the
                            // progress bar on that thread.
                            progressHandler = new CountdownHandler(countdownBar, duration);
                            progressThread = new CountdownThread(videoView, progressHandler);
                            progressThread.start();
                        }
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Callback 17 is dispatched on every completion; callback 16 follows only
                        // for non-APK ads.
                        CallbackDispatcher.dispatchCallback(adsCallback, DMPortraitADActivity.this, 17);
                        if (!isApkAd) {
                            CallbackDispatcher.dispatchCallback(adsCallback, DMPortraitADActivity.this, 16);
                        }
                        adReporter.reportCount(rewardBean.searchId, rewardBean.reportUrl, "imp", "dismiss");
                        // 播放完毕上报
                        if (!TextUtils.isEmpty(rewardBean.videoFinishTrackers) && UrlUtil.parseUrls(rewardBean.videoFinishTrackers) != null) {
                            adReporter.sendVideoFinishTrackers(UrlUtil.parseUrls(rewardBean.videoFinishTrackers));
                        }
                        // From here the play view is hidden and the finish card and close button
                        // appear. The finish card shows the progress button if the ad was already
                        // clicked, and the open text otherwise.
                        playbackCompleted = true;
                        AdCache.getInstance().deleteRecord(rewardBean);
                        showVideoLayout.setVisibility(View.GONE);
                        finishLayout.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                        finishOpenText.setVisibility(endAreaClicked ? View.GONE : View.VISIBLE);
                        finishOpenButton.setVisibility(endAreaClicked ? View.VISIBLE : View.GONE);
                    }
                });
                appOpenTip.setText("打开" + rewardBean.infoSource + "看一看，可立刻获得奖励");
                // Index 1 is the logo because of the order in which the URLs were added.
                adsLogo.setImageBitmap(adsBitmaps.get(1));
                finishLogo.setImageBitmap(adsBitmaps.get(1));
                titleText.setText(rewardBean.title);
                finishTitle.setText(rewardBean.title);
                contentText.setText(rewardBean.descText);
                finishContent.setText(rewardBean.descText);
                ((Application) getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        // Resuming seeks to the saved position; the seek-complete listener then
                        // restarts playback.
                        if (activity == DMPortraitADActivity.this) {
                            videoView.seekTo(savedPosition);
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        if (activity != DMPortraitADActivity.this) {
                            return;
                        }
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        // The position is read after pausing, so it matches the frame where
                        // playback stopped.
                        savedPosition = videoView.getCurrentPosition();
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        if (activity != DMPortraitADActivity.this) {
                            return;
                        }
                        ((Application) getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                        if (progressHandler != null) {
                            progressHandler.removeCallbacksAndMessages(null);
                        }
                        if (progressThread != null) {
                            // The polling loop sees the flag at its next check, within about 500
                            // ms.
                            progressThread.setRunning(false);
                        }
                    }
                });
            }

            @Override
            public void onError(AdError error) {
                // A failed material download dispatches code 60200 through the helper, and no
                // video plays.
                AdsCallbackHelper.dispatchCallbackCode(60200, adsCallback, DMPortraitADActivity.this);
            }
        });

    }


    /**
     * Volume 0 or less shows the mute icon and anything higher shows the unmuted icon. This method
     * also stores the AudioManager that onVolumeChanged and onClick write to.
     */
    private void updateMuteIcon() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume <= 0) {
            muteIcon.setImageResource(R.drawable.domob_vedio_ver_mute);
        } else {
            muteIcon.setImageResource(R.drawable.domob_vedio_ver_no_mute);
        }
    }

    /**
     * Polls the video position every 500 ms and sends it to the handler until it is stopped or
     * interrupted.
     */
    static class CountdownThread extends Thread {
        private volatile boolean running = true;
        private CountdownHandler progressHandler;
        private VideoView videoView;

        public CountdownThread(VideoView videoView, CountdownHandler progressHandler) {
            this.progressHandler = progressHandler;
            this.videoView = videoView;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            super.run();
            // The position is sent as msg.what; at 7300 ms it sends what=7300. An interruption
            // reports code 10012 and ends the loop.
            while (running) {
                try {
                    int current = videoView.getCurrentPosition();
                    progressHandler.sendEmptyMessage(current);
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.reportEvent("video playback error", 10012, AdsConfig.getInstance().getSessionId(), 1);
                    break;
                }
            }
        }
    }

    /**
     * Turns a playback position into the percentage remaining on the ring and the whole seconds
     * left in its label.
     */
    static class CountdownHandler extends Handler {

        private long durationMs;
        private DomobCricleProgressBar progressBar;

        public CountdownHandler(DomobCricleProgressBar progressBar, long durationMs) {
            // With a null bar both fields keep their defaults, null and 0.
            if (progressBar != null) {
                this.progressBar = progressBar;
                this.durationMs = durationMs;
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Worked example: durationMs 15000 gives 150 ms per percent; msg.what 6000 gives
                // 6000/150 = 40, so the ring shows 60, and the label shows (15000-6000)/1000 =
                // "9". Integer division truncates both values.
                long progress = durationMs / 100;
                progressBar.setProgress((int) (100 - msg.what / progress));
                progressBar.setText(String.valueOf((durationMs - msg.what) / 1000));
            }
        }
    }

    private void initViews() {
        showVideoLayout = findViewById(R.id.rela_show_video);
        videoView = findViewById(R.id.video_ver);
        muteLayout = findViewById(R.id.lea_mute);
        finishLayout = findViewById(R.id.lea_finish);
        muteIcon = findViewById(R.id.img_mute_controller);
        countdownBar = findViewById(R.id.pb_count_time);
        // The ring counts down rather than up.
        countdownBar.setProgressType(DomobCricleProgressBar.ProgressType.COUNT_BACK);
        rewardText = findViewById(R.id.tv_get_reward);
        appOpenTip = findViewById(R.id.tv_app_open_tip);
        adsLogo = findViewById(R.id.image_ads_logo);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        openText = findViewById(R.id.tv_open);
        openButton = findViewById(R.id.pb_open);
        finishTitle = findViewById(R.id.tv_finish_title);
        finishContent = findViewById(R.id.tv_finish_content);
        finishOpenText = findViewById(R.id.tv_finish_open);
        finishOpenButton = findViewById(R.id.pb_finish_open);
        finishLogo = findViewById(R.id.img_ads_finish_logo);
        closeButton = findViewById(R.id.img_close);
        bottomLayout = findViewById(R.id.lea_bottom);
        // The finish button uses a 0..100 scale so download percentages can be passed to it
        // directly.
        finishOpenButton.setMaxProgress(100);
        // This needs isApkAd to be set already, which onCreate does before calling initViews.
        openText.setText(isApkAd ? "下载领取" : "打开");
        // The play-phase progress button stays hidden until a click starts the APK download.
        openButton.setVisibility(View.GONE);
    }


    /**
     * Receives the new STREAM_MUSIC volume from VolumeObserver, updates the icon to match and
     * writes the value back with flags 0, so no system volume UI appears.
     */
    @Override
    public void onVolumeChanged(final int value) {
        muteIcon.setImageResource(value > 0 ? R.drawable.domob_vedio_ver_no_mute : R.drawable.domob_vedio_ver_mute);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }


    /**
     * Both actionUrl and failSafeUrl are required; if either is empty, the method reports 50004
     * and dispatches callback 5 with that code. It then registers callbacks that grant the reward
     * when the user returns.
     */
    public void openLandingPage(boolean isFinishClick) {
        String clickUrl = rewardBean.actionUrl;
        String failsafeUrl = rewardBean.failSafeUrl;
        if (TextUtils.isEmpty(clickUrl) || TextUtils.isEmpty(failsafeUrl)) {
            Logger.reportEvent(String.format("jump to landingPage params error, context= %s, actionUrl= %s, failSafeUrl= %s", this, clickUrl, failsafeUrl), 50004, AdsConfig.getInstance().getSessionId(), 5);
            CallbackDispatcher.dispatchCallback(adsCallback, this, 5, 50004);
        } else {
            try {
                // An http or HTTP URL (https included) not ending in ".apk" opens in DMAdActivity.
                // A URL ending in ".apk" or with any other scheme goes to ACTION_VIEW in a new
                // task.
                if ((clickUrl.startsWith("http") || clickUrl.startsWith("HTTP")) && !clickUrl.endsWith(".apk")) {
                    Intent jumpIntent = new Intent(this, DMAdActivity.class);
                    jumpIntent.putExtra("url", clickUrl);
                    startActivity(jumpIntent);
                } else {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browseIntent);
                    jumpedToLanding = true;
                }
            } catch (Exception e) {
                // Any exception from the first launch falls back to failSafeUrl. If that also
                // throws, code 50006 is reported and nothing opens.
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(failsafeUrl));
                try {
                    startActivity(browseIntent);
                    jumpedToLanding = true;
                } catch (Exception e1) {
                    String message = String.format("jump to landingPage cause exception, info: %s", e1.toString());
                    Logger.reportEvent(message, 50006, AdsConfig.getInstance().getSessionId(), 5);
                    // jump to landingPage exception报错
                }
            }
        }
        ((Application) getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Time of the latest pause seen while jumpedToLanding was set. These callbacks do not
            // filter by activity, so any activity of the app can update it or trigger the resume
            // check.
            long pausedAt;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only counts as a visit when the user stayed away for more than two seconds
                if (jumpedToLanding && System.currentTimeMillis() - pausedAt > 2 * 1000) {
                    // Finish-card clicks send landingRewardTrackers and other clicks send
                    // playingRewardTrackers.
                    if (isFinishClick) {
                        if (!TextUtils.isEmpty(rewardBean.landingRewardTrackers) && UrlUtil.parseUrls(rewardBean.landingRewardTrackers) != null) {
                            adReporter.sendRewardTrackers(UrlUtil.parseUrls(rewardBean.landingRewardTrackers));
                        }
                    } else {
                        if (!TextUtils.isEmpty(rewardBean.playingRewardTrackers) && UrlUtil.parseUrls(rewardBean.playingRewardTrackers) != null) {
                            adReporter.sendRewardTrackers(UrlUtil.parseUrls(rewardBean.playingRewardTrackers));
                        }
                    }

                    // The reward sequence is: callback 16, clear jumpedToLanding so it fires once,
                    // callback 13, delete the cached record, then close.
                    CallbackDispatcher.dispatchCallback(adsCallback, activity, 16);
                    jumpedToLanding = false;
                    CallbackDispatcher.dispatchCallback(adsCallback, activity, 13);
                    AdCache.getInstance().deleteRecord(rewardBean);
                    finish();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (jumpedToLanding) {
                    // Recorded only while a landing jump is pending, so the two-second check
                    // measures time spent away.
                    pausedAt = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Removed when this activity is destroyed, so the callbacks stop after it closes.
                if (activity == DMPortraitADActivity.this) {
                    ((Application) getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            CallbackDispatcher.dispatchCallback(adsCallback, this, 13);
            finish();
        } else if (id == R.id.lea_mute) {
            // Toggles mute: a nonzero volume is set to 0, and zero is raised to 6. Flags 0 keep
            // the system volume UI hidden.
            if (volumeObserver.getVolume() > 0) {
                muteIcon.setImageResource(R.drawable.domob_vedio_ver_mute);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                muteIcon.setImageResource(R.drawable.domob_vedio_ver_no_mute);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
            }
        } else if (id == R.id.tv_get_reward
                || id == R.id.rela_show_video
                || id == R.id.video_ver
                || id == R.id.lea_bottom
                || id == R.id.tv_open) {
            // Click trackers are sent only for the first click.
            if (!endAreaClicked && !TextUtils.isEmpty(rewardBean.clkTrackers) && UrlUtil.parseUrls(rewardBean.clkTrackers) != null) {
                adReporter.sendClickTrackers(UrlUtil.parseUrls(rewardBean.clkTrackers));
            }
            // Callback 12 is dispatched on every click of these targets.
            CallbackDispatcher.dispatchCallback(adsCallback, this, 12);
            // A download starts only for APK ads, before playback completes, on the first click.
            // Its progress drives finishOpenButton with a label such as "42%".
            if (!playbackCompleted && isApkAd && !endAreaClicked) {
                openText.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                openButton.setText("0%");
                adReporter.downloadMaterial(rewardBean.actionUrl, openButton, new ReportApi.DownloadCallback() {
                    @Override
                    public void onProgress(final int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishOpenButton.setProgress(progress);
                                finishOpenButton.setText(progress + "%");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final String apkPath) {
                        // An empty path only logs; otherwise ApkInstaller installs the file with
                        // the ad callback.
                        if (TextUtils.isEmpty(apkPath)) {
                            Logger.logDebugIfEnabled("apkpath is empty");
                            return;
                        }
                        ApkInstaller.installApk(DMPortraitADActivity.this, apkPath, adsCallback);
                    }

                    @Override
                    public void onError(AdError errorCodeAndMsg) {
                        // Produces "download apk failed, info: errCode: <code>, errorMsg: <text>",
                        // reported as 20011.
                        String message = String.format("download apk failed, info: %s", "errCode: " + errorCodeAndMsg.getCode() + ", errorMsg: " + errorCodeAndMsg.getText());
                        Logger.reportEvent(message, 20011, AdsConfig.getInstance().getSessionId(), 1);
                    }
                });
            }
            // Set for every ad type, not only APK ads.
            endAreaClicked = true;
        } else if (id == R.id.tv_finish_open) {
            // The finish open text opens the landing page only if the ad was never clicked during
            // playback, and it passes true for finish-card trackers.
            if (!endAreaClicked) {
                openLandingPage(id == R.id.tv_finish_open);
            }
        }
    }


    /**
     * The bean and callback must be loaded before initViews, because isApkAd comes from actionUrl
     * and initViews uses it; bindViews runs last because it attaches listeners to the views found
     * by initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domob_dmportrait_ad);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        rewardBean = (RewardBean) getIntent().getSerializableExtra("rewardBean");
        adsCallback = AdsConfig.getInstance().getCallback();
        adReporter = new AdReporter();
        volumeObserver = new VolumeObserver(this);
        volumeObserver.setListener(this);
        if (rewardBean.actionUrl.endsWith(".apk")) {
            isApkAd = true;
        }
        initViews();
        bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and shows a toast instead; the activity closes through the close
        // button or the reward return.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(DMPortraitADActivity.this, "视频结束或点击广告打开APP才能领取奖励", Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering also clears the observer's listener, so onResume sets it again before
        // registering.
        volumeObserver.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        volumeObserver.setListener(this);
        volumeObserver.register();
    }
}
