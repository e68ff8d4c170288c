/*
 * Shows whether the signed-in user currently has an offer. On creation it reads the "IsFromPush"
 * extra, builds the layout and sends a request with an empty body under request code 1042. The
 * reply toggles between two panels: one shows the discount text and the stored user name, the
 * other a no-offer message. Both panels offer a button to the plan list and a tap-to-dial support
 * number. When the screen was opened from a push notification, back also launches
 * DashboardActivity.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.model.Response.OfferResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOffersActivity extends BaseActivity {

    private Typeface tfRegular, tfBold;
    private TextView tvUserName, tvGrabMsg, tvCongretsMsg, tvCongretsMsg1, tvCongretsMsg2, tvNoOfferUserName,
            tvDisount, tvNoOfferFound, tvCallUs;
    /**
     * isOfferEnable starts false and is only updated from a successfully parsed reply, so it
     * decides which panel is shown.
     */
    private boolean isFromNotification, isOfferEnable;
    private String strDiscount;
    private View view;
    private LinearLayout linearVisible, linearGone;
    private Button btnViewPlan;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);
        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        SetToolbarTitle("Offers");
        getIntentData(getIntent());
        findViews();
        checkOfferAvailability();
    }


    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_my_offers, container);
        tvCongretsMsg = (TextView) view.findViewById(R.id.tv_congrets_msg);
        tvCongretsMsg1 = (TextView) view.findViewById(R.id.tv_congrets_msg_2);
        tvCongretsMsg2 = (TextView) view.findViewById(R.id.tv_congrets_msg_3);
        tvNoOfferFound = (TextView) view.findViewById(R.id.tv_no_offer);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvNoOfferUserName = (TextView) view.findViewById(R.id.tv_user_no_offer_name);
        tvGrabMsg = (TextView) view.findViewById(R.id.tv_grab_msg);
        tvDisount = (TextView) view.findViewById(R.id.tv_discount);
        tvCallUs = (TextView) view.findViewById(R.id.tv_call_us);
        linearVisible = (LinearLayout) view.findViewById(R.id.linear_offer_visible);
        linearGone = (LinearLayout) view.findViewById(R.id.linear_offer_not_visible);
        btnViewPlan = (Button) view.findViewById(R.id.btnViewPlans);

        tvCongretsMsg.setTypeface(tfRegular);
        tvCongretsMsg1.setTypeface(tfRegular);
        tvCongretsMsg2.setTypeface(tfRegular);
        btnViewPlan.setTypeface(tfRegular);
        tvCallUs.setTypeface(tfBold);
        // The same string resource supplies both the label text and the number dialled in the
        // click handler below.
        tvCallUs.setText("Call Us @" + getResources().getString(R.string.str_contact_no_mobile));


        btnViewPlan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent iViewplan = new Intent(MyOffersActivity.this, SelectPlanListActivity.class);
                startActivity(iViewplan);
            }
        });


        tvCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.str_contact_no_mobile)));
                startActivity(callIntent);
            }
        });
    }

    private void getIntentData(Intent data) {
        if (data != null) {
            isFromNotification = data.getBooleanExtra("IsFromPush", false);
        }
    }

    private void checkOfferAvailability() {
        // Request code 1042 selects the matching case in NetworkRequestCompleted. The body is an
        // empty string because the request carries no fields.
        HTTPWebRequest.createJsonRequest(this, 1042, "https://api.example/app/public/index.php/checkuseroffer", "",
                this, false);
    }

    @Override
    public void networkError(int requestCode, String errorMsg) {

    }

    @Override
    public void responseError(int requestCode, String errorMsg) {

    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        Gson gson = new GsonBuilder().create();   // parses json strings into java objects
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(String.valueOf(response));
            switch (requestCode) {
                case 1042: // check user offer

                    if (jsonObj.getBoolean("IsSuccess")) {
                        // Only the "Data" object is mapped to OfferResponse. If Gson returns null,
                        // for example when Data is a JSON null, the previous flag and discount
                        // values are kept.
                        OfferResponse offerResponse = gson.fromJson(jsonObj.getJSONObject("Data").toString(), OfferResponse.class);
                        if (offerResponse != null) {
                            isOfferEnable = offerResponse.isOfferEnable();
                            strDiscount = offerResponse.getDailyOfferDiscount();
                        }
                        // With the default false flag, a reply without usable data shows the
                        // no-offer panel.
                        if (isOfferEnable) {
                            linearVisible.setVisibility(View.VISIBLE);
                            linearGone.setVisibility(View.GONE);
                            tvUserName.setTypeface(tfBold);
                            tvGrabMsg.setTypeface(tfRegular);
                            tvDisount.setTypeface(tfBold);
                            tvDisount.setText(strDiscount);
                            // The user name comes from preferences with "" as the default, so an
                            // unset name shows just "Hey ".
                            tvUserName.setText("Hey " + AppConfig.preferenceGetString(getResources().getString(R.string.preference_username), ""));
                        } else {
                            linearGone.setVisibility(View.VISIBLE);
                            linearVisible.setVisibility(View.GONE);
                            tvNoOfferFound.setTypeface(tfRegular);
                            tvNoOfferUserName.setTypeface(tfBold);
                            tvNoOfferUserName.setText("Hey " + AppConfig.preferenceGetString(getResources().getString(R.string.preference_username), ""));
                        }
                    } else {
                        // The server's Message is shown when IsSuccess is false. A missing key
                        // throws JSONException, which is logged below.
                        Utility.showToast(MyOffersActivity.this, jsonObj.getString("Message"));
                    }
                    break;

            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }

    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen first. The redirect then starts the dashboard
        // when the screen came from a push.
        super.onBackPressed();
        if (isFromNotification) {
            Utility.RedirectToActivity(MyOffersActivity.this, DashboardActivity.class, false, null, null);
        }
    }


}
