package com.dratelio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratelio.R;

/**
 * Shows an analyst view's image in a zoomable WebView.
 */
public class AnalystImgWebViewActivity extends BaseActivity {

    private String url, pageTitle = "";
    private View view;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData(getIntent());
        showBackArrow(true);
        SetToolbarTitle(pageTitle);
        setNavigationDrawer(false);
        findViews();
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("PDf");
            pageTitle = intent.getStringExtra("PageTitle");
        }
    }

    private void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_analyst_img_web_view, container);
        webView = (WebView) view.findViewById(R.id.wv_analyst_image);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);
    }
}
