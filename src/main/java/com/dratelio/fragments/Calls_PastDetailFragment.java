/*
 * Shows the past calls of one segment as a list loaded ten rows per request, and lets admins hide
 * a call by long press. Each resume resets the list and asks for the first page under request code
 * 1021, and the scroll listener asks for each later page starting at the row count reached so far.
 * NetworkRequestCompleted handles list pages (1021) and hide replies (1027) by code. Hiding passes
 * through a confirmation dialog (code 6), whose callback sends the request, and a success dialog
 * (code 7), whose callback reloads the list.
 */
package com.dratelio.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.AdminCallListAdapter;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.listners.RecyclerItemClickListener;
import com.dratelio.listners.ScrollListener;
import com.dratelio.model.Request.AddCallRequest;
import com.dratelio.model.Request.CallListRequest;
import com.dratelio.model.Response.AddCallListResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Calls_PastDetailFragment extends BaseContainerFragment implements
        ApiResponse, RecyclerItemClickListener.OnItemClickListener,DialogButtonClickListener {

    private static final String TAG = "Calls_PastDetailFragment";
    private View view;
    private RecyclerView mRecyclerView;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;
    /**
     * Offset sent as LastID on later pages, holding the count of rows loaded rather than a call
     * ID. The first request of a reload sends a literal 0 instead.
     */
    private int lastId;
    /**
     * Segment sent with every request. It comes from the "SegmentID" argument and is 0 when the
     * fragment has no arguments.
     */
    private int SegmentId;
    private TextView tvNoPastCalls;
    private ImageView ivTrialData;
    /**
     * Rows loaded so far. A reload sets an empty list, the first page's list replaces it, and
     * later pages are appended to it.
     */
    private List<AddCallRequest> call_allData;
    private LinearLayoutManager layoutManager;
    private AdminCallListAdapter mAdapter;
    /**
     * Set by a reload and cleared by the first non-empty page or by a scroll request. While it is
     * set, a page builds a new adapter instead of appending.
     */
    private boolean FirstTimeLoad;
    private boolean IsScroll;
    /**
     * Carries the chosen call ID from the long-press menu to the confirmation callback.
     */
    private AddCallRequest hideCallrequest;
    private boolean IsFragmentVisible;
    private ScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calls_pastdetail, container, false);
        if (getArguments() != null) {
            SegmentId = getArguments().getInt("SegmentID");
        }
        findViews();
        return view;
    }

    public void findViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.past_calls_recycler);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(layoutManager);
        tvNoPastCalls=(TextView)view.findViewById(R.id.tvNoPastCalls);
        ivTrialData=(ImageView)view.findViewById(R.id.ivTrialData);

        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);
        pb_loader.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);

        if (mRecyclerView != null) {
            // Kept in a field so the first page of each reload can reset it.
            mRecyclerView.addOnScrollListener(scrollListener = new ScrollListener(layoutManager) {
                @Override
                public void onLoadMore(RecyclerView view, int dx, int dy) {

                    // Later pages repeat the first page's size, search text and segment; only
                    // LastID advances.
                    CallListRequest request = new CallListRequest();
                    request.setLastID(lastId);
                    request.setPageSize(10);
                    request.setSearchText("");
                    request.setSegmentID(SegmentId);
                    // FirstTimeLoad false makes a non-empty response append. An empty response
                    // leaves the rows already shown untouched.
                    FirstTimeLoad = false;
                    IsScroll = true;
                    // The reply comes back under 1021 like a full reload, so FirstTimeLoad tells
                    // the two apart.
                    HTTPWebRequest.createJsonRequest(getActivity(), 1021, "https://calls.example/app/public/index.php/call/gethistorycalls", request, Calls_PastDetailFragment.this, false);
                }
            });
        }
        // Long presses arrive in onItemLongClick through this listener, and taps arrive in the
        // empty onItemClick.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, this));
    }

    /**
     * Starts the list over. Premium users always load, and other users load unless they are on
     * trial and not admin. The trial non-admin case only shows the no-data text and sends nothing.
     * A load clears the rows and the offset and shows the loader in place of the list until the
     * reply comes.
     */
    private void getFragmentListDataFromServer() {
        if (AppConfig.preferenceGetBoolean("IsPremiumUser", false)) {
            lastId = 0;
            FirstTimeLoad = true;
            call_allData = new ArrayList<>();
            loader_layout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            CallListRequest request = new CallListRequest();
            request.setLastID(0);
            request.setPageSize(10);
            request.setSearchText("");
            request.setSegmentID(SegmentId);
            HTTPWebRequest.createJsonRequest(getActivity(), 1021, "https://calls.example/app/public/index.php/call/gethistorycalls", request, this, false);
        } else {
                if(AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isTrial), false)&& !AppConfig.preferenceGetBoolean("IsAdmin", false)){
                    tvNoPastCalls.setVisibility(View.VISIBLE);
                }else {
                    lastId = 0;
                    FirstTimeLoad = true;
                    call_allData = new ArrayList<>();
                    loader_layout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    CallListRequest request = new CallListRequest();
                    request.setLastID(0);
                    request.setPageSize(10);
                    request.setSearchText("");
                    request.setSegmentID(SegmentId);
                    HTTPWebRequest.createJsonRequest(getActivity(), 1021, "https://calls.example/app/public/index.php/call/gethistorycalls", request, this, false);
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so returning to this screen reloads the list from the first
        // page.
        getFragmentListDataFromServer();
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void NetworkRequestCompleted(int requestCode, JsonObject result) {
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject;
        try {
            // The Gson tree is converted through its string form. A missing key or wrong type
            // throws into the catch below.
            jsonObject = new JSONObject(String.valueOf(result));
            switch (requestCode) {
                case 1021:
                    if (jsonObject.getBoolean("IsSuccess")) {
                        if (!jsonObject.getJSONObject("Data").toString().isEmpty()) {
                            AddCallListResponse getCallListResponse = gson.fromJson(jsonObject.getJSONObject("Data").toString(), AddCallListResponse.class);

                            List<AddCallRequest> pageCalls = getCallListResponse.getCallList();
                            if (pageCalls.size() > 0) {
                                tvNoPastCalls.setVisibility(View.GONE);

                                // The first page's list becomes call_allData itself, and later
                                // pages are appended to it.
                                if (call_allData.size() > 0) {
                                    call_allData.addAll(pageCalls);
                                } else {
                                    call_allData = pageCalls;
                                }

                                // Example: pages of 10 and then 3 rows give lastId 10 and then 13.
                                lastId = call_allData.size();
                                // Only the first page builds an adapter over the list and attaches
                                // it to the RecyclerView; later pages tell it of their added rows.
                                loader_layout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                if (FirstTimeLoad) {
                                    FirstTimeLoad = false;
                                    mAdapter = new AdminCallListAdapter(getActivity(), call_allData);
                                    mRecyclerView.setAdapter(mAdapter);
                                    // Restarts the scroll listener's paging state for the newly
                                    // attached list.
                                    scrollListener.reset(0, true);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mRecyclerView.scrollToPosition(call_allData.size());
                                    // Example: with 10 rows shown and a page of 3 added, the size
                                    // is 13 and the insertion is reported at positions 10 to 12.
                                    mAdapter.notifyItemRangeInserted(call_allData.size() - pageCalls.size(), pageCalls.size());
                                }
                                IsScroll = false;
                            }
                            else {
                                // An empty page with no rows shown shows the no-data text. An
                                // empty page after rows are shown (a scroll) changes nothing.
                                if(call_allData.size() == 0){
                                    loader_layout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    tvNoPastCalls.setVisibility(View.VISIBLE);
                                    ivTrialData.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A failed list request hides the loader, shows the no-data text and
                        // toasts the server message when there is one.
                        loader_layout.setVisibility(View.GONE);
                        tvNoPastCalls.setVisibility(View.VISIBLE);
                        // getString throws when "Message" is missing; the catch then hides the
                        // loader again and logs the error.
                        if (!TextUtils.isEmpty(jsonObject.getString("Message"))) {
                            Utility.showToast(getActivity(), jsonObject.getString("Message"));
                        }
                    }
                    break;
                case 1027:
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // The success dialog uses code 7; its OK reloads the list without the call.
                        Utility.showDialog(getActivity(), getActivity().getResources().getString(R.string.title_Success), jsonObject.getString("Message"), getActivity().getResources().getString(R.string.title_OK), getActivity().getResources().getString(R.string.title_CANCEL), this, 7);
                    } else {
                        // A failed hide only toasts the server message; the list stays as it was.
                        Utility.showToast(getActivity(), jsonObject.getString("Message"));
                    }
                    break;
            }
        } catch (Exception e) {
            // Any parse or view error for either code hides the loader and logs the stack trace.
            loader_layout.setVisibility(View.GONE);
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestCode, String error) {
        // Network and response errors hide the loader and are shown as a toast only for the
        // history request.
        if (requestCode == 1021) {
            loader_layout.setVisibility(View.GONE);
            Utility.showToast(getActivity(), error);
        }
    }

    @Override
    public void responseError(int requestCode, String error) {
        if (requestCode == 1021) {
            loader_layout.setVisibility(View.GONE);
            Utility.showToast(getActivity(), error);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Only admins get the menu. Its single entry, index 0, starts hiding the pressed row's
        // call.
        if (AppConfig.preferenceGetBoolean("IsAdmin", false)) {
            final AddCallRequest row_data = mAdapter.getItem(position);
            final CharSequence[] items;
            items = new CharSequence[]{"Delete Call"};
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Make your selection");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {

                        // Only the call ID goes into the hide request.
                        hideCallrequest = new AddCallRequest();
                        hideCallrequest.setCallID(row_data.getCallID());
                        hideCalls();
                    }
                }
            });
            builder.create().show();
        }
    }

    private void hideCalls() {
        // Code 6 routes the user's answer to the button callbacks below.
        Utility.showDialog(getActivity(), getActivity().getResources().getString(R.string.title_hideCall), "Are you sure you want to hide call?", getActivity().getResources().getString(R.string.title_CANCEL), getActivity().getResources().getString(R.string.title_Confirm), this, 6);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == 6) {
            // The hide request is sent only from the negative-button callback for code 6; the
            // other button does nothing here. Its reply returns as code 1027.
            HTTPWebRequest.createJsonRequest(getActivity(), 1027, "https://calls.example/app/public/index.php/call/hidecall", hideCallrequest, this, true);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 7) {
            // Code 7 comes from the hide success dialog. Reloading restarts from offset 0 with a
            // new adapter, so the hidden call is no longer listed if the server leaves it out.
            getFragmentListDataFromServer();
        }
    }
}
