/*
 * Shows an ad landing page in a full-screen activity, with a 40dp white bar above a WebView that
 * fills the rest of the screen. The bar holds a cancel button, the page title and a "more" button.
 * onCreate builds the views and reads the "url" extra into landUrl, then loads it. It then
 * attaches the WebView and Chrome clients and builds a drop-down popup whose one button hands
 * landUrl to an external viewer. One click listener serves all three buttons and tells them apart
 * by identity. Layout failures and missing URLs are reported through Logger.reportEvent with the
 * session id.
 */
package com.dm.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.sdk.core.AdsConfig;
import com.dm.sdk.util.DensityUtil;
import com.dm.sdk.util.Logger;
import com.dm.sdk.util.ButtonFactory;
import com.dm.sdk.view.ConfigurableWebView;

/**
 * 落地页
 */
public final class DMAdActivity extends Activity {
    /**
     * Set by createContentView; it stays null when building the layout throws, and onDestroy sets
     * it back to null after destroying it.
     */
    private WebView webView;
    private Button cancelButton;
    private Button moreButton;
    private TextView titleView;
    private Button browserButton;
    /**
     * Built last in onCreate, so it stays null if createPopupWindow throws or onCreate returned
     * early; the click listener checks it before use.
     */
    private PopupWindow browserPopup;
    /**
     * Taken from the launch intent's "url" extra; the browser button reopens this address, not
     * whatever page the WebView has navigated to since.
     */
    private String landUrl;

    /**
     * Returning true from shouldOverrideUrlLoading tells the WebView not to load the URL itself.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url == null) {
                return true;
            }
            // A scheme other than http or https, for example tel: or market:, goes to another app
            // via ACTION_VIEW. If no app takes it, the exception is swallowed and the WebView
            // still does not load it.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } catch (Exception ex) {
                    //无法处理该链接时忽略
                }
                return true;
            }
            // http and https links fall through to the default, so the WebView loads them in
            // place.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleView == null) {
                Logger.logDebugIfEnabled("navigationbartitle is null");
                return;
            }
            // Mirrors the page title into the bar; a null or empty title clears the text.
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel button goes straight to finish(). The more button opens the popup and
            // returns without finishing, but if the popup is null it falls through. Any other
            // view, here the popup's browser button, opens landUrl externally and then finishes.
            if (v != cancelButton) {
                if (v == moreButton && browserPopup != null) {
                    browserPopup.showAsDropDown(moreButton);
                    return;
                }
                // With no landUrl there is nothing to open, so the event is reported with code
                // 50009 and the activity stays open.
                if (TextUtils.isEmpty(landUrl)) {
                    Logger.reportEvent("SDK land url is null, app jump failed",
                            50009,
                            AdsConfig.getInstance().getSessionId(),
                            5);
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(landUrl));
                // NEW_TASK lets the viewer start from this activity in its own task; CLEAR_TOP
                // clears activities above an existing instance of the target.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                if (browserPopup != null) {
                    browserPopup.dismiss();
                }
            }
            finish();
        }
    };

    /**
     * Builds the layout top to bottom and assigns cancelButton, titleView, moreButton and webView
     * in that order. Any exception is reported with code 50010 and gives null, which leaves the
     * fields after the failing step unset.
     */
    private ViewGroup createContentView() {
        try {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout navBarLayout = new RelativeLayout(this);
            // The bar is 40dp tall; dpToPx converts dp to pixels for the screen density.
            RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(DMAdActivity.this, 40));
            navBarLayout.setBackgroundColor(Color.WHITE);
            layout.addView(navBarLayout, barLp);

            cancelButton = ButtonFactory.createButton(this, "取消", 15,
                    Color.BLACK, Color.argb(0, 0, 0, 0));
            cancelButton.setOnClickListener(clickListener);
            RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(
                    DensityUtil.dpToPx(DMAdActivity.this, 60), DensityUtil.dpToPx(DMAdActivity.this, 40));
            cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            navBarLayout.addView(cancelButton, cancelLp);

            titleView = new TextView(this);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setSingleLine();
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(DMAdActivity.this, 40));
            titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The 60dp side margins equal the width of the cancel and more buttons, so a long
            // single-line title stays centred between them without covering them.
            titleLp.leftMargin = DensityUtil.dpToPx(DMAdActivity.this, 60);
            titleLp.rightMargin = DensityUtil.dpToPx(DMAdActivity.this, 60);

