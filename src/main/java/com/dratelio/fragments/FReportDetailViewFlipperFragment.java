/*
 * Shows one fundamental report taken from the arguments: its title, HTML description, like count
 * and header image. From there the user can open the image or PDF in PdfViewerActivity, like the
 * report or share its title. The layout is filled once per created view, guarded by firstTimeLoad,
 * which onDestroyView resets. A like is sent as request 1017, and a successful reply updates the
 * shown count from its Data object. createShowcaseView can build a one-time ShowcaseView tip on
 * the header image, with its button placed by lps.
 */
package com.dratelio.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.activities.PdfViewerActivity;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.AddLikeRequest;
import com.dratelio.model.Response.AnalystViewDataResponse;
import com.dratelio.model.Response.FundamentalReportsDataResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class FReportDetailViewFlipperFragment extends BaseContainerFragment implements View.OnClickListener, ApiResponse, OnShowcaseEventListener {

    private View view;
    /**
     * Set to 1 after the first showcase is built, so later createShowcaseView calls on this
     * instance do nothing.
     */
    private int showCaseViewCount = 0;

    private ImageView img_header;
    private TextView tv_header;
    private TextView tv_description;
    private TextView tv_viewPdf;
    private TextView tv_likes;
    private TextView tv_share;
    private LinearLayout layout_likes;
    private LinearLayout linearPDF;
    private LinearLayout layout_share;
    private LinearLayout layout_content;

    private Typeface tfRegular;
    private Typeface tfBold;

    /**
     * Becomes true once updateLayout has filled the current view. It stays false when the
     * arguments hold no report.
     */
    private boolean firstTimeLoad;

    private ShowcaseView sv;
    /**
     * Layout params for the showcase button: bottom-right corner with density-scaled margins,
     * built in findViews.
     */
    private RelativeLayout.LayoutParams lps;

    /**
     * Every onClick case reads this report, so it is expected to be set from the arguments before
     * any click.
     */
    private FundamentalReportsDataResponse data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_frportdetail_viewfliper, container, false);

        findViews();

        if (getArguments() != null) {
            // A missing key yields null, which skips updateLayout and leaves the layout unfilled.
            data = (FundamentalReportsDataResponse) getArguments().getSerializable("Data_Type_Fundamentals");

            if (!firstTimeLoad) {
                if (data != null) {
                    updateLayout(data);
                    firstTimeLoad = true;
                }
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the next view this fragment makes is filled again
        firstTimeLoad = false;
    }

    public void findViews() {

        img_header = (ImageView) view.findViewById(R.id.data_img_header);

        tfRegular = Utility.getRalewayRegular(getActivity());
        tfBold = Utility.getRalewayBold(getActivity());

        lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Converts 50dp to pixels. At density 2.0 the margin is 100, giving a 50 px right and 100
        // px bottom margin; at 1.5 it is 75, and integer division makes the right margin 37.
        float d = getResources().getDisplayMetrics().density;
        int margin = ((Float) (50 * d)).intValue();

        lps.setMargins(0, 0, margin / 2, margin);

        tv_header = (TextView) view.findViewById(R.id.data_tv_header);
        tv_header.setTypeface(tfBold);

        tv_description = (TextView) view.findViewById(R.id.data_tv_description);
        tv_description.setTypeface(tfRegular);

        linearPDF = (LinearLayout) view.findViewById(R.id.layout_pdfview);

        layout_likes = (LinearLayout) view.findViewById(R.id.layout_likes);

        layout_share = (LinearLayout) view.findViewById(R.id.layout_share);

        layout_content = (LinearLayout) view.findViewById(R.id.layout_content);

        tv_likes = (TextView) view.findViewById(R.id.data_tv_likes);
        tv_likes.setTypeface(tfRegular);

        tv_share = (TextView) view.findViewById(R.id.tvShare);
        tv_share.setTypeface(tfRegular);

        tv_viewPdf = (TextView) view.findViewById(R.id.tc_viewPdf);
        tv_viewPdf.setTypeface(tfBold);


        // All four clickable views route to onClick, which dispatches on the view id.
        img_header.setOnClickListener(this);
        linearPDF.setOnClickListener(this);
        layout_likes.setOnClickListener(this);
        layout_share.setOnClickListener(this);
    }

    /**
     * Must run after findViews, since it writes into the views found there. A like count of 12
     * shows as "12 likes". A null image URL leaves the header untouched, and a null PDF hides the
     * PDF row.
     */
    public void updateLayout(FundamentalReportsDataResponse fundamentalReportsDataResponse) {

        tv_header.setText(fundamentalReportsDataResponse.getTitle());
        tv_description.setText(Html.fromHtml(fundamentalReportsDataResponse.getDescription()));
        tv_likes.setText(fundamentalReportsDataResponse.getLikes() + " likes");

        if (fundamentalReportsDataResponse.getImage() != null) {
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(img_header, fundamentalReportsDataResponse.getImage());

        }

        if (fundamentalReportsDataResponse.getPDF() == null) {
            linearPDF.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            if (layout_content != null) {
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    public void createShowcaseView() {

        // singleShot makes ShowcaseView record this showcase under the given id, so once seen it
        // is not shown again.
        if (showCaseViewCount == 0) {

            sv = new ShowcaseView.Builder(getActivity())
                    .setTarget(new ViewTarget(img_header))
                    .singleShot(7l)
                    .setShowcaseEventListener(this)
                    .hideOnTouchOutside()
                    .setContentTitle(getActivity().getResources().getString(R.string.title_image_header))
                    .setContentText(getActivity().getResources().getString(R.string.desc_image_header))
                    .setStyle(R.style.CustomShowcaseTheme)
                    .build();

            sv.setButtonPosition(lps);


            showCaseViewCount = 1;
        }
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.data_img_header:

                // A null or empty image URL does nothing. Otherwise the image is opened under the
                // same "PDf" extra used for PDFs, with IsLoadImage also set.
                if (data.getImage() != null && !data.getImage().equals("")) {
                    Intent myPdfIntent = new Intent(getActivity(), PdfViewerActivity.class);
                    myPdfIntent.putExtra("PDf", data.getImage());
                    myPdfIntent.putExtra("PageTitle", data.getTitle());
                    myPdfIntent.putExtra("IsLoadPDF", true);
                    myPdfIntent.putExtra("IsLoadImage", true);
                    startActivity(myPdfIntent);
                }

                break;

            case R.id.layout_likes:

                // A FundamentalID of 0 sends nothing. Otherwise the like goes out as request 1017
                // and its reply reaches NetworkRequestCompleted.
                if (data.getFundamentalID() != 0) {
                    AddLikeRequest addLikeRequest = new AddLikeRequest();
                    addLikeRequest.setType("Fundamentals");
                    addLikeRequest.setID(data.getFundamentalID());
                    HTTPWebRequest.createJsonRequest(getActivity(), 1017, "http://advisory-portal.example/AdvisoryApp/public/index.php/mobileuser/likeadd", addLikeRequest, FReportDetailViewFlipperFragment.this, false);
                }

                break;

            case R.id.layout_pdfview:

                // There is no null check here because updateLayout hides this row when getPDF() is
                // null.
                Intent myPdfIntent = new Intent(getActivity(), PdfViewerActivity.class);
                myPdfIntent.putExtra("PDf", data.getPDF());
                myPdfIntent.putExtra("PageTitle", data.getTitle());
                myPdfIntent.putExtra("IsLoadPDF", true);
                startActivity(myPdfIntent);
                break;

            case R.id.layout_share:

                // An empty title skips sharing. Otherwise the plain-text body holds the app name,
                // the title and a site link, each on its own line, and is offered through the
                // system chooser.
                if (!data.getTitle().equals("")) {

                    String appName = getActivity().getResources().getString(R.string.app_name);
                    String htmlBody = appName + " \n" + data.getTitle() + " \nhttp://research-portal.example/";

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, htmlBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                }

                break;
        }
    }


    @Override
    public void NetworkRequestCompleted(int requestCode, final JsonObject result) {

        Gson gson = new GsonBuilder()
                .create();

        try {
            // Parsing happens before the request code is checked, so a JSONException from any
            // reply is caught and logged.
            JSONObject jsonObject = new JSONObject(String.valueOf(result));

            switch (requestCode) {
                case 1017:

                    if (jsonObject.getBoolean("IsSuccess")) {
                        // A successful reply must carry a "Data" object. Its likes value replaces
                        // the shown count, so 13 becomes "13 likes".
                        final AnalystViewDataResponse analystViewDataResponse = gson.fromJson(jsonObject.getJSONObject("Data").toString(), AnalystViewDataResponse.class);

                        // post queues the text change on the view's UI thread, so it runs there
                        // whichever thread delivers the reply.
                        tv_likes.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_likes.setText(analystViewDataResponse.getLikes() + " likes");
                            }
                        });

                    } else {
                        Utility.showToast(getActivity(), jsonObject.getString("Message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    /**
     * Errors for the like request are not shown, and the count stays unchanged.
     */
    @Override
    public void networkError(int requestCode, String error) {

    }

    @Override
    public void responseError(int requestCode, String error) {

    }
}
