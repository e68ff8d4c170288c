/*
 * Screen that offers either a free trial or a plan purchase. onCreateView loads three typefaces
 * before findViews, which applies them to the labels and makes this fragment the click listener
 * for both buttons. Activating the trial posts the device id as request 1010. Its reply either
 * opens an error dialog with id 2, or stores the trial length and opens a success dialog with id
 * 1. onPositiveButtonClicked then sets the trial preference to true and finishes the activity for
 * id 1, or sets it to false for id 2. Purchase opens PlanActivity, and a plan-list reply for
 * request 1009 is stored in allPlans.
 */
package com.dratelio.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.PlanActivity;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.GetPlansRequest;
import com.dratelio.model.Request.TrialPlanRequest;
import com.dratelio.model.Response.PaymentHistoryResponse;
import com.dratelio.model.Response.PlansListResponse;
import com.dratelio.model.Response.PlansResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrialPlanFragment extends BaseContainerFragment implements ApiResponse, DialogButtonClickListener, View.OnClickListener {
    private static final String TAG = "TrialPlanFragment";
    private View view;
    private LinearLayout btn_activateTrial, btn_purchasePlan;
    private TextView tvActivateTrial, tvPurchasePlan, tvPurchaseDescription, tvTrialDescription, tvWelcome, tvAppName;

    //Font
    private Typeface tfBlackFat, tfRegular, tfBold;

    //Available plans
    private List<PlansResponse> allPlans;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trial_plan, container, false);

        //Set Font Type
        tfBlackFat = Utility.getBlackfat(getActivity());
        tfRegular = Utility.getRalewayRegular(getActivity());
        tfBold = Utility.getRalewayBold(getActivity());

        //Find views
        findViews();

        //Get Arguments
        getArguments();

        return view;

    }

    public void findViews() {
        btn_activateTrial = (LinearLayout) view.findViewById(R.id.btn_activateTrial);
        btn_purchasePlan = (LinearLayout) view.findViewById(R.id.btn_purchasePlan);

        tvActivateTrial = (TextView) view.findViewById(R.id.tvActivateTrial);
        tvActivateTrial.setTypeface(tfRegular);

        tvPurchasePlan = (TextView) view.findViewById(R.id.tvPurchasePlan);
        tvPurchasePlan.setTypeface(tfRegular);

        tvWelcome = (TextView) view.findViewById(R.id.tvWelcome);
        tvWelcome.setTypeface(tfBold);

        tvAppName = (TextView) view.findViewById(R.id.tvAppName);
        tvAppName.setTypeface(tfBlackFat);

        tvPurchaseDescription = (TextView) view.findViewById(R.id.tvPurchaseDescription);
        tvPurchaseDescription.setTypeface(tfBold);

        tvTrialDescription = (TextView) view.findViewById(R.id.tvTrialDescription);
        tvTrialDescription.setTypeface(tfBold);

        // Both buttons route to onClick, which switches on the view id.
        btn_activateTrial.setOnClickListener(this);
        btn_purchasePlan.setOnClickListener(this);

    }


    //region Private Method/s
    private void initializeViewData() {
        GetPlansRequest plansRequest = new GetPlansRequest();
        // The request carries the stored trial flag, which defaults to false when it has never
        // been saved.
        plansRequest.setIsTrial(AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isTrial), false));
        // NetworkRequestCompleted uses id 1009 to recognise the plan-list reply.
        HTTPWebRequest.createJsonRequest(getActivity(), 1009, "http://api.example/advisoryapp/public/index.php/mobileplan/allplanlist", plansRequest, this, true);
    }
    //endregion

    //region Overriden Methods
    @Override
    public void networkError(int i, String s) {
        // Network and server errors only toast the message and change no stored state.
        Utility.showToast(getActivity(), s);
    }

    @Override
    public void responseError(int i, String s) {
        Utility.showToast(getActivity(), s);
    }

    @Override
    public void onPositiveButtonClicked(int i) {
        // Ids 1 and 2 are the ones NetworkRequestCompleted passes to Utility.showDialog, so each
        // OK press maps back to the outcome that opened the dialog.
        if (i == 1) {
            //Sucess with trial period
            AppConfig.preferencePutBoolean(getResources().getString(R.string.preference_isTrial), true);
            //Trial activated, close the screen
            getActivity().finish();
        } else if (i == 2) {
            // Id 2 is the error dialog, so the trial flag is cleared and the screen stays open.
            AppConfig.preferencePutBoolean(getResources().getString(R.string.preference_isTrial), false);
        }
    }

    @Override
    public void onNegativeButtonClicked(int i) {

    }

    @Override
    public void NetworkRequestCompleted(int i, JsonObject jsonObject) {
        Gson gson = new GsonBuilder().create();
        try {
            // The reply is converted to org.json through its string form; a missing key throws
            // JSONException and ends in the catch block.
            JSONObject jsonResponse = new JSONObject(String.valueOf(jsonObject));
            if (i == 1009) {
                if (jsonResponse.getBoolean("IsSuccess")) {
                    // The plans are kept in allPlans, and the log line reads the first plan's day
                    // count.
                    allPlans = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), PlansListResponse.class).getPlanList();
                    Log.d(TAG, "" + allPlans.get(0).getNoOfDays());
                } else {
                    Utility.showToast(getActivity(), jsonResponse.getString("Message"));
                }
            } else if (i == 1010) {
                if (jsonResponse.getBoolean("IsSuccess")) {
                    // Data is parsed before ErrorCode is checked, so a successful reply must still
                    // contain a Data object or JSONException is thrown.
                    PaymentHistoryResponse paymentHistoryResponse = gson.fromJson(jsonResponse.getJSONObject("Data").toString(), PaymentHistoryResponse.class);
                    // A reply marked IsSuccess but carrying ErrorCode 104 is still shown as an
                    // error, through dialog id 2.
                    if (jsonResponse.getInt("ErrorCode") == 104) {
                        Utility.showDialog(getActivity(), getResources().getString(R.string.title_Error), jsonResponse.getString("Message"), getResources().getString(R.string.title_OK), null,
                                this, 2);
                    } else {
                        Log.d(TAG, "" + paymentHistoryResponse.getNoOfDays());
                        // The trial length is stored before the success dialog opens, so it is
                        // saved even if OK is never pressed.
                        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_TrialTime), paymentHistoryResponse.getNoOfDays());
                        Utility.showDialog(getActivity(), getResources().getString(R.string.title_Success), jsonResponse.getString("Message"), getResources().getString(R.string.title_OK), null,
                                this, 1);
                    }
                } else {
                    Utility.showToast(getActivity(), jsonResponse.getString("Message"));
                }
            }
        } catch (JSONException ex) {
            // JSON errors, including missing keys, are only logged through the inherited
            // rootLogger.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(ex)));
        }
    }
    //endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activateTrial:
                TrialPlanRequest request = new TrialPlanRequest();
                // Settings.Secure.ANDROID_ID serves as the key passed to
                // AppConfig.preferenceGetString, with an empty string as the default.
                request.setDeviceID(AppConfig.preferenceGetString(Settings.Secure.ANDROID_ID, ""));
                // The reply is handled in NetworkRequestCompleted under id 1010.
                HTTPWebRequest.createJsonRequest(getActivity(), 1010, "http://api.example/advisoryapp/public/index.php/mobileplan/activatetrial", request, this, true);
                break;

            case R.id.btn_purchasePlan:
                Intent intent = new Intent(getActivity(), PlanActivity.class);
                intent.putExtra("FRAGMENT_TYPE", "PlanList");
                intent.putExtra("TOOLBAR_Transperncey", true);
                startActivity(intent);
                break;
        }
    }
}
