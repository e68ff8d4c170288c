/*
 * Lets the user choose how to earn a free pro trial: referring friends, or sharing the app on
 * Facebook. onCreate initialises the Facebook SDK, inflates the views, registers the share-dialog
 * callback and requests the refer configuration under code 1034. The 1034 reply fills the counts,
 * promo code types, sharing mediums and used flag, then writes both offer messages; clicks do
 * nothing until that reply has set both lists. Refer opens ReferFriendsActivity with the
 * configuration. Facebook share first reports the index-0 medium (1038); only a successful reply
 * opens the share dialog, and that dialog's success callback leads to GetReferralCodeActivity.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Response.PromocodeTypeResponse;
import com.dratelio.model.Response.ReferConfigValuesResponse;
import com.dratelio.model.Response.SharingTypeResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferModeActivity extends BaseActivity implements View.OnClickListener, ApiResponse {

    private View view;

    private TextView tvReferMsg1, tvReferMsg2, tvOr, tvFacebookShareLbl;
    private Button btnReferFriend;
    private LinearLayout linearFacebook;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    private Typeface tfBold, tfRegular;

    /**
     * Set by the 1034 reply: minimum referrals, and trial weeks for referring and for sharing.
     * They feed the two messages and the ReferFriendsActivity extras.
     */
    private int referFriendCount, weekReferCount, weekShareCount;
    private ArrayList<PromocodeTypeResponse> arrPromoTypes;
    private ArrayList<SharingTypeResponse> arrSharingTypes;

    /**
     * A value of 1 blocks both options with a toast; any other value, including the default 0,
     * allows them.
     */
    private int isPromocodeUsed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        SetToolbarTitle("Select Refer Mode");

        // Initialised before findviews, because findviews creates the CallbackManager and
        // ShareDialog.
        FacebookSdk.sdkInitialize(getApplicationContext());
        findviews();
        getReferConfigValues();

    }

    private void findviews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_refer_mode, container);

        tvReferMsg1 = view.findViewById(R.id.tv_refer_msg_1);
        tvReferMsg2 = view.findViewById(R.id.tv_refer_msg_2);
        tvOr = view.findViewById(R.id.tv_or);
        btnReferFriend = view.findViewById(R.id.btn_refer_friend);

        linearFacebook = (LinearLayout) view.findViewById(R.id.linear_share_app);
        tvFacebookShareLbl = (TextView) view.findViewById(R.id.tv_share_app);

        tvReferMsg1.setTypeface(tfRegular);
        tvReferMsg2.setTypeface(tfRegular);
        tvOr.setTypeface(tfRegular);
        btnReferFriend.setTypeface(tfRegular);
        tvFacebookShareLbl.setTypeface(tfRegular);

        btnReferFriend.setOnClickListener(this);
        linearFacebook.setOnClickListener(this);

        // The dialog's result comes back through onActivityResult, which hands it to this manager,
        // which then calls the callback below.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                Intent intent = new Intent(ReferModeActivity.this, GetReferralCodeActivity.class);
                // The share reward uses promo type index 0, while the refer flow passes index 1.
                intent.putExtra("PromoCodeTypeID", arrPromoTypes.get(0).getPromoCodeTypeID());
                startActivity(intent);
            }

            // Cancel and error leave the user on this screen, with no code requested.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    private void getReferConfigValues() {
        // Code 1034 routes the reply to the configuration case of NetworkRequestCompleted.
        HTTPWebRequest.createJsonRequest(this, 1034, "http://advisory-api.example/AdvisoryApp/public/index.php/getreferconfigs", "", this, true);
    }

    @Override
    public void onClick(View view) {
        // Both options need the server's refer settings, which may not have arrived.
        if (arrPromoTypes == null || arrSharingTypes == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_refer_friend:

                // Checked per click against the flag from the 1034 reply.
                if (isPromocodeUsed != 1) {
                    Intent intent = new Intent(this, ReferFriendsActivity.class);
                    // ArrayList is Serializable, so it travels as an extra; ReferFriendsActivity
                    // reads it under the same key and indexes positions 1 to 3.
                    intent.putExtra("sharing_medium", arrSharingTypes);
                    intent.putExtra("friend_count", referFriendCount);
                    intent.putExtra("PromoCodeTypeID", arrPromoTypes.get(1).getPromoCodeTypeID());
                    startActivity(intent);
                } else {
                    Utility.showToast(this, "You have already used promo code");
                }

                break;
            case R.id.linear_share_app:

                if (isPromocodeUsed != 1) {
                    // The dialog is not opened here; shareData runs only after the 1038 reply
                    // reports success.
                    sharingMediumWS(Integer.parseInt(arrSharingTypes.get(0).getSharingMediumID()));
                } else {
                    Utility.showToast(this, "You have already used promo code");
                }


                break;
        }
    }

    /*Share Data*/
    public void shareData() {
        // If the dialog cannot show link content, the method returns and nothing is shared.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The shared content is a fixed store link.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.kaira.marketinsight.free"))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in findviews would never
        // receive the share result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void setReferMsg() {
        // With referFriendCount 5 and weekReferCount 2, the text reads Refer 5 Friends to get 2
        // week free trail plans for Pro version, and clickString is 5 Friends, the part given the
        // span.
        String strCommentMessage = "Refer " + referFriendCount + " Friends" + " to" + " get " + weekReferCount + " week free trail plans for Pro version.";
        String clickString = referFriendCount + " Friends";

        // onClick is empty, so the span only restyles its text in the facebook colour and bold.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(ReferModeActivity.this, R.color.color_facebook));
                ds.setTypeface(tfBold);
            }

            @Override
            public void onClick(View widget) {

            }
        };

        Utility.createLink(tvReferMsg1, strCommentMessage, clickString, clickableSpan);
    }

    private void setShareMsg() {
        String strCommentMessage = "Share our app on your Facebook wall and get " + weekShareCount + " week free trail plans for Pro version";
        // With weekShareCount 1, clickString is 1 week, which matches the part of the sentence
        // given the span.
        String clickString = weekShareCount + " week";

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(ReferModeActivity.this, R.color.color_facebook));
                ds.setTypeface(tfBold);
            }

            @Override
            public void onClick(View widget) {

            }
        };

        Utility.createLink(tvReferMsg2, strCommentMessage, clickString, clickableSpan2);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject json) {

        Gson mGson = new GsonBuilder().create();
        try {
            JSONObject mainJSON = new JSONObject(String.valueOf(json));

            switch (requestCode) {
                case 1034:

                    if (mainJSON.getBoolean("IsSuccess")) {

                        // Data is deserialised into ReferConfigValuesResponse; a JSON null for
                        // Data makes getJSONObject throw, and the exception is only logged.
                        ReferConfigValuesResponse response = mGson.fromJson(mainJSON.getJSONObject("Data").toString(), ReferConfigValuesResponse.class);

                        if (response != null) {
                            referFriendCount = response.getMinimumReferralCount();
                            weekReferCount = response.getReferralPlanDuration();
                            weekShareCount = response.getSharingPlanDuration();
                            arrPromoTypes = response.getPromocodeTypes();
                            arrSharingTypes = response.getSharingMediums();
                            isPromocodeUsed = response.getIsUsed();

                            // The messages are written only after the counts are set, since both
                            // sentences embed them.
                            setReferMsg();
                            setShareMsg();
                        }
                    } else {
                        Utility.showToast(this, mainJSON.getString("Message"));
                    }
                    break;

                // On success the server's message shows and the Facebook dialog opens; on failure
                // only the message shows.
                case 1038:

                    if (mainJSON.getBoolean("IsSuccess")) {
                        Utility.showToast(this, mainJSON.getString("Message"));
                        shareData();
                    } else {
                        Utility.showToast(this, mainJSON.getString("Message"));
                    }
                    break;
            }

        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    /**
     * Failures leave the lists null, so the guard in onClick keeps both options inert.
     */
    @Override
    public void networkError(int requestCode, String errormsg) {

    }

    private void sharingMediumWS(int sharingMediumID) {
        SharingTypeResponse sharingTypeResponse = new SharingTypeResponse();
        // The id is wrapped in a SharingTypeResponse as the request body, like the share report in
        // ReferFriendsActivity.
        sharingTypeResponse.setSharingMediumID("" + sharingMediumID);
        HTTPWebRequest.createJsonRequest(this, 1038, "http://advisory-api.example/AdvisoryApp/public/index.php/share", sharingTypeResponse, this, true);
    }
}
