/*
 * Fetches the trading-call segments from the server once the view is built, shows them in a
 * vertical list, and opens a detail screen for a tapped row. onCreateView inflates the layout and
 * calls findview, which sets up the list and its touch listener and then sends request 1019 right
 * away. The reply arrives in NetworkRequestCompleted, which parses it with Gson into allSegments
 * and passes it to fillAdapterData. That method is the only place mAdapter is assigned, and
 * onItemClick reads rows from it. Network and response errors hide the loader and show the message
 * as a toast.
 */
package com.dratelio.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.activities.CallsDetailActivity;
import com.dratelio.adapters.TradingCallsListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.RecyclerItemClickListener;
import com.dratelio.listners.ViewSwipeListener;
import com.dratelio.model.Response.JsonKeyValue;
import com.dratelio.model.Response.TradingCallsListResponse;
import com.dratelio.model.Response.TradingCallsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>TradingCallsFragment</h1>
 * <p>
 * Lists the trading call segments and opens the calls of the selected segment
 */
public class TradingCallsFragment extends BaseContainerFragment implements ViewSwipeListener, ApiResponse, RecyclerItemClickListener.OnItemClickListener, View.OnClickListener, ReservoirPutCallback {
    private static final String TAG = "TradingCallsFragment";
    private View view;
    private RecyclerView recycler_trading_calls;
    private ArrayList<JsonKeyValue> str_tradingCalls;
    private Typeface tfBold, tfRegular;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;
    private TradingCallsListAdapter mAdapter;
    private ProgressBar progressBar;
    private WebView wvLikePage;
    private int count = 0;
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    private boolean IsFragmentVisible;
    private int[] img_calls = {R.mipmap.ic_call_equity, R.mipmap.ic_call_featurs, R.mipmap.ic_call_commodity,
            R.mipmap.ic_call_btst};
    /**
     * Segments from the most recent successful 1019 reply; each such reply replaces the list and
     * hands it straight to a new adapter.
     */
    private List<TradingCallsResponse> allSegments;
    private int rec_itemClicked = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.fragment_trading_calls, container, false);

        // findview must run after view is assigned, since every lookup goes through it; it also
        // starts the segment request.
        findview();


        return view;
    }

    private void findview() {


        //Create Type face for Raleway-Regular and Raleway Bold
        tfRegular = Utility.getRalewayRegular(getActivity());
        tfBold = Utility.getRalewayBold(getActivity());


        //findviews

        recycler_trading_calls = ((RecyclerView) view.findViewById(R.id.trading_calls_recycler));

        str_tradingCalls = new ArrayList<>();

        ////  loader
        loader_layout = ((RelativeLayout) view.findViewById(R.id.layout_loader));
        pb_loader = ((ProgressBar) view.findViewById(R.id.progress_loading));
        // Tints the loading spinner black by multiplying its indeterminate drawable with the
        // colour.
        pb_loader.getIndeterminateDrawable().setColorFilter(
                getActivity().getResources().getColor(R.color.black),
                PorterDuff.Mode.MULTIPLY);


        //Set Layout Manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.scrollToPosition(0);
        recycler_trading_calls.setLayoutManager(mLayoutManager);
        // RecyclerItemClickListener turns touches on the list into onItemClick and onItemLongClick
        // calls on this fragment, with the row position.
        recycler_trading_calls.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_trading_calls, this));

        // The request is sent as soon as the views are set up, so the segments are fetched again
        // each time the view is created.
        getFragmentListDataFromServer();


    }


    //segment list
    private void getFragmentListDataFromServer() {
        // NetworkRequestCompleted matches on id 1019 to recognise this reply; the request carries
        // no body.
        HTTPWebRequest.createJsonRequest(getActivity(), 1019, "http://api.example/advisoryapp/public/index.php/call/segments", null, this, true);


    }

    @Override
    public void networkError(int errorCode, String message) {
        // Both error paths hide the loader so the screen is not left covered, then show the
        // message as a toast.
        loader_layout.setVisibility(View.GONE);
        Utility.showToast(getActivity(), message);
    }

    @Override
    public void responseError(int errorCode, String message) {
        loader_layout.setVisibility(View.GONE);
        Utility.showToast(getActivity(), message);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            IsFragmentVisible = true;
        } else {
            IsFragmentVisible = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's list, so it must match the row the adapter bound at that
        // position.
        TradingCallsResponse item = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), CallsDetailActivity.class);
        intent.putExtra("SegmentID", item.getSegmentID());
        intent.putExtra("SegmentName", item.getSegmentName());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onSuccess() {

        // Put-callback success hides the loader and reveals the list.
        loader_layout.setVisibility(View.GONE);

        recycler_trading_calls.setVisibility(View.VISIBLE);


    }

    @Override
    public void onFailure(Exception e) {
        // A failed put is only printed; the loader and list visibility are left unchanged.
        e.printStackTrace();
    }

    @Override
    public void fragmentBecameVisible() {

    }

    @Override
    public void NetworkRequestCompleted(int requestId, JsonObject jsonObject) {
        Gson gson = new GsonBuilder().create();
        try {
            // The Gson JsonObject is turned into an org.json JSONObject through its string form so
            // that getBoolean and getString can be used; a missing key throws JSONException, which
            // is caught below.
            JSONObject jsonResponse = new JSONObject(String.valueOf(jsonObject));

            if (requestId == 1019) {

                if (jsonResponse.getBoolean("IsSuccess")) {
                    loader_layout.setVisibility(View.GONE);
                    // The Data object is mapped by Gson onto TradingCallsListResponse, and only
                    // its segment list is kept.
                    allSegments = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), TradingCallsListResponse.class).getSegmentList();
                    // An empty list installs no new adapter, so the recycler keeps whatever it
                    // showed before.
                    if (allSegments.size() > 0) {
                        recycler_trading_calls.setVisibility(View.VISIBLE);
                        fillAdapterData(allSegments);
                    }
                } else {
                    loader_layout.setVisibility(View.GONE);
                    // The toast appears only for a non-empty Message; a missing Message key throws
                    // and ends in the catch block instead.
                    if (!TextUtils.isEmpty(jsonResponse.getString("Message"))) {
                        Utility.showToast(getActivity(), jsonResponse.getString("Message"));
                    }
                }
            }
        } catch (JSONException ex) {
            // Parse errors are only logged through the inherited rootLogger; this path does not
            // hide the loader.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(ex)));
        }
    }

    //adapter
    private void fillAdapterData(List<TradingCallsResponse> list) {
        recycler_trading_calls.setVisibility(View.VISIBLE);
        // Each reply builds a new adapter instead of updating the old one, and onItemClick then
        // reads from this one.
        mAdapter = new TradingCallsListAdapter(getActivity(), list);
        recycler_trading_calls.setAdapter(mAdapter);
    }


}
