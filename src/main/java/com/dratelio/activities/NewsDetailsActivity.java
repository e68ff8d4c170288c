/*
 * Loads one news item by the id from the launching intent and fills in its title, HTML
 * description, image, date, buy button and share action. getIntentData must run before findViews,
 * because findViews sends the request under code 1044 using newsID. When "is_from_report" is set,
 * the toolbar reads "Report Details" and the image frame is hidden. A failed reply shows the
 * server message in place of the content. A screen opened from a push also launches
 * DashboardActivity on back.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class NewsDetailsActivity extends BaseActivity implements ApiResponse {

    private ImageView imgNews, ivShare;
    private TextView tvNews, tvDesc, tvDate, tvNoNewsDetails;
    private Button btnBuyNow;

    private Typeface tfRegular, tfBold;
    private View view;
    /**
     * The default is 0, which is also what getIntExtra returns when "news_id" is absent. In that
     * case the request is sent with id 0.
     */
    private int newsID = 0;
    private boolean isFromNotifciation;
    boolean isFromReport = false;
    private FrameLayout frame_image;
    private RelativeLayout relativeMain;
    private ColorStateList oldColors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationDrawer(false);
        showBackArrow(true);
        SetTabToolbarTitle("News Details");
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);
        getIntentData(getIntent());
        findViews();

        // This runs after findViews because frame_image is only assigned there. It replaces the
        // title set a few lines earlier.
        if (isFromReport) {
            SetTabToolbarTitle("Report Details");
            frame_image.setVisibility(View.GONE);
        }

    }

    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_news_details, container);
        imgNews = (ImageView) view.findViewById(R.id.ivNewsfeedImage);
        frame_image = (FrameLayout) view.findViewById(R.id.frame_image);
        relativeMain = (RelativeLayout) view.findViewById(R.id.relative_main);
        ivShare = (ImageView) view.findViewById(R.id.ivShareNews);
        tvNews = (TextView) view.findViewById(R.id.tvNewsFeedTitle);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvDate = (TextView) view.findViewById(R.id.tvCreatedDate);
        btnBuyNow = (Button) view.findViewById(R.id.btn_buy_now);
        tvNoNewsDetails = (TextView) view.findViewById(R.id.tvNoNewsDetails);
        tvNews.setTypeface(tfRegular);
        tvDate.setTypeface(tfRegular);
        tvDesc.setTypeface(tfRegular);
        btnBuyNow.setTypeface(tfRegular);
        tvNoNewsDetails.setTypeface(tfRegular);

        GetNewsDetailsRequest requestModel = new GetNewsDetailsRequest();
        requestModel.setNewsID(newsID);
        // The request is sent as soon as the views exist. Its reply is matched by code 1044 in
        // NetworkRequestCompleted.
        HTTPWebRequest.createJsonRequest(this, 1044, "https://api.example/app/public/index.php/getnewsdetailbyid",
                requestModel, this, true);
    }

    private void getIntentData(Intent data) {
        if (data != null) {
            newsID = data.getIntExtra("news_id", 0);
            isFromNotifciation = data.getBooleanExtra("IsFromPush", false);
            isFromReport = data.getBooleanExtra("is_from_report", false);
        }
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        Gson gson = new GsonBuilder().create();   // parses json strings into java objects
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(String.valueOf(response));
            switch (requestCode) {
                case 1044: // news details

                    if (jsonObj.getBoolean("IsSuccess")) {
                        // Only the "Data" object is mapped. A null result leaves the screen
                        // unchanged, with the no-details text keeping its current visibility.
                        GetNewsDetailsDetailsResponse newsDetails = gson.fromJson(jsonObj.getJSONObject("Data").toString(), GetNewsDetailsDetailsResponse.class);
                        if (newsDetails != null) {
                            tvNoNewsDetails.setVisibility(View.GONE);
                            fillData(newsDetails);
                        }

                    } else {
                        // The server's Message doubles as the empty-state text. A missing Message
                        // key throws JSONException, which is logged below.
                        tvNoNewsDetails.setVisibility(View.VISIBLE);
                        tvNoNewsDetails.setText(jsonObj.getString("Message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestCode, String errorMsg) {
        // Both error callbacks only delegate to BaseActivity.
        super.networkError(requestCode, errorMsg);
    }

    @Override
    public void responseError(int requestCode, String errorMsg) {
        super.responseError(requestCode, errorMsg);
    }

    private void fillData(final GetNewsDetailsDetailsResponse response) {
        // relativeMain is made visible only once data arrives, so the content area stays in
        // whatever state the layout gives it until then.
        relativeMain.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(response.getTitle())) {
            tvNews.setText(response.getTitle());
        }
        if (!TextUtils.isEmpty(response.getDescription())) {
            // FROM_HTML_MODE_LEGACY keeps the older paragraph spacing on API 24+. Older releases
            // only have the single-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvDesc.setText(Html.fromHtml(response.getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvDesc.setText(Html.fromHtml(response.getDescription()));
            }
        }

        // When the flag is 1, the description is replaced by the view-more HTML in the primary
        // colour and the whole text becomes a link.
        if (response.getIsSetWebsiteLink() == 1) {
            tvDesc.setTextColor(getResources().getColor(R.color.primary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvDesc.setText(Html.fromHtml(response.getViewMoreText(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvDesc.setText(Html.fromHtml(response.getViewMoreText()));
            }
            tvDesc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String url = response.getViewMoreURL();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
        }

        if (!TextUtils.isEmpty(response.getImageUrl())) {
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(imgNews, response.getImageUrl());
        } else {
            imgNews.setImageDrawable(getResources().getDrawable(R.mipmap.header_default_img));
        }
        if (!TextUtils.isEmpty(response.getCreatedDate())) {
            tvDate.setText(response.getCreatedDate());
        }
        // The flag arrives as a string and is compared case-insensitively with "1". Any other
        // value hides the buy button.
        if (response.isForPayment().equalsIgnoreCase("1")) {
            btnBuyNow.setVisibility(View.VISIBLE);
            btnBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(NewsDetailsActivity.this, SelectPlanListActivity.class);
                    startActivity(i);
                }
            });
        } else {
            btnBuyNow.setVisibility(View.GONE);
        }


        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is skipped silently when the item has no title.
                if (!TextUtils.isEmpty(response.getTitle())) {
                    shareNewsFeed(response.getTitle());
                }
            }
        });

    }

    private void shareNewsFeed(String mTitle) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Concatenating with "" turns the title into a plain String for EXTRA_TEXT.
        String shareBody = "" + mTitle;
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share News");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick any app that accepts text/plain.
        startActivity(Intent.createChooser(sharingIntent, "Share Via"));
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen first. When it came from a push, the dashboard
        // is started and finish() is called again.
        super.onBackPressed();
        if (isFromNotifciation) {
            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
            finish();
        }

    }
}
