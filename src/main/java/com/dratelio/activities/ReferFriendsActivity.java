/*
 * Shows the user's referral code and invite count, lets them share a referral message through two
 * messaging apps or the clipboard, and checks a minimum invite count before the pro-version claim.
 * onCreate inflates the views, reads the sharing mediums, promo type id and minimum count from the
 * launching intent, then asks the server for the invite count and referral code under request code
 * 1037. Each share path reports the chosen medium's id to the server under 1038, and
 * NetworkRequestCompleted routes both replies by request code. Until the 1037 reply arrives,
 * soFarInvitedFriends is 0 and the claim check uses that value.
 */
package com.dratelio.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Response.GetSoFarInvitedResponse;
import com.dratelio.model.Response.SharingTypeResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendsActivity extends BaseActivity implements View.OnClickListener, ApiResponse {

    private View view;

    private TextView tvReferCodeTitle, tvPromoCode, tvShareVia, tvSoFarTitle, tvReferCount;
    private Button btnClaimPro;
    private ImageView ivWhatsapp, ivMessanger, ivCopyLink;

    private Typeface tfBold, tfRegular;

    /**
     * Replaced in getIntentData by the list ReferModeActivity sends; the click handlers read fixed
     * positions 1, 2 and 3, so the server's list order decides which medium id each button
     * reports.
     */
    private ArrayList<SharingTypeResponse> arraySharingMediums;
    /**
     * Package names set on the send intent so the message goes straight to that app instead of a
     * chooser.
     */
    private String strWhatsappPkg = "com.whatsapp", strMessangerPkg = "com.facebook.orca";
    /**
     * minReferFriendCount comes from the intent and soFarInvitedFriends from the 1037 reply; the
     * claim button compares the two.
     */
    private int minReferFriendCount, soFarInvitedFriends;
    private String strPromoTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        SetToolbarTitle("Refer Friends");

        // The views must exist before the 1037 reply arrives, because that reply writes into
        // tvReferCount and tvPromoCode.
        findviews();
        getIntentData(getIntent());
        getSoFarInvitedFriends();
    }

    private void findviews() {
        // With a non-null root, inflate attaches the layout to container and returns the
        // container, so the lookups below search the whole content area.
        view = LayoutInflater.from(this).inflate(R.layout.activity_refer_friends, container);

        tvReferCodeTitle = (TextView) view.findViewById(R.id.tv_your_code_title);
        tvPromoCode = (TextView) view.findViewById(R.id.tv_promo_code);
        tvShareVia = (TextView) view.findViewById(R.id.tv_share_via);
        tvSoFarTitle = (TextView) view.findViewById(R.id.tv_so_far_invited_title);
        tvReferCount = (TextView) view.findViewById(R.id.tv_referral_count);
        btnClaimPro = view.findViewById(R.id.btn_claim_version);
        ivWhatsapp = (ImageView) view.findViewById(R.id.img_whatsapp);
        ivMessanger = (ImageView) view.findViewById(R.id.img_messanger);
        ivCopyLink = (ImageView) view.findViewById(R.id.img_copy_link);

        // Placeholder until getIntentData overwrites it with the intent's list.
        arraySharingMediums = new ArrayList<>();

        tvReferCodeTitle.setTypeface(tfBold);
        tvPromoCode.setTypeface(tfRegular);
        tvShareVia.setTypeface(tfBold);
        tvSoFarTitle.setTypeface(tfRegular);
        tvReferCount.setTypeface(tfBold);
        btnClaimPro.setTypeface(tfRegular);

        ivWhatsapp.setOnClickListener(this);
        ivMessanger.setOnClickListener(this);
        ivCopyLink.setOnClickListener(this);
        btnClaimPro.setOnClickListener(this);
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            arraySharingMediums = (ArrayList<SharingTypeResponse>) getIntent().getSerializableExtra("sharing_medium");
            strPromoTypeId = intent.getStringExtra("PromoCodeTypeID");
            // Defaults to 0 when the extra is absent; then any invite count, including 0, passes
            // the claim check.
            minReferFriendCount = intent.getIntExtra("friend_count", 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_claim_version:

                // For example, with 3 invites and a minimum of 5, the else branch shows a toast
                // asking for at least 5 friends; with 5 or more invites, GetReferralCodeActivity
                // opens with the promo type id.
                if (soFarInvitedFriends >= minReferFriendCount) {
                    btnClaimPro.setEnabled(true);
                    btnClaimPro.setClickable(true);

                    Intent intent = new Intent(this, GetReferralCodeActivity.class);
                    intent.putExtra("PromoCodeTypeID", strPromoTypeId);
                    startActivity(intent);
                } else {
                    btnClaimPro.setEnabled(true);
                    btnClaimPro.setClickable(true);

                    Utility.showToast(this, "Please refer atleast " + minReferFriendCount + " Friends to claim pro version.");
                }
                break;
            case R.id.img_copy_link:
                // Same text shareReferralCode builds: the refer_link string resource with the
                // trimmed on-screen promo code appended, so what gets shared is the code the 1037
                // reply wrote.
                String textCode = getResources().getString(R.string.refer_link) + tvPromoCode.getText().toString().trim();
                String textMessage = "Hey download this amazing app." + " " + "Click on" + " " + textCode;

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(textMessage);
                Utility.showToast(this, "Link successfully copied to clipboard");

                // The copy-link medium is taken from index 3; its id string must parse as an int
                // or parseInt throws NumberFormatException.
                sharingMediumWS(Integer.parseInt(arraySharingMediums.get(3).getSharingMediumID()));
                break;
            case R.id.img_messanger:
                // The messenger medium id is taken from index 2 and the WhatsApp one from index 1
                // below.
                shareReferralCode(strMessangerPkg, arraySharingMediums.get(2).getSharingMediumID());
                break;
            case R.id.img_whatsapp:
                shareReferralCode(strWhatsappPkg, arraySharingMediums.get(1).getSharingMediumID());
                break;
        }
    }

    private void shareReferralCode(String package_name, String sharingMediumID) {

        String code = getResources().getString(R.string.refer_link) + tvPromoCode.getText().toString().trim();
        String message = "Hey download this amazing app." + " " + "Click on" + " " + code;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Restricting the intent to one package makes startActivity throw when that app is not
        // installed, which the catch below turns into an error toast.
        intent.setPackage(package_name);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Utility.showToast(this, getResources().getString(R.string.str_application_error));
            // Returning here skips the server report, so only shares that actually opened the
            // target app are counted.
            return;
        }


        // Reported as soon as the target app opens; the code cannot tell whether the user then
        // sent the message.
        sharingMediumWS(Integer.parseInt(sharingMediumID));
    }

    private void getSoFarInvitedFriends() {
        // The request code 1037 sends the reply to the first case of NetworkRequestCompleted; the
        // body is an empty string.
        HTTPWebRequest.createJsonRequest(this, 1037, "http://advisory-api.example/AdvisoryApp/public/index.php/sofarinvited", "", this, true);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject json) {

        Gson mGson = new GsonBuilder().create();
        try {
            // The Gson tree is re-parsed as org.json to read IsSuccess, Message and Data; a
            // missing key throws JSONException, which is only logged.
            JSONObject mainJSON = new JSONObject(String.valueOf(json));

            switch (requestCode) {
                case 1037:
                    if (mainJSON.getBoolean("IsSuccess")) {

                        GetSoFarInvitedResponse response = mGson.fromJson(mainJSON.getJSONObject("Data").toString(), GetSoFarInvitedResponse.class);

                        if (response != null) {
                            // This value feeds both the count shown on screen and the claim check
                            // in onClick.
                            soFarInvitedFriends = response.getSoFarInvited();

                            tvReferCount.setText("" + soFarInvitedFriends);
                            tvPromoCode.setText(response.getReferralCode());
                        }
                    } else {
                        Utility.showToast(this, mainJSON.getString("Message"));
                    }
                    break;

                // Share reports show the server's Message whether IsSuccess is true or false, and
                // change no state.
                case 1038:

                    if (mainJSON.getBoolean("IsSuccess")) {
                        Utility.showToast(this, mainJSON.getString("Message"));
                    } else {
                        Utility.showToast(this, mainJSON.getString("Message"));
                    }
                    break;
            }

        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }


    private void sharingMediumWS(int sharingMediumID) {
        SharingTypeResponse sharingTypeResponse = new SharingTypeResponse();
        // The numeric id is turned back into a string inside a SharingTypeResponse, which becomes
        // the request body.
        sharingTypeResponse.setSharingMediumID("" + sharingMediumID);
        HTTPWebRequest.createJsonRequest(this, 1038, "http://advisory-api.example/AdvisoryApp/public/index.php/share", sharingTypeResponse, this, true);
    }

    /**
     * Failures leave the screen unchanged, so after a failed 1037 request soFarInvitedFriends
     * stays 0 for the claim check.
     */
    @Override
    public void networkError(int requestCode, String errormsg) {

    }
}
