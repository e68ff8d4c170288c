/*
 * Loads a list of analyst or fundamental-report entries and shows them as vertically swiped pages.
 * onCreate reads the item id and data type from the launching intent, then findViews inflates the
 * layout and sends one request chosen by that type. The response comes back to
 * NetworkRequestCompleted, which matches it by request code (1012 for analyst, 1014 for
 * fundamental), parses the Data object with Gson and installs the matching pager adapter. The
 * toolbar background is made fully transparent while this screen is in front and made opaque again
 * when it pauses.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.adapters.AnalystSlidePagerAdapter;
import com.dratelio.adapters.FReportSlidePagerAdapter;
import com.dratelio.customviews.VerticalViewPager;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.DetailViewListRequest;
import com.dratelio.model.Response.AnalystViewDataResponse;
import com.dratelio.model.Response.AnalystViewListResponse;
import com.dratelio.model.Response.FundamentalReportsDataResponse;
import com.dratelio.model.Response.FundamentalReportsListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlipDetailActivity extends BaseActivity implements ApiResponse {

    private static final String TAG = "FlipDetailActivity";
    private View view;
    private VerticalViewPager viewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * itemId keeps 0 and dataType keeps "" when the intent does not supply them.
     */
    private boolean firstTimeBackPressed = false;
    private String dataType = "";
    private int itemId = 0;
    private boolean isDataStoredInCache;
    private boolean IsFromPush = false;
    private int lastId;
    private List<AnalystViewDataResponse> analystviewList;
    private List<AnalystViewDataResponse> analystViewDataList;
    private List<FundamentalReportsDataResponse> fundamentalReportsDataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must be read before findViews, because the request built there uses itemId
        // and dataType.
        getIntentData(getIntent());
        showBackArrow(true);
        setNavigationDrawer(false);

        findViews();
    }

    private void initalizeViewData() {

    }

    public void findViews() {
        // The layout is inflated into the container view that BaseActivity provides.
        view = LayoutInflater.from(this).inflate(R.layout.activity_flipdetail, container);
        viewPager = (VerticalViewPager) view.findViewById(R.id.pager_detailFragments);

        DetailViewListRequest detailViewListRequest = new DetailViewListRequest();
        // The tapped item's id goes to the server as the first id of the list to load.
        detailViewListRequest.setFirstID(itemId);
        // The type is compared with string resources; when it matches neither, no request is sent
        // and the pager stays empty.
        if(dataType.equals(getResources().getString(R.string.gcm_Analyst))) {
            HTTPWebRequest.createJsonRequest(FlipDetailActivity.this,
                    1012,
                    "http://advisory.example/AdvisoryApp/public/index.php/analyst/allanalystdetails",
                    detailViewListRequest, this, true);

        }else if(dataType.equals(getResources().getString(R.string.gcm_Fundamental))){

            HTTPWebRequest.createJsonRequest(FlipDetailActivity.this,
                    1014,
                    "http://advisory.example/AdvisoryApp/public/index.php/fundamental/allfundamentaldetails",
                    detailViewListRequest, this, true);


        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Toolbar is fully transparent while this screen is visible
        toolbar.getBackground().setAlpha(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the onResume change: alpha 255 is fully opaque, so other screens get a solid
        // toolbar back.
        toolbar.getBackground().setAlpha(255);
    }

    private void getIntentData(Intent data) {
        if (data != null) {
            // A missing ItemId extra gives 0.
            itemId = data.getIntExtra("ItemId", 0);
            dataType = data.getStringExtra("View_Data_Type");
        }
    }


    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        // The base class handles the response first, and the page is then built from the parsed
        // data.
        super.NetworkRequestCompleted(requestCode, response);
        Gson gson = new GsonBuilder().create();
        try {
            // The Gson JsonObject is turned back into text and parsed again as an org.json
            // JSONObject, so the getBoolean and getString lookups below can be used.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            switch (requestCode) {
                case 1012:
                    if (jsonObject.getBoolean("IsSuccess")) {
                        if (!jsonObject.getJSONObject("Data").toString().isEmpty()) {
                            // Data holds a wrapper object, and the list for the adapter comes from
                            // its getAnalystData.
                            analystViewDataList = gson.fromJson(jsonObject.getJSONObject("Data").toString(), AnalystViewListResponse.class).getAnalystData();
                            mPagerAdapter = new AnalystSlidePagerAdapter(getFragmentManager(), analystViewDataList);
                            viewPager.setOffscreenPageLimit(0);
                            viewPager.setClipToPadding(false);
                            viewPager.setPageMargin(10);
                            viewPager.setAdapter(mPagerAdapter);
                            // The cast works because mPagerAdapter was created as an
                            // AnalystSlidePagerAdapter just above, and that adapter also listens
                            // for page changes.
                            viewPager.addOnPageChangeListener((AnalystSlidePagerAdapter) mPagerAdapter);
                        }
                    } else {
                        // On IsSuccess false the server's Message is shown; the fundamental branch
                        // below has no such else, so its failures show nothing.
                        Utility.showToast(FlipDetailActivity.this, jsonObject.getString("Message"));
                    }
                    break;

                case 1014:
                    if (jsonObject.getBoolean("IsSuccess")) {
                        if (!jsonObject.getJSONObject("Data").toString().isEmpty()) {
                            fundamentalReportsDataList = gson.fromJson(jsonObject.getJSONObject("Data").toString(), FundamentalReportsListResponse.class).getFundamentalData();
                            mPagerAdapter = new FReportSlidePagerAdapter(getFragmentManager(), fundamentalReportsDataList);
                            viewPager.setOffscreenPageLimit(0);
                            viewPager.setClipToPadding(false);
                            viewPager.setPageMargin(10);
                            viewPager.setAdapter(mPagerAdapter);
                            viewPager.addOnPageChangeListener((FReportSlidePagerAdapter) mPagerAdapter);
                            // Unlike the analyst branch, the fundamental list is reset to its
                            // first page.
                            viewPager.setCurrentItem(0);
                        }
                    }
                    break;


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(int requestCode, String error) {
        super.networkError(requestCode, error);

    }

    @Override
    public void responseError(int requestCode, String error) {
        super.responseError(requestCode, error);

    }

}
