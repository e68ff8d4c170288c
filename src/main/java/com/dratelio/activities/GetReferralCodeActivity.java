/*
 * Fetches the user's referral code for the promo-code type given in the intent and shows it, then
 * passes it on to InviteEarnActivity. onCreate sets up a white, elevated toolbar, inflates the
 * views, reads the type id and sends request 1035. NetworkRequestCompleted writes the returned
 * code into tvPromoCode. The continue button sends whatever text that view holds to the next
 * screen as a new task.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Response.GetPromoCodeData;
import com.dratelio.model.Response.PromocodeTypeResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReferralCodeActivity extends BaseActivity implements View.OnClickListener, ApiResponse {
    private View view;

    private TextView tvPromocodeLbl;
    private TextView tvPromoCode;
    private Button btnContinue;
    private Typeface tfBold;
    private Typeface tfRegular;
    private String strPromoTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        // Both typefaces must be loaded before findviews, which applies them.
        tfBold = Utility.getRalewayBold(this);
        tfRegular = Utility.getRalewayRegular(this);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        SetToolbarTitle("Your Referral Code");
        findviews();
        // The type id is read before the service call that needs it; a missing extra leaves it
        // null, and null is what gets sent.
        getIntentData(getIntent());
        getPromoCodeService(strPromoTypeId);


    }

    private void findviews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_get_referral_code, container);
        tvPromocodeLbl = (TextView) view.findViewById(R.id.tv_promo_code_lbl);
        tvPromoCode = (TextView) view.findViewById(R.id.tv_promo_code);
        btnContinue = (Button) view.findViewById(R.id.btn_continue);
        tvPromocodeLbl.setTypeface(tfBold);
        tvPromoCode.setTypeface(tfRegular);
        btnContinue.setTypeface(tfRegular);
        btnContinue.setOnClickListener(this);
    }

    private void getIntentData(Intent data) {
        if (data != null) {
            strPromoTypeId = data.getStringExtra("PromoCodeTypeID");
        }
    }

    private void getPromoCodeService(String promoCodeTypeId) {
        // A PromocodeTypeResponse object serves as the request body and carries the type id.
        PromocodeTypeResponse promocodeTypeResponse = new PromocodeTypeResponse();
        promocodeTypeResponse.setPromoCodeTypeID(promoCodeTypeId);

        HTTPWebRequest.createJsonRequest(GetReferralCodeActivity.this,
                1035,
                "http://advisory.example/AdvisoryApp/public/index.php/promocode", promocodeTypeResponse, this, true);
    }


    @Override
    public void onClick(View view) {
        // Only btnContinue has this listener. The code is taken from the text on screen at tap
        // time and trimmed, so an empty view gives an empty string.
        Intent in = new Intent(GetReferralCodeActivity.this, InviteEarnActivity.class);
        in.putExtra("promocode", tvPromoCode.getText().toString().trim());
        // These flags start a new task and clear the old one, so back from InviteEarnActivity does
        // not return here.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            if (requestCode == 1035) {
                if (jsonObject.getBoolean("IsSuccess")) {
                    GetPromoCodeData getPromoCodeData = gson.fromJson(jsonObject.getJSONObject("Data").toString(), GetPromoCodeData.class);
                    // The text is left unchanged when Data parses to null.
                    if (getPromoCodeData != null) {
                        tvPromoCode.setText(getPromoCodeData.getPromoCode());

                    }
                } else {
                    // On failure the server's Message is shown instead of a code.
                    Utility.showToast(GetReferralCodeActivity.this, jsonObject.getString("Message"));
                }
            }

        } catch (JSONException e) {
            // Parse errors are written to rootLogger as a formatted stack trace.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestCode, String error) {

    }
}
