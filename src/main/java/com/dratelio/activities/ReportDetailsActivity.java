/*
 * Shows one news report's title, HTML description and date, fetched from the server using the id
 * passed in the intent. onCreate reads the intent before findViews because findViews sends the
 * 1044 detail request with newsID. The reply fills the card and shows it, or hides it when no data
 * parses. When the screen was opened from a push, going back also starts DashboardActivity.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.GetNewsDetailsRequest;
import com.dratelio.model.Response.GetNewsDetailsDetailsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

    public class ReportDetailsActivity extends BaseActivity implements ApiResponse {

    private View view;
    private int newsID;
    private Typeface tfRegular, tfBold;
    /**
     * Set from the IsFromPush extra; decides what onBackPressed does.
     */
    private boolean isFromNotifciation;

    TextView tvTitle;

    private TextView tvDesc;

    TextView tvDateTime;

    CardView cardDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBackArrow(true);
        SetTabToolbarTitle(getResources().getString(R.string.title_report_details));
        setNavigationDrawer(false);

        getIntentData(getIntent());
        findViews();
    }

    void findViews() {

        view = LayoutInflater.from(this).inflate(R.layout.activity_report_details, container);

        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvDateTime = (TextView) view.findViewById(R.id.tv_dateTime);
        cardDetails = (CardView) view.findViewById(R.id.card_details);

        tvTitle.setTypeface(tfBold);
        tvDateTime.setTypeface(tfRegular);

        GetNewsDetailsRequest request = new GetNewsDetailsRequest();
        // newsID is 0 when the news_id extra is missing, and 0 is then sent as the id.
        request.setNewsID(newsID);
        HTTPWebRequest.createJsonRequest(this, 1044, "https://advisory-api.example/AdvisoryApp/public/index.php/getnewsdetailbyid", request, this, true);
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            newsID = intent.getIntExtra("news_id", 0);
            isFromNotifciation = intent.getBooleanExtra("IsFromPush", false);
        }
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject json) {
        Gson mGson = new GsonBuilder().create();

        try {
            JSONObject mainObject = new JSONObject(String.valueOf(json));

            // Only the 1044 reply is handled; a false IsSuccess leaves the card as the layout
            // defines it and shows no message.
            if (requestCode == 1044) {
                if (mainObject.getBoolean("IsSuccess")) {
                    GetNewsDetailsDetailsResponse response = mGson.fromJson(mainObject.getJSONObject("Data").toString(), GetNewsDetailsDetailsResponse.class);

                    if (response != null) {
                        fillData(response);
                        // The card is shown only after fillData has written the fields.
                        cardDetails.setVisibility(View.VISIBLE);
                    } else {
                        cardDetails.setVisibility(View.GONE);
                    }
                }
            }

        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    private void fillData(GetNewsDetailsDetailsResponse getNewsDetailsResponse) {

        // Each field is set only when non-empty, so a blank value keeps the layout's text.
        if (!TextUtils.isEmpty(getNewsDetailsResponse.getTitle())) {
            tvTitle.setText(getNewsDetailsResponse.getTitle());
        }

        if (!TextUtils.isEmpty(getNewsDetailsResponse.getDescription())) {
            // From API 24 the overload with a mode flag is used; older releases only have the
            // one-argument fromHtml.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tvDesc.setText(Html.fromHtml(getNewsDetailsResponse.getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvDesc.setText(Html.fromHtml(getNewsDetailsResponse.getDescription()));
            }
        }


        if (!TextUtils.isEmpty(getNewsDetailsResponse.getCreatedDate())) {
            tvDateTime.setText(getNewsDetailsResponse.getCreatedDate());
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; for a push-opened report, DashboardActivity is then
        // started, so back leads to the dashboard.
        super.onBackPressed();

        if (isFromNotifciation) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        }
    }
}
