/*
 * Lists all calls in pages of ten, with a floating button that opens AddCallsActivity. Each
 * onResume starts over through getListDataFromServer, which clears the list and asks for the first
 * page; when the ScrollListener calls onLoadMore, the next page is requested from the offset in
 * lastId. Both requests use code 1019, and NetworkRequestCompleted tells the first page from later
 * ones by FirstTimeLoad: the first builds the adapter, later ones append and notify only the
 * inserted range. The loader stays visible until a reply arrives.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.adapters.AdminCallListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.RecyclerItemClickListener;
import com.dratelio.listners.ScrollListener;
import com.dratelio.model.Request.AddCallRequest;
import com.dratelio.model.Request.UserChatListRequest;
import com.dratelio.model.Response.AddCallListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallsListActivity extends BaseActivity implements ApiResponse, RecyclerItemClickListener.OnItemClickListener {
    private static final String TAG = "AnalystViewListActivity";

    private View view;
    private RecyclerView allCalls_recycler;
    private FrameLayout layout_data;
    private LinearLayoutManager layoutManager;
    private FloatingActionButton fab_addCall;
    private AdminCallListAdapter mAdapter;
    /**
     * Every call loaded since the last reset; the adapter is built from this list and later pages
     * are appended to it.
     */
    private List<AddCallRequest> call_allData;
    private boolean IsScroll;
    /**
     * Offset sent as LastID with the next page request: the number of calls already loaded, not an
     * id from the data.
     */
    private int lastId;
    /**
     * True until the first page reply is handled; decides between creating the adapter and
     * appending to it.
     */
    private boolean FirstTimeLoad;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;
    private ScrollListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetToolbarTitle(getResources().getString(R.string.title_activity_calls_list));
        showBackArrow(true);
        setNavigationDrawer(false);

        getIntentData(getIntent());
        findViews();
    }

    public void findViews() {

        view = LayoutInflater.from(this).inflate(R.layout.activity_callslist, container);
        layout_data = (FrameLayout) view.findViewById(R.id.layout_data);
        allCalls_recycler = (RecyclerView) view.findViewById(R.id.allCalls_recycler);
        fab_addCall = (FloatingActionButton) view.findViewById(R.id.fab_add_call);
        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);
        // Declares that adapter content changes do not change the RecyclerView's own size, so it
        // can skip a full relayout on inserts.
        allCalls_recycler.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(CallsListActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        allCalls_recycler.setLayoutManager(layoutManager);

        // MULTIPLY with black tints the spinner's indeterminate drawable black.
        pb_loader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);

        if (allCalls_recycler != null) {

            allCalls_recycler.addOnScrollListener(scrollListener = new ScrollListener(layoutManager) {
                @Override
                public void onLoadMore(RecyclerView view, int dx, int dy) {
                    // Uses the same request shape and page size as the first load; only LastID
                    // differs.
                    UserChatListRequest request = new UserChatListRequest();
                    request.setLastID(lastId);
                    request.setPageSize(10);
                    request.setSearchText("");

                    // Clearing FirstTimeLoad makes the reply append to the existing list instead
                    // of rebuilding the adapter.
                    FirstTimeLoad = false;
                    IsScroll = true;
                    HTTPWebRequest.createJsonRequest(CallsListActivity.this, 1019, "https://advisory.example/AdvisoryApp/public/index.php/call/allcalllist", request, CallsListActivity.this, false);
                }
            });
        }


        fab_addCall.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_2)));
        fab_addCall.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        fab_addCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallsListActivity.this, AddCallsActivity.class);
                startActivity(intent);
            }
        });

        allCalls_recycler.addOnItemTouchListener(new RecyclerItemClickListener(this, allCalls_recycler, this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than only in onCreate fetches the list again each time the screen
        // returns to the foreground, such as after AddCallsActivity closes.
        getListDataFromServer();
    }

    private void getListDataFromServer() {
        layout_data.setVisibility(View.GONE);
        loader_layout.setVisibility(View.VISIBLE);
        // Resetting these three together makes the next reply count as the first page, starting
        // from offset 0.
        lastId = 0;
        FirstTimeLoad = true;
        call_allData = new ArrayList<>();

        UserChatListRequest request = new UserChatListRequest();
        request.setLastID(lastId);
        request.setPageSize(10);
        request.setSearchText("");

        HTTPWebRequest.createJsonRequest(this, 1019, "https://advisory.example/AdvisoryApp/public/index.php/call/allcalllist", request, this, false);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        // The base class sees the reply before this screen parses it.
        super.NetworkRequestCompleted(requestCode, response);

        Gson gson = new GsonBuilder().create();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(String.valueOf(response));

            switch (requestCode) {

                case 1019:

                    if (jsonObj.getBoolean("IsSuccess")) {

                        if (!jsonObj.getJSONObject("Data").toString().isEmpty()) {

                            AddCallListResponse result = gson.fromJson(jsonObj.getJSONObject("Data").toString(), AddCallListResponse.class);

                            List<AddCallRequest> dataList = result.getCallList();

                            // A non-empty page is added; an empty page changes nothing when calls
                            // are already listed, and with none listed the loader is hidden and
                            // the server's Message is toasted.
                            if (dataList.size() > 0) {

                                if (call_allData.size() > 0) {

                                    call_allData.addAll(dataList);

                                } else {

                                    // On an empty list the first page becomes the list itself, so
                                    // the adapter created below and later addAll calls work on the
                                    // same list.
                                    call_allData = dataList;
                                }

                                // For example, two pages of ten give 20, which the next request
                                // sends as its offset.
                                lastId = call_allData.size();

                                loader_layout.setVisibility(View.GONE);
                                layout_data.setVisibility(View.VISIBLE);

                                if (FirstTimeLoad) {
                                    FirstTimeLoad = false;
                                    mAdapter = new AdminCallListAdapter(this, call_allData);
                                    allCalls_recycler.setAdapter(mAdapter);
                                    // The scroll listener is reset because the adapter was just
                                    // replaced by the first page.
                                    scrollListener.reset(0, true);
                                    mAdapter.notifyDataSetChanged();

                                } else {
                                    // The inserted range starts at the old size: with 10 calls
                                    // listed and 10 new ones, items 10 to 19 are inserted and the
                                    // view scrolls to item 10.
                                    allCalls_recycler.scrollToPosition(call_allData.size() - dataList.size());
                                    mAdapter.notifyItemRangeInserted(call_allData.size() - dataList.size(), dataList.size());
                                }

                                // Marks the paged load as handled; it is set true when onLoadMore
                                // sends its request.
                                IsScroll = false;

                            } else if (call_allData.size() == 0){
                                loader_layout.setVisibility(View.GONE);
                                layout_data.setVisibility(View.VISIBLE);
                                Utility.showToast(this, jsonObj.getString("Message"));
                            }

                        } else {
                            loader_layout.setVisibility(View.GONE);
                            layout_data.setVisibility(View.VISIBLE);
                        }


                    } else {
                        loader_layout.setVisibility(View.GONE);
                        layout_data.setVisibility(View.VISIBLE);
                        Utility.showToast(this, jsonObj.getString("Message"));
                    }
                    break;

            }

        } catch (JSONException ex) {
            // Parse failures are only printed to the log, leaving the loader and list in whatever
            // state they were.
            ex.printStackTrace();
        }
    }

    @Override
    public void networkError(int requestCode, String errorCode) {
        super.networkError(requestCode, errorCode);
    }

    @Override
    public void responseError(int requestCode, String errorCode) {
        super.responseError(requestCode, errorCode);
    }

    private void getIntentData(Intent intent) {

    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
