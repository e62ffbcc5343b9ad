package com.dallelin.flowercare.webview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dallelin.vegtrug.R;

/**
 * Shows the web page whose URL is the Intent's data; links open in place, back steps back through
 * the page history before closing.
 */
public class WebActivity extends AppCompatActivity {
    private TextView mTitleView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mTitleView = findViewById(R.id.web_tv_title);
        mWebView = findViewById(R.id.web_wv_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleView.setText(title);
            }
        });
        Uri uri = getIntent().getData();
        if (uri == null) {
            // nothing to show (a caller that names no page)
            finish();
            return;
        }
        mWebView.loadUrl(uri.toString());
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
