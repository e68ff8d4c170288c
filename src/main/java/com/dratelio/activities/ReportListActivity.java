/*
 * Loads reports from the server ten at a time into a RecyclerView and opens a report's details
 * when it is tapped. onCreate requests the first page with a progress indicator, and the scroll
 * listener requests later pages without one; each request asks for the rows after those already
 * held. Replies with code 1026 add their page to reportList, and any other code goes to the base
 * class. After each report reply, the empty-list text shows if no report has been loaded.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.adapters.ReportListAdapter;
import com.dratelio.listners.AdapterData;
import com.dratelio.listners.RecyclerRowItemClickListener;
import com.dratelio.listners.ScrollListener;
import com.dratelio.model.Request.UserChatListRequest;
import com.dratelio.model.Response.NewsFeedDataResponse;
import com.dratelio.model.Response.NewsFeedListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of reports; a report opens its details.
 */
public class ReportListActivity extends BaseActivity implements RecyclerRowItemClickListener {

    private static final String URL_NEWS_LIST = "https://advisory-api.example/AdvisoryApp/public/index.php/mobileplan/newslist";
    private View view;
    private RecyclerView mRecyclerView;
    private TextView tvNoReports;
    private ReportListAdapter mAdapter;
    private List<NewsFeedDataResponse> reportList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        SetToolbarTitle("Reports");
        setNavigationDrawer(false);
        findViews();
        getReportsFromServer(true);
    }

    private void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_report_list, container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_reports);
        tvNoReports = (TextView) view.findViewById(R.id.tv_no_reports);
        tvNoReports.setTypeface(Utility.getRalewayRegular(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ReportListAdapter(this, reportList);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new ScrollListener(layoutManager) {
            @Override
            public void onLoadMore(RecyclerView recyclerView, int dx, int dy) {
                getReportsFromServer(false);
            }
        });
    }

    private void getReportsFromServer(boolean showProgress) {
        UserChatListRequest request = new UserChatListRequest();
        // The offset is the number of reports already held: with 20 loaded, the request asks for
        // the rows after 20, with a page size of 10.
        request.setLastID(reportList.size());
        request.setPageSize(10);
        request.setSearchText("");
        request.setReport(1);
        // Code 1026 tags this request, and NetworkRequestCompleted uses it to tell report pages
        // apart from replies the base class handles.
        HTTPWebRequest.createJsonRequest(this, 1026, URL_NEWS_LIST, request, this, showProgress);
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        if (requestCode != 1026) {
            super.NetworkRequestCompleted(requestCode, response);
            return;
        }
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
            if (jsonResponse.getBoolean("IsSuccess")) {
                List<NewsFeedDataResponse> page = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), NewsFeedListResponse.class).getNewsList();
                // A null or empty page leaves the list and the adapter as they were.
                if (page != null && page.size() > 0) {
                    // New rows go after the existing ones: with 20 held and a page of 7, rows 20
                    // to 26 are inserted and announced as one range.
                    int start = reportList.size();
                    reportList.addAll(page);
                    mAdapter.notifyItemRangeInserted(start, page.size());
                }
            } else {
                // A reply whose IsSuccess is false shows its Message as a toast and adds nothing.
                Utility.showToast(this, jsonResponse.getString("Message"));
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed is logged and leaves the list as it was.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
        // Runs after every 1026 reply, whether it succeeded or not, so the empty text shows only
        // while no report has loaded.
        tvNoReports.setVisibility(reportList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterData data) {
        // Type 4 marks a report tap, and other types and negative positions are ignored; the
        // tapped report's ID goes to ReportDetailsActivity as news_id.
        if (data.getType() == 4 && data.getPosition() >= 0) {
            Intent intent = new Intent(this, ReportDetailsActivity.class);
            intent.putExtra("news_id", mAdapter.getItem(data.getPosition()).getID());
            startActivity(intent);
        }
    }
}
