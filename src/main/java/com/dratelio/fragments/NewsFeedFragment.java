/*
 * Shows a paged news list in a vertical RecyclerView, loading ten items per request from the news
 * list endpoint under request code 1026. Every resume and every pull-to-refresh resets the offset
 * to zero and asks for a fresh first page. The scroll listener asks for the next page from the
 * current offset when the end of the list is reached. All responses arrive in
 * NetworkRequestCompleted, which appends the page to the accumulated list and moves the offset to
 * the list's size. It then either builds a new adapter or announces the inserted range, depending
 * on the FirstTimeLoad flag set by whichever call made the request.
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
import android.widget.TextView;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dratelio.R;
import com.dratelio.adapters.NewsFeedListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.ScrollListener;
import com.dratelio.listners.ViewSwipeListener;
import com.dratelio.model.Request.UserChatListRequest;
import com.dratelio.model.Response.NewsFeedDataResponse;
import com.dratelio.model.Response.NewsFeedListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedFragment extends BaseContainerFragment implements ViewSwipeListener, ApiResponse {

    private SwipeRefreshLayout swipeContainer;
    private LinearLayoutManager layoutManager;
    private View view;
    /**
     * Latest page parsed from a response; it is merged into newsFeedDataList and is not shown on
     * its own.
     */
    private List<NewsFeedDataResponse> newsFeedList;
    /**
     * Accumulated items backing the adapter; a reset replaces it with a new empty list, and the
     * first non-empty page is taken over as this list itself rather than appended.
     */
    private List<NewsFeedDataResponse> newsFeedDataList;


    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView tvCureentCallNoData;
    private String SearchParameter = "";
    /**
     * Paging offset sent as LastID; after each non-empty page it is set to the number of items
     * held, so after two pages of ten it is 20, and refresh and resume return it to 0.
     */
    private int lastId;
    /**
     * IsScroll marks a request started by scrolling, which keeps the list visible when that page
     * comes back empty; FirstTimeLoad marks that the next non-empty page must build a new adapter
     * instead of announcing an insert.
     */
    private boolean IsScroll, FirstTimeLoad;
    private boolean IsFragmentVisible;
    private ScrollListener mlistener;
    private boolean isDataStoredInCache;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;

    private static final String TAG = "NewsFeedFragment";

    public NewsFeedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newsfeed, container, false);
        findViews();
        return view;
    }

    private void findViews() {
        // Created here so the size checks in the response handler have a list even before any
        // reset.
        newsFeedDataList = new ArrayList<>();
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.newsfeed_swipeContainer);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.newsfeed_recycler);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tvCureentCallNoData = (TextView) view.findViewById(R.id.tvNoCurrentCalls);

        mRecyclerView.setLayoutManager(layoutManager);
        // loads the next page when the list is scrolled to its end
        mlistener = new ScrollListener(layoutManager) {
            @Override
            public void onLoadMore(RecyclerView view, int dx, int dy) {
                // Built like the reset request but from the current offset, and clearing
                // FirstTimeLoad makes the response append to the existing adapter.
                UserChatListRequest userChatRequest = new UserChatListRequest();
                userChatRequest.setLastID(lastId);
                userChatRequest.setPageSize(10);
                userChatRequest.setSearchText(SearchParameter);
                FirstTimeLoad = false;
                IsScroll = true;
                HTTPWebRequest.createJsonRequest(getActivity(), 1026, "https://advisory-api.example/AdvisoryApp/public/index.php/mobileplan/newslist", userChatRequest, NewsFeedFragment.this, true);
            }
        };
        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);
        pb_loader.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);
        swipeContainer.setColorSchemeResources(R.color.primary);

        //setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing resetList true empties the held list and sets FirstTimeLoad, so the
                // response rebuilds the adapter from the first page; lastId and the scroll
                // listener then go back to offset 0 so paging restarts from the top.
                getFragmentListDataFromServer(0, SearchParameter, true);
                swipeContainer.setRefreshing(true);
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
    public void onPause() {
        super.onPause();
        if (swipeContainer != null) {
            // Stops any running refresh animation so the spinner is not left showing when the
            // fragment comes back.
            swipeContainer.setRefreshing(false);
            swipeContainer.destroyDrawingCache();
            swipeContainer.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards the held pages and reloads from offset 0, so returning to this
        // screen shows a fresh first page.
        lastId = 0;
        mlistener.reset(lastId, false);
        getFragmentListDataFromServer(lastId, SearchParameter, true);
    }

    /**
     * Uses the list stored under NewsFeedCache when the cache holds that key, otherwise asks the
     * server for a reset first page; any exception is only logged.
     */
    private void checkIfDataCached() {
        try {
            if (Reservoir.contains("NewsFeedCache")) {
                fillAdapterData();
            } else {
                getFragmentListDataFromServer(lastId, SearchParameter, true);
            }
        } catch (Exception e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    /**
     * Maps a zero-based month index to the default locale's month name, for example 0 to January
     * in English, and returns "wrong" for any index outside 0 to 11.
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }

    /**
     * Records in IsFragmentVisible whether the fragment is currently shown to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            IsFragmentVisible = true;
        } else {
            IsFragmentVisible = false;
        }
    }

    private void fillAdapterData() {
        try {
            // Only builds an adapter when none exists, so an adapter already created from server
            // data is not replaced by cached data.
            if (mAdapter == null) {
                // The anonymous TypeToken subclass keeps the generic element type, so the cached
                // data is read back as NewsFeedDataResponse items.
                newsFeedDataList = Reservoir.get("NewsFeedCache", new TypeToken<List<NewsFeedDataResponse>>() {
                }.getType());
                isDataStoredInCache = true;
                mAdapter = new NewsFeedListAdapter(getActivity(), newsFeedDataList);
                mRecyclerView.setAdapter(mAdapter);
            }
        } catch (Exception e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    /**
     * Starts a page request from the given offset; with resetList true it also drops the held
     * items and flags the response to build a new adapter.
     */
    private void getFragmentListDataFromServer(int lasstItemId, String searchText, boolean resetList) {
        if (resetList) {
            newsFeedDataList = new ArrayList<>();
            FirstTimeLoad = true;
        }
        UserChatListRequest userChatRequest = new UserChatListRequest();
        userChatRequest.setLastID(lasstItemId);
        userChatRequest.setPageSize(10);
        userChatRequest.setSearchText(searchText);
        HTTPWebRequest.createJsonRequest(getActivity(), 1026, "https://advisory-api.example/AdvisoryApp/public/index.php/mobileplan/newslist", userChatRequest, this, true);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        Gson gson = new GsonBuilder().create();
        try {

            // The Gson tree is turned into text and reparsed with org.json; a missing IsSuccess or
            // Data field throws JSONException, which skips every UI update.
            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
            if (requestCode == 1026) {
                if (jsonResponse.getBoolean("IsSuccess") && !jsonResponse.getJSONObject("Data").toString().isEmpty()) {
                    newsFeedList = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), NewsFeedListResponse.class).getNewsList();
                    // The empty message appears only when nothing is held and nothing arrived; an
                    // empty page after earlier pages leaves the list as it is.
                    if (newsFeedList.size() == 0 && newsFeedDataList.size() == 0) {
                        tvCureentCallNoData.setVisibility(View.VISIBLE);
                    }
                    if (newsFeedList.size() > 0) {
                        if (newsFeedDataList.size() > 0) {
                            newsFeedDataList.addAll(newsFeedList);
                            tvCureentCallNoData.setVisibility(View.GONE);
                        } else {
                            newsFeedDataList = newsFeedList;
                            tvCureentCallNoData.setVisibility(View.GONE);
                        }
                        // The offset becomes the count held: with 10 items held and 10 new, lastId
                        // is 20.
                        lastId = newsFeedDataList.size();
                        loader_layout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (FirstTimeLoad) {
                            FirstTimeLoad = false;
                            // A reset page gets a fresh adapter over the new list, because the old
                            // adapter still refers to the list that was replaced.
                            mRecyclerView.setAdapter(mAdapter = new NewsFeedListAdapter(getActivity(), newsFeedDataList));
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerView.scrollToPosition(newsFeedDataList.size());
                            // The new items start right after the old ones: with lastId 20 and a
                            // page of 10, positions 10 through 19 are announced as inserted.
                            mAdapter.notifyItemRangeInserted(lastId - newsFeedList.size(), newsFeedList.size());
                        }
                        swipeContainer.setRefreshing(false);
                        IsScroll = false;
                    } else {
                        swipeContainer.setRefreshing(false);
                        // An empty first or refreshed page hides both the loader and the list,
                        // while an empty page from scrolling leaves the loaded items on screen.
                        if (!IsScroll) {
                            loader_layout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fragmentBecameVisible() {

    }

    @Override
    public void networkError(int requestCode, String message) {

    }

    @Override
    public void responseError(int requestCode, String message) {

    }

}
