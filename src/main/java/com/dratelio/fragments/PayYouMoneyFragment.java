/*
 * Opens the plan payment page in a WebView, building its URL from the PlanID argument and the
 * stored Token preference. The web client watches the page's navigation for a URL that starts with
 * the app's custom scheme. That redirect sets Payment_Done in preferences and shows a dialog
 * asking the user to download another app. The dialog's negative-button callback with code 14
 * starts a logout through Utility.doLogout, with the web client as listener. When the logout
 * response arrives as request code 1001 and succeeds, the stored login keys are cleared, a fresh
 * login screen replaces the task and the store page for the other app is opened.
 */
package com.dratelio.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.LoginActivity;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PayYouMoneyFragment extends BaseContainerFragment {


    private static final String TAG = "PayYouMoneyFragment";
    private WebView web;
    private View view;
    private ProgressDialog progressBar;
    private int PlanID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_pdf_viewer, container, false);
        // A missing PlanID argument defaults to 0, which is still placed in the payment URL.
        PlanID = getArguments().getInt("PlanID", 0);
        findView();
        return view;
    }

    private void findView() {
        web = (WebView) view.findViewById(R.id.webview01);
        loadPDF();

    }

    private void loadPDF() {
        progressBar = ProgressDialog.show(getActivity(), null, "Loading...");
        web.setWebViewClient(new myWebClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAllowFileAccess(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setDomStorageEnabled(true);
        // Exposes this fragment to the page's scripts under the name Android.
        web.addJavascriptInterface(this, "Android");
        web.loadUrl("https://advisory-api.example/AdvisoryApp/public/index.php/payment/payment/" + PlanID + "/" + AppConfig.preferenceGetString("Token", ""));
        // Logs the same address with the token replaced by a marker, so the token itself is not
        // written to the log.
        Log.d(TAG, "Payment URL:-------https://advisory-api.example/AdvisoryApp/public/index.php/payment/payment/" + PlanID + "/<token>");

    }

    /**
     * Tries the store app's market URI first and falls back to the store's web page in a browser
     * when no activity can handle that URI.
     */
    private void openPlaystore() {
        final String appPackageName = "com.example.proapp";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public class myWebClient extends WebViewClient implements ApiResponse, DialogButtonClickListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // the payment page redirects to this scheme once the payment is done
            if (url.startsWith("marketinsightsapp:")) {
                // Recorded before the dialog appears, so the flag is set even if the user never
                // presses a dialog button.
                AppConfig.preferencePutBoolean("Payment_Done", true);

                Utility.showDialog(getActivity(), getActivity().getResources().getString(R.string.str_title_get_pro_app),
                        "Please download our pro application.", null, getActivity().getResources().getString(R.string.str_download_pro),
                        this, 14);
            }
            // Every URL, including the matched one, is then loaded in this WebView, and returning
            // true keeps the system from passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }

        @Override
        public void networkError(int requestCode, String message) {

        }

        @Override
        public void responseError(int requestCode, String message) {

        }

        @Override
        public void NetworkRequestCompleted(int requestCode, JsonObject response) {

            try {
                JSONObject jsonResponse = new JSONObject(String.valueOf(response));
                if (requestCode == 1001) {
                    try {
                        if (jsonResponse.getBoolean("IsSuccess")) {
                            // Login state is removed before the login screen starts, so that
                            // screen sees a logged-out user.
                            AppConfig.preferenceRemoveKey("Token");
                            AppConfig.preferenceRemoveKey(getResources().getString(R.string.preference_isloggedin));
                            AppConfig.preferenceRemoveKey("IsAdmin");
                            AppConfig.preferenceRemoveKey("Haveplan");
                            Utility.showToast(getActivity(), "You have been successfully logged out.");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // These flags start the login screen in a new, cleared task; finish
                            // then closes this activity, and the store page is launched last.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                            openPlaystore();
                        } else {
                            Utility.showToast(getActivity(), jsonResponse.getString("Message"));
                        }
                    } catch (JSONException e) {
                        rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
                    } catch (Exception e) {
                    }
                }

            } catch (JSONException e) {
                rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
            }
        }

        @Override
        public void onPositiveButtonClicked(int requestCode) {

        }

        @Override
        public void onNegativeButtonClicked(int requestCode) {
            // Only code 14, the download dialog, triggers the logout; other codes are ignored.
            switch (requestCode) {
                case 14:
                    Utility.doLogout(getActivity(), this);
                    break;
            }
        }
    }
}
