/*
 * Shows the current calls of one segment as a list loaded ten rows per request, and lets admins
 * edit, update or hide a call by long press. onResume resets the list and asks for the first page,
 * and the scroll listener asks for each later page starting at the row count reached so far.
 * NetworkRequestCompleted tells server replies apart by request code: 1020 for a page, 1027 for a
 * hide and 1046 for the call-views update. Hiding passes through two dialogs, codes 6 and 7. Their
 * button callbacks send the hide request and then reload the list.
 */
package com.dratelio.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.dratelio.activities.AddCallsActivity;
import com.dratelio.activities.UpdateCallActivity;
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

public class Calls_CurrentDetailFragment extends BaseContainerFragment implements
        ApiResponse, RecyclerItemClickListener.OnItemClickListener,DialogButtonClickListener {

    private static final String TAG = "CurrentDetailFragment";
    private View view;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private AdminCallListAdapter mAdapter;
    private RelativeLayout loader_layout;
    private ProgressBar pb_loader;
    private TextView tvCureentCallNoData;
    private ImageView ivTrialData;
    /**
     * Offset sent as LastID, holding the number of rows already loaded rather than a call ID. For
     * example, after pages of 10 and 4 rows it is 14, so the next scroll sends LastID 14.
     */
    private int lastId;
    /**
     * Segment sent with every list request. It comes from the "SegmentID" argument and stays 0
     * when the fragment has no arguments.
     */
    private int SegmentId;
    /**
     * Rows loaded so far. Each full reload sets a new empty list, the first page's list then
     * replaces it, and later pages are added onto it.
     */
    private List<AddCallRequest> call_allData;
    /**
     * Set by a full reload and cleared by its first non-empty page; the scroll listener also
     * clears it before asking for a later page. While it is set, a page builds a new adapter
     * instead of appending.
     */
    private boolean FirstTimeLoad;
    private boolean IsScroll;
    /**
     * Holds the call ID picked for hiding between the long-press menu and the confirmation
     * callback that sends it.
     */
    private AddCallRequest hideCallrequest;
    private boolean IsFragmentVisibleToUser;
    private ScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calls_currentdetail, container, false);
        if (getArguments() != null) {
            SegmentId = getArguments().getInt("SegmentID");
        }
        // findViews also sends the 1046 call-views request, so that request goes out once each
        // time the view is created.
        findViews();
        return view;
    }

    public void findViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.current_calls_recycler);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        tvCureentCallNoData = (TextView) view.findViewById(R.id.tvNoCurrentCalls);
        ivTrialData = (ImageView) view.findViewById(R.id.ivTrialData);
        mRecyclerView.setLayoutManager(layoutManager);

        loader_layout = (RelativeLayout) view.findViewById(R.id.layout_loader);
        pb_loader = (ProgressBar) view.findViewById(R.id.progress_loading);
        pb_loader.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(R.color.primary), PorterDuff.Mode.MULTIPLY);


        // Long presses reach onItemLongClick through this listener, and taps reach the empty
        // onItemClick.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, this));

        if (mRecyclerView != null) {
            // The listener is kept in a field so the first page of each reload can reset it.
            mRecyclerView.addOnScrollListener(scrollListener = new ScrollListener(layoutManager) {
                @Override
                public void onLoadMore(RecyclerView view, int dx, int dy) {

                    // Each later page reuses the first page's size, search text and segment; only
                    // LastID moves on.
                    CallListRequest request = new CallListRequest();
                    request.setLastID(lastId);
                    request.setPageSize(10);
                    request.setSearchText("");
                    request.setSegmentID(SegmentId);
                    // With FirstTimeLoad false, a non-empty response is appended to the list. An
                    // empty response only hides the loader, and the rows already shown stay.
                    FirstTimeLoad = false;
                    IsScroll = true;
                    // The reply comes back under code 1020, the same code as a full reload, so
                    // only FirstTimeLoad tells the two apart.
                    HTTPWebRequest.createJsonRequest(getActivity(), 1020, "https://calls.example/app/public/index.php/call/getcurrentcalls", request, Calls_CurrentDetailFragment.this, false);

                }
            });
        }

        /*****************Updated call views API call**********************/
        HTTPWebRequest.createJsonRequest(getActivity(), 1046, "https://calls.example/app/public/index.php/updatecallviews", "", Calls_CurrentDetailFragment.this, false);

    }

    /**
     * Reloads the list from the start when the user may see calls. Premium users always load;
     * other users load unless they are on trial and not admin. A trial non-admin gets only the
     * no-data text and no request. A load empties call_allData, zeroes lastId and shows the loader
     * in place of the list until the reply comes.
     */
    private void getFragmentListDataFromServer() {
        if (AppConfig.preferenceGetBoolean("IsPremiumUser", false)) {
            lastId = 0;
            FirstTimeLoad = true;
            call_allData = new ArrayList<>();
            loader_layout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            CallListRequest request = new CallListRequest();
            request.setLastID(lastId);
            request.setPageSize(10);
            request.setSearchText("");
            request.setSegmentID(SegmentId);
            HTTPWebRequest.createJsonRequest(getActivity(), 1020, "https://calls.example/app/public/index.php/call/getcurrentcalls", request, this, false);
        } else {
            if (AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isTrial), false) && !AppConfig.preferenceGetBoolean("IsAdmin", false)) {
                tvCureentCallNoData.setVisibility(View.VISIBLE);
            } else {
                lastId = 0;
                FirstTimeLoad = true;
                call_allData = new ArrayList<>();
                loader_layout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                CallListRequest request = new CallListRequest();
                request.setLastID(lastId);
                request.setPageSize(10);
                request.setSearchText("");
                request.setSegmentID(SegmentId);
                HTTPWebRequest.createJsonRequest(getActivity(), 1020, "https://calls.example/app/public/index.php/call/getcurrentcalls", request, this, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the edit or update screens starts the list
        // again from the first page.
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
            IsFragmentVisibleToUser = true;
        } else {
            IsFragmentVisibleToUser = false;
        }
    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject result) {
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject;
        try {
            // The Gson tree is turned into an org.json object through its string form. Any missing
            // key or wrongly typed value throws and lands in the catch below.
            jsonObject = new JSONObject(String.valueOf(result));

            switch (requestCode) {
                case 1020:
                    if (jsonObject.getBoolean("IsSuccess")) {

                        if (!jsonObject.getJSONObject("Data").toString().isEmpty()) {
                            AddCallListResponse getCallListResponse = gson.fromJson(jsonObject.getJSONObject("Data").toString(), AddCallListResponse.class);

                            List<AddCallRequest> pageCalls = getCallListResponse.getCallList();
                            if (pageCalls.size() > 0) {

                                tvCureentCallNoData.setVisibility(View.GONE);
                                ivTrialData.setVisibility(View.GONE);

                                // The first page's list becomes call_allData itself, and later
                                // pages are added onto it.
                                if (call_allData.size() > 0) {
                                    call_allData.addAll(pageCalls);
                                } else {
                                    call_allData = pageCalls;
                                }

                                // Example: a first page of 10 rows gives lastId 10, and a later
                                // page of 4 rows gives 14.
                                lastId = call_allData.size();
                                loader_layout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // Only the first page builds an adapter over the list and attaches it
                                // to the RecyclerView. getItem in the long-press handler reads from
                                // that list; later pages tell the adapter of their added rows.
                                if (FirstTimeLoad) {
                                    FirstTimeLoad = false;
                                    mAdapter = new AdminCallListAdapter(getActivity(), call_allData);
                                    mRecyclerView.setAdapter(mAdapter);
                                    // Resets the scroll listener's paging state for the newly
                                    // attached list.
                                    scrollListener.reset(0, true);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Example: with 10 rows shown and a page of 4 added, the size
                                    // is 14 and the insert covers positions 10 to 13.
                                    mRecyclerView.scrollToPosition(call_allData.size());
                                    mAdapter.notifyItemRangeInserted(call_allData.size() - pageCalls.size(), pageCalls.size());
                                }
                                IsScroll = false;
                            } else {
                                // An empty page after rows are shown (a scroll) just hides the
                                // loader. With no rows shown it shows the no-data text in place of
                                // the list.
                                if (call_allData.size() == 0) {
                                    loader_layout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    tvCureentCallNoData.setVisibility(View.VISIBLE);
                                    ivTrialData.setVisibility(View.GONE);
                                } else {
                                    loader_layout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A failed page hides the loader but leaves the list, or its absence, as
                        // it was, and shows no message.
                        loader_layout.setVisibility(View.GONE);
                    }
                    break;

                case 1027:
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // The success dialog uses code 7; its OK reloads the list without the call.
                        Utility.showDialog(getActivity(), getActivity().getResources().getString(R.string.title_Success), jsonObject.getString("Message"), getActivity().getResources().getString(R.string.title_OK), getActivity().getResources().getString(R.string.title_CANCEL), this, 7);
                    } else {
                        // A failed hide shows the server message and hides the loader; the list
                        // stays unchanged.
                        Utility.showToast(getActivity(), jsonObject.getString("Message"));
                        loader_layout.setVisibility(View.GONE);
                    }
                    break;

                /*****************Updated call views API call**********************/
                case 1046:
                    // The call-views update shows something only when it fails, as a toast of the
                    // server message.
                    if (!jsonObject.getBoolean("IsSuccess")) {
                        Utility.showToast(getActivity(), jsonObject.getString("Message"));
                    }
                    break;

            }
        } catch (Exception e) {
            // Any parse or view error in a reply ends up here, whatever the request code. The
            // loader is hidden and the stack trace is logged.
            loader_layout.setVisibility(View.GONE);
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestCode, String error) {
        // Only list errors change the view; errors of the hide and call-views requests are ignored
        // here.
        if (requestCode == 1020) {
            loader_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void responseError(int requestCode, String error) {
        if (requestCode == 1020) {
            loader_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Only admins get the menu, so for other users a long press does nothing. Index 0 opens
        // AddCallsActivity and index 1 opens UpdateCallActivity, both in edit mode with the row
        // under "UserDataModel" inside the "UserData" bundle. Index 2 starts hiding.
        if (AppConfig.preferenceGetBoolean("IsAdmin", false)) {
            final AddCallRequest row_data = mAdapter.getItem(position);
            final CharSequence[] items;
            items = new CharSequence[]{"Edit item", "Update status", "Delete Call"};
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Make your selection");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, which + "");
                    if (which == 0) {
                        Intent intent = new Intent(getActivity(), AddCallsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UserDataModel", row_data);
                        intent.putExtra("UserData", bundle);
                        intent.putExtra("isEditMode", true);
                        startActivity(intent);
                    }
                    else if (which == 1) {
                        Intent intent = new Intent(getActivity(), UpdateCallActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UserDataModel", row_data);
                        intent.putExtra("UserData", bundle);
                        intent.putExtra("isEditMode", true);
                        startActivity(intent);
                    } else if (which == 2) {
                        // Only the call ID is copied into the hide request, which waits in the
                        // field until the confirmation callback sends it.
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
        // Dialog code 6 routes the user's answer to the button callbacks below.
        Utility.showDialog(getActivity(), getActivity().getResources().getString(R.string.title_hideCall), "Are you sure you want to hide call?", getActivity().getResources().getString(R.string.title_CANCEL), getActivity().getResources().getString(R.string.title_Confirm), this, 6);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == 6) {
            // The hide request goes out only from the negative-button callback for code 6; the
            // other button of that dialog does nothing here. Its reply returns as code 1027.
            HTTPWebRequest.createJsonRequest(getActivity(), 1027, "https://calls.example/app/public/index.php/call/hidecall", hideCallrequest, this, true);
        }

    }

    /**
     * Code 7 (hide succeeded) reloads the list.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 7) {
            // Same reload as onResume: the offset goes back to 0 and the first page builds a new
            // adapter.
            getFragmentListDataFromServer();
        }

    }
}
