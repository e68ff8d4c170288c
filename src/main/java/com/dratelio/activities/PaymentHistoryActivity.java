/*
 * Shows the user's payment history in a paged list that grows as the user scrolls and can be
 * filtered by a search text. Each request asks the payment history endpoint for 10 rows starting
 * at lastId, and the reply arrives in NetworkRequestCompleted under request id 1018. FirstTimeLoad
 * decides whether a reply attaches a new adapter or extends the shown list. IsScroll tells whether
 * an empty reply came from scrolling past the end, and a submitted search resets the offset and
 * held rows before fetching again.
 */
package com.dratelio.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.adapters.PaymentListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.RecyclerItemClickListener;
import com.dratelio.listners.ScrollListener;
import com.dratelio.model.Request.GetPaymentListRequest;
import com.dratelio.model.Response.PaymentHistoryResponse;
import com.dratelio.model.Response.PaymentListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryActivity extends BaseActivity implements RecyclerItemClickListener.OnItemClickListener,ApiResponse,SearchView.OnQueryTextListener{

    private View view;
    private RecyclerView recycler_history;
    /**
     * data_response holds only the latest page; alldata_response holds every row shown so far and
     * backs the adapter.
     */
    private List<PaymentHistoryResponse> data_response,alldata_response;
    private SearchView searchView = null;
    private PaymentListAdapter mAdapter;
    /**
     * Offset sent as the request's last id; it is set to the count of rows held, so it is 0 for
     * the first page and after a new search.
     */
    private int lastId;
    private TextView tvNohistory;
    /**
     * Search text sent with every request; it is empty until the user types, and it changes on
     * each keystroke but is only fetched on submit.
     */
    private String SearchParameter="";
    private boolean FirstTimeLoad;
    private boolean IsScroll;
    /** Log tag of the class */
    private static final String TAG = PaymentHistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        showBackArrow(true);
        SetToolbarTitle(getResources().getString(R.string.title_activity_payment_history));
        setNavigationDrawer(false);
        findViews();
    }

    /**
     * Handles logic related to all views into this screen...
     */
    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_payment_history, container);

        recycler_history= (RecyclerView) view.findViewById(R.id.payment_history_recycler);
        tvNohistory= (TextView) view.findViewById(R.id.tvNohistory);

        alldata_response=new ArrayList<>();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PaymentHistoryActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recycler_history.setLayoutManager(linearLayoutManager);
        // Loads the next page without a loader and marks it as a scroll, so an empty reply keeps
        // the current list.
        recycler_history.addOnScrollListener(new ScrollListener(linearLayoutManager)
        {

            @Override
            public void onLoadMore(RecyclerView view, int dx, int dy) {
                FirstTimeLoad=false;
                IsScroll=true;
                makeServiceCall(false);
            }
        });


        // The first load shows a loader, and its reply attaches the adapter.
        FirstTimeLoad=true;
        makeServiceCall(true);

    }

    private void makeServiceCall(boolean IsLoader){



        Log.d(TAG, String.valueOf(lastId));

        GetPaymentListRequest paymentListRequest= new GetPaymentListRequest();

        paymentListRequest.setLastID(lastId);
        // Page size 10 matches the threshold in NetworkRequestCompleted that tells a further page
        // from a first one.
        paymentListRequest.setPageSize(10);
        paymentListRequest.setSearchText(SearchParameter);


            // 1018 is the request id passed back to NetworkRequestCompleted, which only handles
            // replies carrying it.
            HTTPWebRequest.createJsonRequest(this, 1018,
                    "https://api.example/AdvisoryApp/public/index.php/mobileplan/paymenthistory", paymentListRequest, PaymentHistoryActivity.this, IsLoader);



    }



    @Override
    public void NetworkRequestCompleted(int apiID, JsonObject responseObj) {
        // The base class gets the reply first; this class then parses it again with org.json to
        // read IsSuccess, Data and Message.
        super.NetworkRequestCompleted(apiID,responseObj);

        Gson pGson = new GsonBuilder().create();

        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(responseObj));
            if (apiID == 1018) {

                if(jsonObject.getBoolean("IsSuccess")){

                    JSONObject jsondata= jsonObject.getJSONObject("Data");

                    PaymentListResponse paymentListResponse=pGson.fromJson(jsondata.toString(),PaymentListResponse.class);

                    data_response= paymentListResponse.getPaymentHistory();

                    if(data_response.size()>0) {

                        // Example: a first page of 10 rows meets an empty list (size 0 < 10), so
                        // it replaces it and lastId becomes 10; a next page of 4 rows meets size
                        // 10, so it is appended, lastId becomes 14 and rows 10 to 13 are reported
                        // as inserted.
                        if(alldata_response.size()>=10)
                            alldata_response.addAll(data_response);
                        else
                            alldata_response=data_response;


                        lastId = alldata_response.size();

                        mAdapter=new PaymentListAdapter(this, alldata_response);
                        recycler_history.setVisibility(View.VISIBLE);
                        tvNohistory.setVisibility(View.GONE);
                        // A first load or new search sets the fresh adapter; later pages notify
                        // the adapter already attached and clear IsScroll.
                        if(FirstTimeLoad) {
                            FirstTimeLoad = false;

                            recycler_history.setAdapter(mAdapter);
                        }
                        else
                        {
                            recycler_history.scrollToPosition(alldata_response.size());
                            recycler_history.getAdapter().notifyItemRangeInserted(lastId - data_response.size(), data_response.size());
                            IsScroll=false;
                        }
                    }
                    else
                    {
                        // An empty first load or search shows the no-history text; an empty page
                        // reached by scrolling leaves the list as it is.
                        if(!IsScroll)
                        {
                            recycler_history.setVisibility(View.GONE);
                            tvNohistory.setVisibility(View.VISIBLE);

                        }
                        else
                            IsScroll=false;

                    }

                }

                else
                {
                    // When IsSuccess is false, the server's Message is shown as a toast and the
                    // list is left unchanged.
                    Utility.showToast(this, jsonObject.getString("Message"));

                }

            }

        } catch (JSONException jsonException) {
            // A reply without the expected fields ends here and is only logged.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(jsonException)));
        }
    }

    /**
     * @see ApiResponse#networkError(int, String)
     */
    @Override
    public void networkError(final int apiID, final String message) {
        super.networkError(apiID,message);
    }

    /**
     * @see ApiResponse#responseError(int, String)
     */
    @Override
    public void responseError(final int apiID, final String message) {
       super.responseError(apiID,message);
    }

    @Override
    public void onItemClick(View view, int position) {



    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /*
     ** Called by the SearchView to share the new query and fetch the new elements
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Setting FirstTimeLoad makes the search result attach a new adapter instead of being
        // treated as a further page. The search starts again from the first row.
        SearchParameter = query;
        FirstTimeLoad=true;
        lastId=0;
        alldata_response=new ArrayList<>();
        makeServiceCall(false);
        // Returning false lets the SearchView also do its default handling of the submit.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Only stores the text; no request is sent until the query is submitted.
        SearchParameter = newText;
        return false;
    }



}
