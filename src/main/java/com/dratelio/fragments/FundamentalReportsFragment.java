/*
 * Shows a paged list of fundamental reports in a RecyclerView with swipe-to-refresh. Results come
 * from request 1014 and are kept in a Reservoir disk cache under "FundamentalViewCache". When the
 * fragment becomes visible it either fetches from the server, if a refresh preference flag is set,
 * or loads the cached list. Scrolling to the end asks for the next page of 10 using the current
 * item count as the offset. NetworkRequestCompleted either builds a new adapter or appends to the
 * current one, depending on FirstTimeLoad. After each page it rewrites the cache with the whole
 * accumulated list.
 */
package com.dratelio.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.dratelio.adapters.FundamentalReportsListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.ScrollListener;
import com.dratelio.listners.ViewSwipeListener;
import com.dratelio.model.Request.UserChatListRequest;
import com.dratelio.model.Response.FundamentalReportsDataResponse;
import com.dratelio.model.Response.FundamentalReportsListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment receives server replies through ApiResponse, so NetworkRequestCompleted runs for
 * both the first-page request and the load-more request.
 */
public class FundamentalReportsFragment extends BaseContainerFragment implements ApiResponse,ViewSwipeListener {
    View view;
    private static final String TAG = "FReportsFragment" ;

    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Holds only the page parsed from the latest response, while fundamentalReportsDataList holds
     * every item shown so far and backs the adapter.
     */
    private List<FundamentalReportsDataResponse> fundamentalReportsList;
    private List<FundamentalReportsDataResponse> fundamentalReportsDataList;
    private ScrollListener mlistener;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;
    private Context ctx;
    /**
     * True while a load-more request is outstanding, and set back to false once a non-empty page
     * arrives.
     */
    private boolean IsScroll;
    /**
     * Number of items loaded so far, sent as LastID so the server returns the items after them.
     */
    private int lastId;
    private boolean IsFragmentVisibleToUser = false;
    /**
     * When true, the next response replaces the adapter; when false, it is appended to the current
     * adapter.
     */
    private boolean FirstTimeLoad;
    private boolean isDataStoredInCache;
    private String SearchParameter="";


    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fundamental_reports, container, false);

        ctx=getActivity();
        findViews();
        return view;
    }

    private void findViews() {
        /**** generate and initialize data list ****/
        fundamentalReportsDataList=new ArrayList<>();
        //init swipe reresh layout
        swipeContainer= (SwipeRefreshLayout) view.findViewById(R.id.fundamental_swipeContainer);
        //init RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fundamental_reports_recycler);
        // Lets RecyclerView skip re-measuring itself when items are inserted, since the list size
        // does not change its own size.
        mRecyclerView.setHasFixedSize(true);

        loader_layout=(RelativeLayout)view.findViewById(R.id.layout_loader);
        pb_loader=(ProgressBar)view.findViewById(R.id.progress_loading);
        pb_loader.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(android.R.color.black), PorterDuff.Mode.MULTIPLY);
        // Paging restarts at offset 0 each time the views are rebuilt.
        lastId=0;
        FirstTimeLoad = true;
        //init layout amanager
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        //setting up scroll listener for last item detection
        mlistener = new ScrollListener(layoutManager) {
            @Override
            public void onLoadMore(RecyclerView view, int dx, int dy) {
                /*** detect last item of list****/
                FirstTimeLoad = false;
                IsScroll = true;
                UserChatListRequest loadMoreRequest=new UserChatListRequest();
                loadMoreRequest.setLastID(lastId);
                loadMoreRequest.setPageSize(10);
                loadMoreRequest.setSearchText(SearchParameter);
                HTTPWebRequest.createJsonRequest(getActivity(),1014,"https://advisory.example/AdvisoryApp/public/index.php/fundamental/allfundamentals",loadMoreRequest,FundamentalReportsFragment.this,false);



            }
        };



        swipeContainer.setColorSchemeResources(R.color.primary);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh sends offset 0. getFragmentListDataFromServer resets the list and
                // FirstTimeLoad, so the reply replaces the adapter. The loader stays hidden
                // because the swipe spinner shows progress.
                getFragmentListDataFromServer(0,SearchParameter,false);
                swipeContainer.setRefreshing(true);
                lastId=0;
                // Resets the scroll listener's paging state so that load-more can fire again after
                // a refresh.
                mlistener.reset(lastId, false);
            }
        });
        // The listener receives the swipe container, presumably so it can take the refresh state
        // into account while paging.
        mlistener.setSwipeContainer(swipeContainer);


        if (mRecyclerView != null) {
            /*** enable pagination ****/
            mRecyclerView.addOnScrollListener(mlistener);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            IsFragmentVisibleToUser = true;
            // Another screen can set this flag to force a server reload. It is cleared straight
            // away so that only one visit reloads.
            boolean IsRefresh=AppConfig.preferenceGetBoolean("FundamentalRefreshView", false);
            if(IsRefresh)
            {
                getFragmentListDataFromServer(0,SearchParameter,false);
                AppConfig.preferencePutBoolean("FundamentalRefreshView",false);
            }
            else
            checkIfDataCached();
        }
        else {
            IsFragmentVisibleToUser = false;
        }
    }

    private void checkIfDataCached() {
        try{

            // A cache hit skips the network. Otherwise the first page is fetched with the
            // full-screen loader, because nothing is shown yet.
            if (Reservoir.contains("FundamentalViewCache")) {

                fillAdapterData();
            }
            else {
                getFragmentListDataFromServer(lastId,SearchParameter,true);
            }
        }
        catch(Exception ex)
        {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(ex)));

        }
    }

    private void fillAdapterData() {
        try {
            // Runs only before an adapter exists, so showing the fragment again does not reload
            // the cache or rebuild the list.
            if (mAdapter == null) {
                Type objType = new TypeToken<List<FundamentalReportsDataResponse>>() {
                }.getType();
                fundamentalReportsDataList = Reservoir.get("FundamentalViewCache", objType);
                // Continues paging from the cached item count. For example, 20 cached items make
                // the next load-more ask for LastID 20.
                lastId =fundamentalReportsDataList.size();
                Log.d(TAG, fundamentalReportsDataList.size()+"" );

                mAdapter = new FundamentalReportsListAdapter(getActivity(), fundamentalReportsDataList);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);

            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

        }
    }

    private void getFragmentListDataFromServer(int lastID, String searchParams, boolean IsLoaderShow) {
        // Starting a fresh list and setting FirstTimeLoad means the reply creates a new adapter
        // and does not append to the old one.
        fundamentalReportsDataList=new ArrayList<>();
        FirstTimeLoad = true;
        if(IsLoaderShow)
            loader_layout.setVisibility(View.VISIBLE);
        else
            loader_layout.setVisibility(View.GONE);
        UserChatListRequest loadMoreRequest=new UserChatListRequest();
        loadMoreRequest.setLastID(lastID);
        loadMoreRequest.setPageSize(10);
        loadMoreRequest.setSearchText(searchParams);
        HTTPWebRequest.createJsonRequest(getActivity(),1014,"https://advisory.example/AdvisoryApp/public/index.php/fundamental/allfundamentals",loadMoreRequest,FundamentalReportsFragment.this,false);
    }


    @Override
    public void fragmentBecameVisible() {
    }

    @Override
    public void NetworkRequestCompleted(int requestid, JsonObject response) {
        Gson gson = new GsonBuilder().create();


        try {
            // The Gson tree is re-parsed as org.json so that fields can be read with getBoolean
            // and getJSONObject. A missing field throws JSONException, which is caught below.
            JSONObject responseJson = new JSONObject(String.valueOf(response));
            switch (requestid) {
                //get fundamental reports list
                case 1014:
                    if(responseJson.getBoolean("IsSuccess") && !responseJson.getJSONObject("Data").toString().isEmpty())
                    {
                        // The "Data" object is mapped onto FundamentalReportsListResponse, whose
                        // getFundamentalData gives the page items.
                        FundamentalReportsListResponse fReportsResponse = gson.fromJson(responseJson.getJSONObject("Data").toString(), FundamentalReportsListResponse.class);
                        fundamentalReportsList=fReportsResponse.getFundamentalData();
                        // An empty page changes nothing except hiding the loader, and it does that
                        // only when the request was not a scroll load.
                        if(fundamentalReportsList.size()>0)
                        {

                            // When the list is empty it is replaced by the page list itself, so
                            // afterwards both fields refer to the same list object.
                            if(fundamentalReportsDataList.size()>0)
                            {
                                fundamentalReportsDataList.addAll(fundamentalReportsList);
                            }
                            else
                                fundamentalReportsDataList =fundamentalReportsList;

                            // lastId becomes the new total. For example, 10 existing items plus a
                            // page of 10 gives 20.
                            lastId=fundamentalReportsDataList.size();
                            Log.d(TAG, "-"+fundamentalReportsDataList.size() );

                            loader_layout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The first page after a reset creates the adapter over the
                            // accumulated list. Later pages only notify about the inserted range.
                            if (FirstTimeLoad) {
                                FirstTimeLoad=false;
                                mRecyclerView.setAdapter(mAdapter = new FundamentalReportsListAdapter(getActivity(), fundamentalReportsDataList));
                            } else
                            {
                                mRecyclerView.scrollToPosition(fundamentalReportsDataList.size());
                                // The insert starts at the old size. With lastId 20 and a page of
                                // 10, this notifies items 10 to 19.
                                mAdapter.notifyItemRangeInserted(lastId - fundamentalReportsList.size(), fundamentalReportsList.size());
                            }

                            // The cache is overwritten with the full list after every page, so a
                            // later visit restores every loaded page.
                            Reservoir.putAsync("FundamentalViewCache",  fundamentalReportsDataList,
                                    new ReservoirPutCallback() {
                                        @Override
                                        public void onSuccess() {
                                            //success
                                            isDataStoredInCache=true;
                                        }
                                        @Override
                                        public void onFailure(Exception e) {

                                        }
                                    });
                            // Clears the scroll state and stops the swipe spinner once a non-empty
                            // page has been shown.
                            IsScroll = false;
                            if (swipeContainer.isRefreshing()) {
                                swipeContainer.setRefreshing(false);
                            }

                        }
                        else if (!IsScroll)
                                  loader_layout.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request errors are ignored, so the loader or refresh spinner keeps its current state.
     */
    @Override
    public void responseError(int requestid,String errorMessage) {

    }

    /**
     * Network failures are ignored in the same way as request errors.
     */
    @Override
    public void networkError(int requestid,String errorMessage) {

    }
}
