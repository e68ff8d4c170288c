/*
 * Shows one analyst item passed in through the fragment arguments: header image, title, HTML
 * description and like count, with taps to like, share or open the image. onCreateView finds the
 * views, reads the item stored under "Data_Type_Analytics" and fills the layout once per view.
 * onDestroyView resets firstTimeLoad so the next view is filled again. A like tap sends request
 * 1017 with this fragment as the callback, and NetworkRequestCompleted matches that id to refresh
 * the like count from the reply. The share and image taps build intents from the same stored item.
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
import com.dratelio.activities.AnalystImgWebViewActivity;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.AddLikeRequest;
import com.dratelio.model.Response.AnalystViewDataResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalystDetailViewFlipperFragment extends BaseContainerFragment implements ApiResponse, View.OnClickListener, OnShowcaseEventListener {

    private ImageView img_header;
    private TextView tv_header;
    private TextView tv_description;
    private TextView tv_likes;
    private View view;
    private ShowcaseView sv;
    private AnalystViewDataResponse data;

    private RelativeLayout.LayoutParams lps;
    private int showCaseViewCount = 0;
    private Typeface tfBold;
    private Typeface tfRegular;
    private TextView tv_share;
    private LinearLayout layout_likes;
    private LinearLayout layout_share;
    private LinearLayout layout_content;
    /**
     * True once the current view has been filled from the arguments. It is cleared when the view
     * is destroyed, so a recreated view is filled again.
     */
    private boolean firstTimeLoad;
    public AnalystDetailViewFlipperFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_analystdetail_viewfliper, container, false);
        findViews();

        if (getArguments() != null) {
            data = (AnalystViewDataResponse) getArguments().getSerializable("Data_Type_Analytics");
            // findViews must have run first, because updateLayout writes into the text views it
            // assigns.
            if (!firstTimeLoad) {
                updateLayout(data);
                firstTimeLoad = true;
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

    /***
     * This method initialize the member variables.
     */
    public void findViews() {

        img_header = (ImageView) view.findViewById(R.id.data_img_header);
        tfBold = Utility.getRalewayBold(getActivity());
        tfRegular = Utility.getRalewayRegular(getActivity());

        lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Converts 50dp to pixels. With a density of 2.0 this gives 100, so the showcase button
        // sits 100px above the bottom and 50px from the right edge.
        int margin = Float.valueOf(50 * (getResources().getDisplayMetrics().density)).intValue();
        lps.setMargins(0, 0, margin / 2, margin);

        tv_header = (TextView) view.findViewById(R.id.data_tv_header);
        tv_header.setTypeface(tfBold);

        tv_description = (TextView) view.findViewById(R.id.data_tv_description);
        tv_description.setTypeface(tfRegular);

        tv_likes = (TextView) view.findViewById(R.id.data_tv_likes);
        tv_likes.setTypeface(tfRegular);

        tv_share = (TextView) view.findViewById(R.id.tvShare);
        tv_share.setTypeface(tfRegular);


        layout_likes = (LinearLayout) view.findViewById(R.id.layout_likes);
        layout_share = (LinearLayout) view.findViewById(R.id.layout_share);
        layout_content = (LinearLayout) view.findViewById(R.id.layout_content);

        // All three views share this fragment's onClick, which tells them apart by view id.
        img_header.setOnClickListener(this);
        layout_likes.setOnClickListener(this);
        layout_share.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Calls onResume again when the fragment becomes visible while it is already resumed, so
        // visibility changes after resume also reach it.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * This method updates layout with values read from webservice
     *
     * @param response
     */
    public void updateLayout(final AnalystViewDataResponse response) {

        tv_header.setText(response.getTitle());
        // The description is rendered from HTML markup rather than shown as raw text.
        tv_description.setText(Html.fromHtml(response.getDescription()));
        // The count is shown with " likes" appended, so 5 becomes "5 likes".
        // NetworkRequestCompleted uses the same format when it updates the count.
        tv_likes.setText(response.getLikes() + " likes");

        // The image is downloaded only when a URL is present. Otherwise the header keeps whatever
        // the layout shows.
        if (response.getImage() != null) {
            HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(img_header, response.getImage());
        }
    }

    /**
     * Build show case view
     */
    private void createShowcaseView() {
        // Builds a tutorial overlay pointing at the header image. It uses single-shot id 10 so the
        // library shows it only once for that id, and this fragment receives its show and hide
        // events.
        sv = new ShowcaseView.Builder(getActivity())
                .setTarget(new ViewTarget(R.id.data_img_header, getActivity()))
                .singleShot(10)
                .setShowcaseEventListener(this)
                .hideOnTouchOutside()
                .setContentTitle(getResources().getString(R.string.title_image_header))
                .setContentText(getResources().getString(R.string.desc_image_header))
                .setStyle(R.style.CustomShowcaseTheme)
                .build();

        // The button uses the bottom-right layout params prepared in findViews.
        sv.setButtonPosition(lps);
        showCaseViewCount = 1;
    }


    @Override
    public void NetworkRequestCompleted(int requestId, JsonObject response) {
        Gson gson = new GsonBuilder().create();

        try {
            // The Gson tree is turned back into text and reparsed with org.json so the success
            // flag and message can be read by key.
            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
            // Only replies to the like request sent from onClick are handled. Other ids are
            // ignored.
            if (requestId == 1017) {

                if (jsonResponse.getBoolean("IsSuccess")) {

                    final AnalystViewDataResponse analystDetailResponse = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), AnalystViewDataResponse.class);
                    //  Updating likes
                    tv_likes.post(new Runnable() {

                        public void run() {
                            tv_likes.setText(analystDetailResponse.getLikes() + " likes");
                        }
                    });

                } else {
                    // A failed reply shows the server's Message text to the user.
                    Utility.showToast(getActivity(), jsonResponse.getString("Message"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, such as a missing IsSuccess or Data key, is logged through the
            // shared root logger instead of being thrown.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestId, String message) {

    }

    @Override
    public void responseError(int requestId, String message) {

    }

    @Override
    public void onClick(View v) {

        int viewID = v.getId();
        switch (viewID) {

            case R.id.layout_likes:
                // A like is sent only for a non-zero analyst id. The reply arrives in
                // NetworkRequestCompleted under id 1017.
                if (data.getAnalystID() != 0) {
                    AddLikeRequest request = new AddLikeRequest();
                    request.setType("Analyst");
                    request.setID(data.getAnalystID());
                    HTTPWebRequest.createJsonRequest(getActivity(), 1017, "http://advisory-api.example/AdvisoryApp/public/index.php/mobileuser/likeadd", request, this, false);
                }
                break;

            case R.id.layout_share:
                // Sharing is skipped for an empty title. Otherwise the text is the app name, the
                // title and a fixed site address, each on its own line, offered through the system
                // chooser.
                if (!data.getTitle().equals("")) {
                    String shareBody;
                    shareBody = getActivity().getResources().getString(R.string.app_name) + " \n" + data.getTitle() + " \nhttp://share-site.example/";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                }
                break;

            case R.id.data_img_header:
                // The viewer activity opens only for a non-null, non-empty image URL. It receives
                // the URL, the title and both load flags set to true.
                if (data.getImage() != null && !data.getImage().equals("")) {
                    Intent iImageView = new Intent(getActivity(), AnalystImgWebViewActivity.class);
                    iImageView.putExtra("PDf", data.getImage());
                    iImageView.putExtra("PageTitle", data.getTitle());
                    iImageView.putExtra("IsLoadPDF", true);
                    iImageView.putExtra("IsLoadImage", true);
                    startActivity(iImageView);
                }
                break;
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
}
