package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvolix.android.miogo.R;

/**
 * Shows the page at the "url" extra, titled with the "name" extra. Links open in the same view;
 * Back goes back through them before closing the screen.
 */
public class HelpWebViewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_web_view);

        ((TextView) findViewById(R.id.webTitleTxt)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.webBackBtn).setOnClickListener(v -> onBackPressed());

        mWebView = (WebView) findViewById(R.id.helpWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url the screen stays empty.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
