/*
 * Shows a web page inside the app. toActivity packs the URL, an optional title and a status-bar
 * switch into Intent extras, and onCreate reads them back. onCreate builds the whole layout in
 * code: a vertical LinearLayout with an optional title TextView above a WebView. It then loads the
 * URL, and onDestroy tears the WebView down.
 */
package com.jalnoren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The in-app web page: a title bar (when there is a title) over a web view that keeps links inside. */
public class BaseUnifyWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_STATUS_BAR = "showStatusBar";

    private WebView webView;

    /** Opens url in the web page; without the status bar the page is full screen. */
    public static void toActivity(Activity activity, boolean showStatusBar, String url, String title) {
        Intent intent = new Intent(activity, BaseUnifyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_STATUS_BAR, showStatusBar);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra counts as true, so launches that leave it out keep the status bar.
        if (!intent.getBooleanExtra(EXTRA_SHOW_STATUS_BAR, true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setPadding(24, 24, 24, 24);
            layout.addView(titleView);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the WebView take all the space left below the title.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited inside the WebView; the activity closes only
        // once there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
