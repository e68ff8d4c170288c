/*
 * Shows the details of one call. onCreate reads the call id and a from-push flag, then findViews
 * inflates the layout, styles labels bold and values regular, and posts a request for that call
 * with request code 1045. NetworkRequestCompleted parses the reply and either fills the card
 * through fillData or shows the server's message. When the screen was opened from a push, back
 * also starts DashboardActivity.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.GetCallDetailsRequest;
import com.dratelio.model.Response.GetCallsDetailsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CallsDetailsNotificationActivity extends BaseActivity implements ApiResponse {

    private View view;
    private TextView tv_action, tv_title, tv_t1, tv_t2, tv_sl, tv_initPrice, tv_strikePrice, tv_date, tv_description, tv_t1_label, tv_date_lable,
            tv_t2_label, tv_sl_label, tv_initPrice_label, tv_strikePrice_label, tvNoCallDetails, tv_hide;
    private LinearLayout layout_discount, linearCall, linear_strikePrice, linearCallStrip;
    private Typeface tfRegular, tfBold;
    private ImageView img_script;
    /**
     * Read from the "call_id" extra and sent in the details request; 0 when the extra is absent.
     */
    private int callID = 0;
    /**
     * True when the intent carries "IsFromPush"; onBackPressed uses it to decide whether to open
     * the dashboard.
     */
    private boolean isFromNotifciation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationDrawer(false);
        showBackArrow(true);
        SetTabToolbarTitle("Call Details");
        // Fonts must be loaded before findViews, which applies them to every label and value.
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        getIntentData(getIntent());
        findViews();
    }

    public void findViews() {

        view = LayoutInflater.from(this).inflate(R.layout.activity_calls_details_notification, container);
        linear_strikePrice = (LinearLayout) view.findViewById(R.id.linear_strikePrice);

        linearCall = (LinearLayout) view.findViewById(R.id.linear_call);
        linearCallStrip = (LinearLayout) view.findViewById(R.id.linear_call_strip);

        // Itemcall Details
        tv_t1_label = (TextView) view.findViewById(R.id.row_tv_t1_label);
        tv_t1_label.setTypeface(tfBold);

        tv_t2_label = (TextView) view.findViewById(R.id.row_tv_t2_label);
        tv_t2_label.setTypeface(tfBold);

        tv_sl_label = (TextView) view.findViewById(R.id.row_tv_sl_label);
        tv_sl_label.setTypeface(tfBold);

        tv_initPrice_label = (TextView) view.findViewById(R.id.row_tv_initPrice_label);
        tv_initPrice_label.setTypeface(tfBold);

        tv_date_lable = (TextView) view.findViewById(R.id.row_tv_date_label);
        tv_date_lable.setTypeface(tfBold);

        tv_strikePrice_label = (TextView) view.findViewById(R.id.row_tv_StrikePrice_label);
        tv_strikePrice_label.setTypeface(tfBold);

        tv_title = (TextView) view.findViewById(R.id.row_call_title);
        tv_title.setTypeface(tfBold);

        tvNoCallDetails = (TextView) view.findViewById(R.id.tvNoCallDetails);
        tvNoCallDetails.setTypeface(tfRegular);

        tv_date = (TextView) view.findViewById(R.id.row_call_date);
        tv_date.setTypeface(tfRegular);

        tv_action = (TextView) view.findViewById(R.id.tvAppTypeLabel);
        tv_action.setTypeface(tfRegular);

        tv_strikePrice = (TextView) view.findViewById(R.id.row_tv_StrikePrice_value);
        tv_strikePrice.setTypeface(tfRegular);

        tv_initPrice = (TextView) view.findViewById(R.id.row_tv_initPrice_value);
        tv_initPrice.setTypeface(tfRegular);

        tv_t1 = (TextView) view.findViewById(R.id.row_tv_t1_value);
        tv_t1.setTypeface(tfRegular);
        tv_t2 = (TextView) view.findViewById(R.id.row_tv_t2_value);
        tv_t2.setTypeface(tfRegular);
        tv_sl = (TextView) view.findViewById(R.id.row_tv_sl_value);
        tv_sl.setTypeface(tfRegular);

        tv_description = (TextView) view.findViewById(R.id.row_tv_modified_text);
        tv_description.setTypeface(tfRegular);

        // The request is sent last so that the views the response handler writes into are already
        // assigned.
        GetCallDetailsRequest request = new GetCallDetailsRequest();
        request.setCallID(callID);

        // Request code 1045 is the key NetworkRequestCompleted switches on to recognise this
        // reply.
        HTTPWebRequest.createJsonRequest(this, 1045, "https://advisory.example/AdvisoryApp/public/index.php/getcalldetailbyid", request, this, true);

    }

    private void getIntentData(Intent intent) {
        if (intent != null) {

            callID = intent.getIntExtra("call_id",0);
            isFromNotifciation = intent.getBooleanExtra("IsFromPush",false);

        }
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {

        Gson gson = new GsonBuilder().create();
        JSONObject jsonObj = null;

        try {
            // The Gson JsonObject is turned into text and reparsed as an org.json JSONObject so
            // the IsSuccess, Data and Message fields can be read by name.
            jsonObj = new JSONObject(String.valueOf(response));

            switch (requestCode) {

                case 1045:

                    // getBoolean throws JSONException when IsSuccess is missing or cannot be read
                    // as a boolean, which lands in the catch below and leaves the screen as it
                    // was.
                    if (jsonObj.getBoolean("IsSuccess")) {

                        // Only the Data object is mapped onto GetCallsDetailsResponse; a failed
                        // request shows the server's Message in tvNoCallDetails instead.
                        GetCallsDetailsResponse result = gson.fromJson(jsonObj.getJSONObject("Data").toString(), GetCallsDetailsResponse.class);

                        if (result != null) {
                            // The placeholder message is hidden only when Data parsed to a
                            // non-null object.
                            tvNoCallDetails.setVisibility(View.GONE);
                            fillData(result);
                        }

                    } else {
                        tvNoCallDetails.setVisibility(View.VISIBLE);
                        tvNoCallDetails.setText(jsonObj.getString("Message"));
                    }
                    break;

            }

        } catch (JSONException ex) {
            // A malformed reply is only logged through rootLogger; nothing is shown to the user.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(ex)));
        }
    }


    @Override
    public void networkError(int requestCode, String errorCode) {
        // Network and response errors are handed unchanged to the base class.
        super.networkError(requestCode, errorCode);
    }

    @Override
    public void responseError(int requestCode, String errorCode) {
        super.responseError(requestCode, errorCode);
    }

    /**
     * Each text field is set only when the response value is non-empty, so an empty value leaves
     * the layout's default text in place.
     */
    private void fillData(GetCallsDetailsResponse callDetails) {

        linearCall.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(callDetails.getScriptName())) {
            tv_title.setText(callDetails.getScriptName());
        }
        if (!TextUtils.isEmpty(callDetails.getInitiatingPrice())) {
            tv_initPrice.setText(callDetails.getInitiatingPrice());
        }

        if (!TextUtils.isEmpty(callDetails.getT1())) {
            tv_t1.setText(callDetails.getT1());
        }
        if (!TextUtils.isEmpty(callDetails.getT2())) {
            tv_t2.setText(callDetails.getT2());
        }
        if (!TextUtils.isEmpty(callDetails.getSL())) {
            tv_sl.setText(callDetails.getSL());
        }
        if (!TextUtils.isEmpty(callDetails.getCreatedDate())) {
            tv_date.setText(callDetails.getCreatedDate());
        }


        // A strike price of "0" means none, so the strike price row is hidden; any other value,
        // compared as text, is shown.
        if (!callDetails.getStrikePrice().equalsIgnoreCase("0")) {
            linear_strikePrice.setVisibility(View.VISIBLE);
            tv_strikePrice.setText(callDetails.getStrikePrice());
        } else {
            linear_strikePrice.setVisibility(View.GONE);
        }

        // Action 1 is a buy call with green styling and a "Buy Price" label; every other value,
        // including 0, is treated as a sell call with red styling.
        if (callDetails.getAction() == 1) {
            tv_initPrice_label.setText("Buy Price : ");
            tv_action.setBackgroundColor(getResources().getColor(R.color.color_green_tag));

            tv_action.setText("Buy");

            linearCallStrip.setBackground(getResources().getDrawable(R.drawable.border_drawable_green_tag));
        } else {
            tv_initPrice_label.setText("Sell Price : ");
            tv_action.setBackgroundColor(getResources().getColor(R.color.color_red_tag));

            tv_action.setText("Sell");
            linearCallStrip.setBackground(getResources().getDrawable(R.drawable.border_drawable_red_tag));
        }

        // The result description row appears only when there is text for it.
        if (!TextUtils.isEmpty(callDetails.getResultDescription())) {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(callDetails.getResultDescription());
        } else {
            tv_description.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, a launch from a push also starts DashboardActivity, so
        // the user lands on the dashboard.
        if(isFromNotifciation)
        {
            Intent  intentDashBoard = new Intent(this, DashboardActivity.class);
            startActivity(intentDashBoard);
            finish();
        }
    }
}
