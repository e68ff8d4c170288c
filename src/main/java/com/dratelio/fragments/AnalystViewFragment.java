/*
 * Shows a paged, pull-to-refresh list of analysts loaded from the server in pages of ten, and
 * keeps the whole loaded list in a Reservoir cache under "AnalyticsViewCache". When the fragment
 * becomes visible it does one of three things: reloads from the start if the "AnalystRefreshView"
 * preference is set, fills the list from the cache, or requests the first page. Each request
 * carries lastId, the number of items already loaded, and every response arrives in
 * NetworkRequestCompleted under id 1012. FirstTimeLoad decides whether a response replaces the
 * adapter or is appended to it, so each code path that sends a request sets it first.
 */
package com.dratelio.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.AnalystViewListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.ScrollListener;
import com.dratelio.listners.ViewSwipeListener;
import com.dratelio.model.Request.UserChatListRequest;
import com.dratelio.model.Response.AnalystViewDataResponse;
import com.dratelio.model.Response.AnalystViewListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalystViewFragment extends BaseContainerFragment implements ApiResponse, ViewSwipeListener {
    private static final String TAG = "AnalystViewListActivity";

    private List<AnalystViewDataResponse> analystviewList;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager layoutManager;
    private List<AnalystViewDataResponse> analystViewDataList;
    private ScrollListener mlistener;
    /**
     * True when the next response should start a new adapter. False when the response should be
     * appended to the existing list.
     */
    private boolean FirstTimeLoad;
    /**
     * Count of items loaded so far, sent as the starting offset of the next page.
     */
    private int lastId;
    private boolean isDataStoredInCache;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;
    private boolean IsFragmentVisible;
    private View view;
    private String SearchParameter = "";
    /**
     * True while a load-more request is pending. It lets an empty page leave the loader untouched
     * during scrolling.
     */
    private boolean IsScroll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_analystview, container, false);
        findViews();
        return view;
    }

    /***
     * This method initialize the member variables.
     */
    private void findViews() {

        analystViewDataList = new ArrayList<AnalystViewDataResponse>();
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.analyst_swipeContainer);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.analyst_recycler);
        //set recycler view
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        lastId = 0;
        FirstTimeLoad = true;
        // Load-more keeps the current list and sets FirstTimeLoad to false, so the response is
        // appended. For example, with 10 items loaded it asks for 10 more starting at lastId 10.
        mlistener = new ScrollListener(layoutManager) {
            @Override
            public void onLoadMore(RecyclerView view, int dx, int dy) {

                FirstTimeLoad = false;
                IsScroll = true;
                UserChatListRequest request = new UserChatListRequest();
                request.setLastID(lastId);
                request.setPageSize(10);
                request.setSearchText(SearchParameter);
                HTTPWebRequest.createJsonRequest(getActivity(), 1012, "http://advisory-api.example/AdvisoryApp/public/index.php/analyst/allanalyst", request, AnalystViewFragment.this, false);

            }
        };

        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);
        pb_loader.getIndeterminateDrawable()
                .setColorFilter(getActivity().getResources().getColor(android.R.color.black),
                        PorterDuff.Mode.MULTIPLY);

        swipeContainer.setColorSchemeResources(R.color.primary);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The refresh request starts at offset 0 with the full-screen loader hidden, since
                // the swipe spinner already shows progress.
                getFragmentListDataFromServer(0, SearchParameter, false);//for swipe show loader request get list when it become 0 then loader not hide.
                swipeContainer.setRefreshing(true);

                // The field is reset only after the request is sent. The request itself was passed
                // 0 directly.
                lastId = 0;
                mlistener.reset(lastId, false);
            }
        });
        mlistener.setSwipeContainer(swipeContainer);
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mlistener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loading starts only when the page becomes visible after resume, not in onCreateView.
        if (isVisibleToUser && isResumed()) {
            IsFragmentVisible = true;
            // A set AnalystRefreshView flag forces a fresh load from offset 0. The flag is then
            // cleared so the forced reload runs once. Otherwise cached data is preferred.
            if (AppConfig.preferenceGetBoolean("AnalystRefreshView", false)) {
                getFragmentListDataFromServer(0, SearchParameter, false);
                AppConfig.preferencePutBoolean("AnalystRefreshView", false);
            } else {
                checkIfDataCached();
            }
        } else {
            IsFragmentVisible = false;
        }
    }


    /**
     * Check if data is stored in cache memory or not
     */
    private void checkIfDataCached() {
        try {
            // A cache hit fills the list with no network request. A miss requests from lastId with
            // the full-screen loader shown.
            if (Reservoir.contains("AnalyticsViewCache")) //do not make network request
            {
                fillAdapterData();
            } else
            {
                getFragmentListDataFromServer(lastId, SearchParameter, true);
            }

        } catch (Exception e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    /****************************************************************************
     * Fill adapter data if data is stored in memory
     ****************************************************************************/
    private void fillAdapterData() {
        try {

            // The TypeToken keeps the generic element type, so the cached JSON is read back as a
            // list of AnalystViewDataResponse.
            Type mType = new TypeToken<List<AnalystViewDataResponse>>() {
            }.getType();

            // Runs only before any adapter exists, so becoming visible again does not rebuild the
            // list. lastId becomes the cached count, so 20 cached items make the next page start
            // at 20.
            if (mAdapter == null) {
                analystViewDataList = Reservoir.get("AnalyticsViewCache", mType);
                isDataStoredInCache = true;
                lastId = analystViewDataList.size();

                mAdapter = new AnalystViewListAdapter(getActivity(), analystViewDataList);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void fragmentBecameVisible() {

    }

    /**
     * This method make webservice call to get list of all analyst
     *
     * @param lastId
     * @param showLoader
     */
    private void getFragmentListDataFromServer(int lastId, String SearchParamter, boolean showLoader) {

        // Starts a fresh empty list and sets FirstTimeLoad so the response replaces the adapter
        // instead of appending. The lastId parameter shadows the field, so the field is not
        // changed here.
        analystViewDataList = new ArrayList<AnalystViewDataResponse>();
        FirstTimeLoad = true;
        if (showLoader) {
            loader_layout.setVisibility(View.VISIBLE);
        } else { //when swipe for refresh the listner not set so show loader not required.
            loader_layout.setVisibility(View.GONE);
        }

        //get list from server on load or when user scroll dowm
        UserChatListRequest request = new UserChatListRequest();
        request.setLastID(lastId);
        request.setPageSize(10);
        request.setSearchText(SearchParamter);
        HTTPWebRequest.createJsonRequest(getActivity(), 1012, "http://advisory-api.example/AdvisoryApp/public/index.php/analyst/allanalyst", request, this, false);

    }

    @Override
    public void NetworkRequestCompleted(int requestId, JsonObject response) {
        Gson gson = new GsonBuilder().create();
        try {
            // The Gson tree is reparsed with org.json so IsSuccess and Data can be read by key.
            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
            if (requestId == 1012) {
                if (jsonResponse.getBoolean("IsSuccess")) {
                    if (!jsonResponse.getJSONObject("Data").toString().isEmpty()) {
                        AnalystViewListResponse analystViewListResponse = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), AnalystViewListResponse.class);
                        analystviewList = analystViewListResponse.getAnalystData();
                        // An empty page changes nothing in the list or the cache.
                        if (analystviewList.size() > 0) {
                            if (analystViewDataList.size() > 0) //data already present, so append the new items
                            {
                                analystViewDataList.addAll(analystviewList);
                            } else // for first time analystViewDataList blank so add data at postion o by adding complete list
                            {
                                // An empty list is replaced by the page's own list object, so
                                // later appends go into that same list.
                                analystViewDataList = analystviewList;
                            }

                            lastId = analystViewDataList.size();
                            loader_layout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            // A fresh load swaps in a new adapter over the list. A load-more only
                            // tells the existing adapter about the added range, which starts at
                            // the old size. For example, with lastId 20 after a page of 10, the
                            // adapter is told of 10 items inserted at position 10.
                            if (FirstTimeLoad) {
                                FirstTimeLoad = false;
                                mRecyclerView.setAdapter(mAdapter = new AnalystViewListAdapter(getActivity(), analystViewDataList));
                            } else {
                                mRecyclerView.scrollToPosition(analystViewDataList.size());
                                mAdapter.notifyItemRangeInserted(lastId - analystviewList.size(), analystviewList.size());
                            }

                            // The whole list, not just the new page, is written to the cache
                            // asynchronously. isDataStoredInCache records whether the write
                            // succeeded.
                            Reservoir.putAsync("AnalyticsViewCache", analystViewDataList, new ReservoirPutCallback() {
                                @Override
                                public void onSuccess() {
                                    isDataStoredInCache = true;
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    isDataStoredInCache = false;
                                }
                            });

                            // IsScroll is cleared and the refresh spinner stopped only after a
                            // non-empty page.
                            IsScroll = false;
                            if (swipeContainer.isRefreshing()) {
                                swipeContainer.setRefreshing(false);
                            }

                        } else if (!IsScroll) {
                            loader_layout.setVisibility(View.GONE);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors, such as a missing IsSuccess or Data key, are logged rather than thrown.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestId, String message) {

    }

    @Override
    public void responseError(int requestId, String message) {

    }

}
