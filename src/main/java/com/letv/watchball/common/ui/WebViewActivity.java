/*
 * Builds an in-app browser screen with a title bar filled from intent extras and a back button
 * that closes it. It also holds a JavaScript-enabled WebView and a horizontal bar that tracks load
 * progress and disappears when loading ends.
 */
package com.letv.watchball.common.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.letv.watchball.R;

/**
 * Shows a web page inside the app: extras "title" for the title bar, "URL" for the page, and
 * "rightIcon" to show the title bar's right button.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_RIGHT_ICON = "rightIcon";
    public static final String EXTRA_URL = "URL";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.center_text)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.img_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE, not GONE, so a hidden button still keeps its space in the title bar.
        findViewById(R.id.img_right_btn).setVisibility(
                getIntent().getBooleanExtra(EXTRA_RIGHT_ICON, false) ? View.VISIBLE : View.INVISIBLE);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Progress runs from 0 to 100. At 45 the bar shows 45 percent; at 100 it is
                // removed from the layout.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra the page stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