            navBarLayout.addView(titleView, titleLp);
            moreButton = ButtonFactory.createButton(this, "● ● ●", 6,
                    Color.BLACK, Color.argb(0, 0, 0, 0));
            moreButton.setOnClickListener(clickListener);
            RelativeLayout.LayoutParams moreLp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(DMAdActivity.this, 60), DensityUtil.dpToPx(DMAdActivity.this, 40));
            moreLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            navBarLayout.addView(moreButton, moreLp);

            webView = new ConfigurableWebView(
                    this);
            LinearLayout.LayoutParams webLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // FILL_PARENT height in the vertical layout gives the WebView all the space below the
            // bar.
            layout.addView(webView, webLp);

            return layout;
        } catch (Exception e) {
            Logger.reportEvent(String.format("Webview create contentView failed, erro info: %s", e.toString()),
                    50010,
                    AdsConfig.getInstance().getSessionId(),
                    5);
        }
        return null;
    }

    /**
     * Builds the 150 by 40dp popup shown under the more button. It holds one button, wired to the
     * shared click listener, that opens landUrl in another app.
     */
    private void createPopupWindow() {
        try {
            LinearLayout popPanel = new LinearLayout(this);
            popPanel.setOrientation(LinearLayout.VERTICAL);
            // Alpha 150 of 255 makes the panel semi-transparent black.
            popPanel.setBackgroundColor(Color.argb(150, 0, 0, 0));

            browserButton = ButtonFactory.createButton(this, "默认浏览器打开", 15,
                    Color.WHITE, Color.argb(0, 0, 0, 0));
            browserButton.setOnClickListener(clickListener);
            LinearLayout.LayoutParams browserLp = new LinearLayout.LayoutParams(
                    DensityUtil.dpToPx(DMAdActivity.this, 150), DensityUtil.dpToPx(DMAdActivity.this, 40));
            browserLp.topMargin = 0;
            popPanel.addView(browserButton, browserLp);

            // The last argument makes the popup focusable, so it takes input while it is shown.
            browserPopup = new PopupWindow(popPanel,
                    DensityUtil.dpToPx(DMAdActivity.this, 150),
                    DensityUtil.dpToPx(DMAdActivity.this, 40),
                    true);
            browserPopup.setTouchable(true);
            browserPopup.setOutsideTouchable(true);
        } catch (Exception e) {
            Logger.reportEvent("Webview create popupWindow failed", 50011,
                    AdsConfig.getInstance().getSessionId(),
                    5);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createContentView assigns webView as a side effect, so the null check below depends on
        // this call running first. It returns null on failure, which setContentView can't take.
        ViewGroup contentView = createContentView();
        if (contentView != null) {
            setContentView(contentView);
        }

        // Without a WebView nothing else here can work, so onCreate stops, and the clients and
        // popup are never set up.
        if (webView == null) {
            Logger.reportEvent("webview is null",
                    50012,
                    AdsConfig.getInstance().getSessionId(),
                    5);
            return;
        }

        // With no extras at all, landUrl stays null, the page stays blank and nothing is reported.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            landUrl = extras.getString("url");
            if (!TextUtils.isEmpty(landUrl)) {
                Uri uri = Uri.parse(landUrl);
                webView.loadUrl(uri.toString());
            } else {
                Logger.reportEvent("SDK land url load failed, url is null",
                        50009,
                        AdsConfig.getInstance().getSessionId(),
                        5);
            }
        }

        // The clients and popup are set up whether or not a URL was loaded.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        createPopupWindow();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that failed to build the layout; clearHistory drops
        // the back list before the view is destroyed.
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
