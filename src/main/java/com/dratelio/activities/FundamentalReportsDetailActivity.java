/*
 * Shows one fundamental report, loaded by the id passed in the intent, and lets the user like it
 * or open its PDF. findViews shows a loader, hides the content and sends request 1015.
 * NetworkRequestCompleted fills the title, the HTML description, the like count and the image,
 * then swaps the loader for the content. A like raises the count on screen at once and sends
 * request 1017, whose reply is not read here.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.AddLikeRequest;
import com.dratelio.model.Request.FundamentalReportsRequest;
import com.dratelio.model.Response.FundamentalReportsDataResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class FundamentalReportsDetailActivity extends BaseActivity implements ApiResponse, View.OnClickListener {

    private View view;
    /**
     * Report id from the intent; it is sent to the server unchanged, 0 when the extra is absent.
     */
    private int FundamentalID;
    private String FundamentalTITLE;
    private FundamentalReportsDataResponse fundamentalDetailResponse;
    private ProgressBar pb_loader;
    private RelativeLayout layoutLabels,RelativeContainer;
    private TextView tvTitle, tvDescription, tvLikes;
    private ImageView ivAnalystImage,ivLike;
    private LinearLayout linearPDF,linearLike;
    private RelativeLayout loader_layout;
    /**
     * Count shown on screen; it starts from the server's value and each like tap adds one.
     */
    private int Likes=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBackArrow(true);
        SetToolbarTitle(getResources().getString(R.string.title_activity_fundamental_reports_detail));
        setNavigationDrawer(false);
        // The intent must be read before findViews, which puts FundamentalID into the request.
        getIntentData(getIntent());
        findViews();

    }

    private void getIntentData(Intent data) {

        FundamentalID = data.getIntExtra("FundamentalID",0);
        FundamentalTITLE = data.getStringExtra("FundamentalTITLE");

        if(FundamentalTITLE != null && !FundamentalTITLE.equals("")) {

        }
    }

    private void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_fundamental_reports_detail, container);

        layoutLabels = (RelativeLayout) view.findViewById(R.id.layout_labels);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivAnalystImage=(ImageView)view.findViewById(R.id.ivAnalystImage);
        tvDescription=(TextView)view.findViewById(R.id.tvDescription);
        ivLike=(ImageView)view.findViewById(R.id.ivLike);
        tvLikes=(TextView)view.findViewById(R.id.tvLikes);
        linearPDF=(LinearLayout) view.findViewById(R.id.linearPDF);
        linearLike=(LinearLayout) view.findViewById(R.id.linearLike);
        RelativeContainer=(RelativeLayout)view.findViewById(R.id.RelativeContainer);

        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);


        // MULTIPLY tints the spinner's drawable with the primary color.
        pb_loader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);
        // The loader stays visible and the content stays hidden until a successful 1015 reply
        // swaps them.
        loader_layout.setVisibility(View.VISIBLE);
        RelativeContainer.setVisibility(View.GONE);

        FundamentalReportsRequest fundamentalReportsRequest = new FundamentalReportsRequest();
        fundamentalReportsRequest.setFundamentalID(FundamentalID);

        // Request code 1015 links this call to the checks in NetworkRequestCompleted, networkError
        // and responseError.
        HTTPWebRequest.createJsonRequest(FundamentalReportsDetailActivity.this,
                1015,
                "http://advisory.example/AdvisoryApp/public/index.php/fundamental/fundatmentaldetails",
                fundamentalReportsRequest, this, false);


        linearPDF.setOnClickListener(this);
        linearLike.setOnClickListener(this);
    }


    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                // Only the detail reply is handled; the 1017 like reply falls through with no
                // effect.
                if (requestCode == 1015) {
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // Data is a single report object here, not a list.
                        fundamentalDetailResponse = gson.fromJson(jsonObject.getJSONObject("Data").toString(), FundamentalReportsDataResponse.class);
                        // The local count starts from the server value, so later taps add to it.
                        Likes=fundamentalDetailResponse.getLikes();

                        loader_layout.setVisibility(View.GONE);
                        RelativeContainer.setVisibility(View.VISIBLE);

                        tvTitle.setText(fundamentalDetailResponse.getTitle());
                        SetToolbarTitle(fundamentalDetailResponse.getTitle());
                        // The description arrives as HTML and is rendered as styled text.
                        tvDescription.setText(Html.fromHtml(fundamentalDetailResponse.getDescription()));
                        // A count of 12 shows as "12 Likes".
                        tvLikes.setText(Likes+" Likes");
                        // The image download is skipped when the report has no image URL.
                        if(fundamentalDetailResponse.getImage() != null ) {
                            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(ivAnalystImage, fundamentalDetailResponse.getImage());
                        }


                    } else {
                        Utility.showToast(FundamentalReportsDetailActivity.this, jsonObject.getString("Message"));
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(int requestCode, String message) {
        // Only detail-load errors show a toast; a failed like shows nothing and the raised count
        // stays on screen.
        if (requestCode == 1015) {
            Utility.showToast(this, message);
        }
    }

    @Override
    public void responseError(int requestCode, String message) {
        if (requestCode == 1015) {
            Utility.showToast(this, message);
        }
    }
    @Override
    public void onClick(View view) {
       switch (view.getId())
       {
           case R.id.linearLike:
               // Count goes up locally right away; the server is told in the background
               Likes=Likes+1;
               tvLikes.setText(Likes+" Likes");

               AddLikeRequest addLikeRequest=new AddLikeRequest();
               // The type and id tell the server which item is being liked.
               addLikeRequest.setType("Fundamentals");
               addLikeRequest.setID(FundamentalID);

               HTTPWebRequest.createJsonRequest(FundamentalReportsDetailActivity.this, 1017,
                       "http://advisory.example/AdvisoryApp/public/index.php/mobileuser/likeadd",
                       addLikeRequest,
                       FundamentalReportsDetailActivity.this, false);
               break;

           case R.id.linearPDF:
               // The viewer opens only when the report has a PDF value, which is passed under the
               // key "PDf".
               if(fundamentalDetailResponse.getPDF() != null) {
                   Intent intent = new Intent(FundamentalReportsDetailActivity.this, PdfViewerActivity.class);
                   intent.putExtra("PDf", fundamentalDetailResponse.getPDF());
                   startActivity(intent);
               }
               break;
       }
    }
}
