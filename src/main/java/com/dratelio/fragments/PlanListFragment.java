/*
 * Lists the available plans in a two-column grid and starts a purchase for the plan the user taps.
 * The plan list request (code 1009) carries the trial flag from preferences, and its response
 * fills the grid. A tap stores the plan's id and sends a mobile verification check (code 1028).
 * When that check succeeds, the purchase page opens in PdfViewerActivity for the stored id;
 * otherwise an error dialog is shown. The Buy Now button only shows an information dialog, and
 * every dialog callback does nothing.
 */
package com.dratelio.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.PdfViewerActivity;
import com.dratelio.adapters.PlanListAdapter;
import com.dratelio.customviews.RecyclerSpaceItemDecoration;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.listners.RecyclerItemClickListener;
import com.dratelio.model.Request.GetPlansRequest;
import com.dratelio.model.Response.PlansListResponse;
import com.dratelio.model.Response.PlansResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanListFragment extends BaseContainerFragment implements ApiResponse, DialogButtonClickListener, RecyclerItemClickListener.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "PlanListFragment";

    private View view;
    /**
     * Plan chosen by the latest tap; it is read when the verification response arrives, so after
     * two quick taps the later plan is the one opened.
     */
    private int PlanID;
    private List<PlansResponse> allPlans;
    private Typeface tfRegular;

    private PlanListAdapter mAdapter;
    private RecyclerView recycler_plans;
    private Button btnBuyNow;

    public PlanListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan_list, container, false);
        // Loaded before findViews because that method applies the typeface to the button.
        tfRegular = Utility.getRalewayRegular(getActivity());
        findViews();
        // Must follow findViews, which is where btnBuyNow is looked up.
        btnBuyNow.setOnClickListener(this);
        return view;
    }

    public void findViews() {
        recycler_plans = (RecyclerView) view.findViewById(R.id.plans_recycler);
        btnBuyNow = (Button) view.findViewById(R.id.btnBuyNow);
        btnBuyNow.setTypeface(tfRegular);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.scrollToPosition(0);

        recycler_plans.setLayoutManager(gridLayoutManager);
        recycler_plans.addItemDecoration(new RecyclerSpaceItemDecoration(getActivity(), R.dimen.grid_item_space));
        // Taps on grid items reach onItemClick through this touch listener rather than through the
        // adapter.
        recycler_plans.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_plans, this));

        initializeViewData();
    }

    private void initializeViewData() {

        GetPlansRequest getPlansRequest = new GetPlansRequest();
        // Trial status defaults to false when the preference has never been stored.
        getPlansRequest.setIsTrial(AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isTrial), false));
        HTTPWebRequest.createJsonRequest(getActivity(), 1009, "http://advisory-api.example/AdvisoryApp/public/index.php/mobileplan/allplanlist", getPlansRequest, this, true);
    }

    @Override
    public void networkError(int requestCode, String message) {

    }

    @Override
    public void responseError(int requestCode, String message) {

    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        Gson gson = new GsonBuilder().create();
        try {

            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
            if (requestCode == 1009) {
                if (jsonResponse.getBoolean("IsSuccess")) {
                    // Gson parses the Data object into the plan list; a missing IsSuccess or Data
                    // field throws JSONException, which is only logged.
                    allPlans = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), PlansListResponse.class).getPlanList();
                    if (allPlans.size() > 0) {
                        mAdapter = new PlanListAdapter(getActivity(), allPlans);
                        recycler_plans.setAdapter(mAdapter);
                    } else {
                        // Removing the adapter clears any plans shown before, so an empty reply
                        // leaves an empty grid.
                        recycler_plans.setAdapter(null);
                    }
                } else {
                    Utility.showToast(getActivity(), jsonResponse.getString("Message"));
                }
            } else if (requestCode == 1028) {
                // mobile verification passed, continue to the purchase page
                if (jsonResponse.getBoolean("IsSuccess")) {
                    Intent intent = new Intent(getActivity(), PdfViewerActivity.class);
                    // PlanID here is the value stored by the latest onItemClick, not a value
                    // carried in the response.
                    intent.putExtra("IsLoadPDF", false);
                    intent.putExtra("PlanID", PlanID);
                    intent.putExtra("PageTitle", "Plan Purchase");
                    startActivity(intent);

                } else {
                    // A failed verification shows the server's Message in an error dialog with
                    // code 8, whose callbacks do nothing.
                    Utility.showDialog(getActivity(), getResources().getString(R.string.title_Error),
                            jsonResponse.getString("Message"), getResources().getString(R.string.title_OK),
                            null, this, 8);
                }
            }

        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Relies on the adapter being set, which holds once a non-empty plan list has arrived,
        // since only then does the grid have items to tap.
        PlanID = mAdapter.getItem(position).getPlanID();
        // The verification request carries an empty body, and its response is handled under code
        // 1028.
        HTTPWebRequest.createJsonRequest(getActivity(), 1028, "http://advisory-api.example/AdvisoryApp/public/index.php/checkmobileverification", "", this, true);

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuyNow:
                // Code 10 reaches the empty dialog callbacks, so the button only informs the user
                // and starts no purchase.
                Utility.showDialog(getActivity(),
                        getResources().getString(R.string.str_buy_title),
                        getResources().getString(R.string.str_buy_message),
                        getResources().getString(R.string.title_OK),
                        null, this, 10);
                break;
            default:
                break;
        }
    }
}
