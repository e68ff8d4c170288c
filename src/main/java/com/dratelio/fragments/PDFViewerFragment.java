/*
 * Displays a document or an image in a WebView, using the URL and the IsLoadImage flag from the
 * fragment's arguments. A progress dialog stays up until a page finishes loading. Images load from
 * their URL directly, while other documents have their URL appended to the Google Docs viewer
 * address. Every followed link stays inside the same WebView.
 */
package com.dratelio.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratelio.R;

public class PDFViewerFragment extends BaseContainerFragment {

    private static final String TAG = "PDFViewerFragment";
    private WebView web;
    private View view;
    private String GoogleDocUrl = "http://docs.google.com/gview?embedded=true&url=";
    private ProgressDialog progressBar;
    private String PDFURL;
    private Boolean IsLoadImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_pdf_viewer, container, false);
        // Requires an arguments bundle with the URL under the "PDf" key; a missing IsLoadImage
        // entry reads as false, which routes the URL through the viewer.
        PDFURL = getArguments().getString("PDf");
        IsLoadImage = getArguments().getBoolean("IsLoadImage");
        findView();
        return view;
    }

    private void findView() {
        web = (WebView) view.findViewById(R.id.webview01);
        loadPDF();

    }

    private void loadPDF() {
        progressBar = ProgressDialog.show(getActivity(), null,
                "Loading...");
        web.setWebViewClient(new myWebClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDisplayZoomControls(true);
        // images load directly, documents go through the Google Docs viewer
        if (IsLoadImage) {
            web.loadUrl(PDFURL);
        } else {
            web.loadUrl(GoogleDocUrl + PDFURL);
        }

    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loads every followed link in this WebView and returns true so that no other app is asked
         * to open it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The check matters because onPageFinished can fire again for later pages after the
            // dialog is already gone.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }

        }

    }

}
