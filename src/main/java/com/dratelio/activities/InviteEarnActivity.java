/*
 * Lets a signed-in user redeem a promo code, optionally prefilled from the launching intent's
 * "promocode" extra. Submit posts the trimmed code, and the reply shows either the server's
 * message as a toast or a two-button dialog tagged with request code 14. Either dialog button
 * records in isDisplayPlayStore which button was pressed and then calls Utility.doLogout. The
 * logout reply arrives in NetworkRequestCompleted under request code 1001. That branch clears the
 * stored session keys, restarts at LoginActivity and, if the flag is set, opens a Play Store
 * listing.
 */
package com.dratelio.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.RedeemPromocodeModel;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteEarnActivity extends BaseActivity implements View.OnClickListener, ApiResponse, DialogButtonClickListener {

    private View view;
    private Button btnSubmit;
    private EditText edtPromoCode;
    private TextView tvPromocodeMsg;
    private String strPromoCode;
    private Typeface tfRegular, tfBold;
    /**
     * Set only by the two dialog callbacks and read only after a successful logout reply, so it
     * carries the user's dialog choice across the asynchronous logout request.
     */
    private boolean isDisplayPlayStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);
        showBackArrow(true);
        setNavigationDrawer(false);
        // The toolbar belongs to BaseActivity and exists before this screen's layout is inflated.
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        SetToolbarTitle("Invite & Earn");
        findviews();
        // This must run after findviews, because it writes into edtPromoCode. A missing
        // "promocode" extra yields null, which setText shows as an empty field.
        getIntentData(getIntent());
    }

    private void findviews() {
        // Passing the inherited container as root attaches the inflated layout to it. The returned
        // view is the root used for the lookups below.
        view = LayoutInflater.from(this).inflate(R.layout.activity_invite_earn, container);
        tvPromocodeMsg = (TextView) view.findViewById(R.id.tv_promo_code_msg);
        edtPromoCode = (EditText) view.findViewById(R.id.edt_promo_code);
        btnSubmit = (Button) view.findViewById(R.id.btn_Submit);
        tvPromocodeMsg.setTypeface(tfBold);
        edtPromoCode.setTypeface(tfRegular);
        btnSubmit.setTypeface(tfRegular);
        btnSubmit.setOnClickListener(this);
    }

    private void getIntentData(Intent data) {
        if (data != null) {
            strPromoCode = data.getStringExtra("promocode");
            edtPromoCode.setText(strPromoCode);

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Submit:
                // Spaces count toward this length; trimming happens only when redeemWS builds the
                // request.
                if (edtPromoCode.getText().length() > 0) {
                    redeemWS();
                } else {
                    Utility.showToast(this, "Please enter promo code");
                }
                break;
        }
    }

    private void redeemWS() {
        RedeemPromocodeModel requestModel = new RedeemPromocodeModel();
        requestModel.setPromoCode(edtPromoCode.getText().toString().trim());
        // Request code 1036 routes the reply to the matching case in NetworkRequestCompleted, and
        // this activity is passed as the response listener.
        HTTPWebRequest.createJsonRequest(this, 1036, "https://api.example/app/public/index.php/redeem",
                requestModel, this, true);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        JSONObject jsonObj = null;
        try {
            // The Gson tree is reparsed as an org.json object so getBoolean and getString can be
            // used. A missing key throws JSONException, which is caught and logged below.
            jsonObj = new JSONObject(String.valueOf(response));
            switch (requestCode) {
                case 1036: // redeem promo code
                    if (jsonObj.getBoolean("IsSuccess")) {
                        // The dialog reports back through onPositiveButtonClicked or
                        // onNegativeButtonClicked with request code 14. The server's Message
                        // becomes its body text.
                        Utility.showDialog(InviteEarnActivity.this, getResources().getString(R.string.str_title_get_pro_app), jsonObj.getString("Message"),
                                getResources().getString(R.string.title_CANCEL), getResources().getString(R.string.str_download_pro),
                                InviteEarnActivity.this, 14);
                    } else {
                        Utility.showToast(InviteEarnActivity.this, jsonObj.getString("Message"));
                    }
                    break;
                case 1001: // logout
                    try {
                        if (jsonObj.getBoolean("IsSuccess")) {
                            // Removing these keys, including the logged-in flag, means the next
                            // launch no longer treats the user as signed in.
                            AppConfig.preferenceRemoveKey("Token");
                            AppConfig.preferenceRemoveKey(getResources().getString(R.string.preference_isloggedin));
                            AppConfig.preferenceRemoveKey("IsAdmin");
                            AppConfig.preferenceRemoveKey("Haveplan");
                            Utility.showToast(InviteEarnActivity.this, "You have been successfully logged out.");
                            Intent intent = new Intent(InviteEarnActivity.this, LoginActivity.class);
                            // These flags clear the existing task, so LoginActivity becomes the
                            // only screen and back cannot return to this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            // This check runs after finish(), so the Play Store opens on top of
                            // the new login task.
                            if (isDisplayPlayStore) {
                                openPlaystore();
                            }

                        } else {
                            Utility.showToast(InviteEarnActivity.this, jsonObj.getString("Message"));
                        }
                    } catch (JSONException e) {
                        // A malformed logout reply is logged here rather than reaching the outer
                        // handler. Any other exception in this branch is dropped.
                        rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
                    } catch (Exception exception) {
                        // other failures during logout are ignored
                    }
                    break;
            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestCode, String errorMsg) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 14) {
            isDisplayPlayStore = false;
            Utility.doLogout(this, this);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == 14) {
            isDisplayPlayStore = true;
            Utility.doLogout(this, this);
        }
    }

    private void openPlaystore() {
        try {
            // The market: scheme opens the installed Play Store app. Without an app to handle it,
            // ActivityNotFoundException falls back to the web listing in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kaira.marketinsight")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.kaira.marketinsight")));
        }
    }
}
