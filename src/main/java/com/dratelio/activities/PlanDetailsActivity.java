/*
 * Loads the plans for a category passed in the launching intent, lists those that have
 * sub-details, and responds to row clicks. A type 2 click opens a benefits dialog and a type 3
 * click opens a utility dialog. The payment path runs as a chain: fetchTokenAndTransactionID gets
 * an access token and transaction id from the vendor server, then createOrder builds and submits a
 * payment SDK order. startPreCreatedUI opens the SDK payment screen, and onActivityResult hands
 * its ids to checkPaymentStatus. Along the way, accessToken, planID and planSubID carry state
 * between steps, and a single progress dialog field covers each network wait.
 */
package com.dratelio.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.BenefitsAdapter;
import com.dratelio.adapters.PlanDetailsAdapter;
import com.dratelio.listners.AdapterData;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.RecyclerRowItemClickListener;
import com.dratelio.model.Request.PlanDetailsRequest;
import com.dratelio.model.Request.PlanListModel;
import com.dratelio.model.Response.Benefits;
import com.dratelio.model.Response.PlanListDetailsResponse;
import com.dratelio.model.Response.PlanSubDetailsModel;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallback;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the listener for its own JSON request (ApiResponse) and the click listener for the
 * plan list adapter, so both responses and row clicks arrive back in this activity.
 */
public class PlanDetailsActivity extends BaseActivity implements ApiResponse, RecyclerRowItemClickListener {

    private View view;
    /**
     * Static, so the value is shared by every instance and survives past this activity;
     * getIntentData overwrites it only when an intent is present.
     */
    private static int planCategoryID = 0;
    private Typeface tfRegular,tfBold;
    /**
     * Rebuilt from scratch on each successful plan response, holding only plans that have at least
     * one sub-detail.
     */
    private ArrayList<PlanListModel> arrPlanDetails;
    RecyclerView rec_plan_details;
    PlanDetailsAdapter planDetailsAdapter;
    /**
     * The plan behind the most recent type 2 click, read to build the benefits dialog.
     */
    private PlanListModel statusPlanDetails;
    /**
     * Non-cancelable progress dialog shared by the token, order and status steps; each step shows
     * it if needed and dismisses it on the UI thread.
     */
    private ProgressDialog dialog;

    private static final HashMap<String, String> env_options = new HashMap<String, String>();

    static {
        env_options.put("Test", "https://test.instamojo.com/");
        env_options.put("Production", "https://api.instamojo.com/");
    }

    /**
     * Base address for the token, webhook and payment status endpoints, each formed by appending a
     * path to it.
     */
    private String strVendorUrl = "https://vendor-portal.example/AdvisoryApp/";

    private String currentEnv = null;
    /**
     * Set from the token response and read again in checkPaymentStatus, which does nothing while
     * it is still null.
     */
    private String accessToken = null;
    /**
     * planID and planSubID are recorded only after the order is created successfully, so the later
     * status request can send them back to the server.
     */
    private int planID;
    private int planSubID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the category id must be read before the request is sent, and the list
        // view must exist before a response can bind an adapter to it.
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        SetTabToolbarTitle(getResources().getString(R.string.title_activity_plan_details));
        setNavigationDrawer(false);
        getIntentData();
        findviews();
        dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        dialog.setIndeterminate(true);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);
        getPlanDetails();
    }

    private void findviews() {
        // Inflates the layout into the container view, and the list is then looked up inside the
        // inflated view.
        view = LayoutInflater.from(this).inflate(R.layout.activity_plan_details, container);
        rec_plan_details = (RecyclerView) view.findViewById(R.id.rec_plan_details);
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);
    }

    void getIntentData(){
        Intent intent = getIntent();
        if (intent != null){
            // Falls back to 0 when the extra is missing.
            planCategoryID = intent.getIntExtra("plan_cat",0);
        }
    }

    void getPlanDetails(){
        PlanDetailsRequest request = new PlanDetailsRequest();
        request.setPlanCategoryID(planCategoryID);
        Log.e("Plan Category", "" + planCategoryID);
        // Request code 1048 is the value matched in NetworkRequestCompleted, so the two must stay
        // equal.
        HTTPWebRequest.createJsonRequest(this,1048,"https://plans-api.example/AdvisoryApp/public/index.php/getplandetails",request,this,true);
    }

    /**
     *
     * @param req defines request code
     * @param response json data
     */
    @Override
    public void NetworkRequestCompleted(int req, JsonObject response) {
        final Gson gson = new GsonBuilder().create();
        JSONObject jObj;
        try {
            // Converts the Gson tree into an org.json object through its string form. A missing
            // key throws JSONException, which is only printed, so the list is left as it was.
            jObj = new JSONObject(String.valueOf(response));
            switch (req){
                case 1048:
                    // When IsSuccess is false, the server's Message text is shown and the list is
                    // not touched.
                    if (jObj.getBoolean("IsSuccess")) {
                        final PlanListDetailsResponse plans = gson.fromJson(jObj.getJSONObject("Data").toString(), PlanListDetailsResponse.class);

                        arrPlanDetails = new ArrayList<>();

                        // Keeps only plans with a non-null, non-empty sub-detail list. For
                        // example, with three plans where the second has an empty list, the
                        // adapter receives two rows; a null plan list gives an empty adapter.
                        if (plans.getPlanDetails() != null) {
                            for (int i = 0; i < plans.getPlanDetails().size(); i++) {
                                if (plans.getPlanDetails().get(i).getPlanSubDetails() != null && plans.getPlanDetails().get(i).getPlanSubDetails().size() > 0) {
                                    arrPlanDetails.add(plans.getPlanDetails().get(i));
                                }
                            }
                        }

                        // A new adapter and layout manager are created for each response, and the
                        // click listener is attached so row taps reach onItemClick.
                        planDetailsAdapter = new PlanDetailsAdapter(this, arrPlanDetails);
                        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        rec_plan_details.setLayoutManager(mLayoutManager);
                        rec_plan_details.setAdapter(planDetailsAdapter);
                        planDetailsAdapter.setItemClickListener(this);

                    } else {
                        Utility.showToast(this, jObj.getString("Message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterData adapterData) {
        // Turns the plan's benefit strings into Benefits rows one by one, so the row count always
        // equals the array length. For example, ["A", "", "B"] becomes A, No benefits Found, B. A
        // null or empty array opens no dialog.
        if (adapterData.getType() == 2) {
            statusPlanDetails = planDetailsAdapter.getItem(adapterData.getPosition());
            ArrayList<Benefits> benefitses = new ArrayList<>();
            if (statusPlanDetails.getBenefits() != null && statusPlanDetails.getBenefits().length != 0) {
                for (int i = 0; i < statusPlanDetails.getBenefits().length; i++) {
                    if (!TextUtils.isEmpty(statusPlanDetails.getBenefits()[i])) {
                        Benefits b1 = new Benefits();
                        b1.setTitle(statusPlanDetails.getBenefits()[i]);
                        benefitses.add(b1);
                    } else {
                        Benefits b1 = new Benefits();
                        b1.setTitle("No benefits Found");
                        benefitses.add(b1);
                    }
                }
                showDialog(benefitses);
            }
        }
        // Checked separately from type 2 rather than as an else branch, but a single click carries
        // only one type.
        if(adapterData.getType() == 3){
            Utility.showPaytmDialog(this);
        }

    }

    /**
     * Asks the vendor server for a payment access token and transaction id. Plan id, the stored
     * Token preference (empty string if unset) and the payment detail id all go in the URL path.
     * OkHttp runs the callbacks off the main thread, so all UI work is posted with runOnUiThread.
     */
    private void fetchTokenAndTransactionID(final PlanListModel planData, final PlanSubDetailsModel planSubDetailsModel) {

        if (!dialog.isShowing()) {
            dialog.show();
        }

        OkHttpClient client = new OkHttpClient();

        // The POST carries a single empty form field; every parameter travels in the URL.
        FormBody mBody = new FormBody.Builder()
                .add("", "")
                .build();

        String url = strVendorUrl + "public/index.php/getinstamojrequest/" + planData.getPlanID() + "/" + AppConfig.preferenceGetString("Token","") + "/" + planSubDetailsModel.getPaymentDetailID();

        okhttp3.Request request = new Request.Builder()
                .url(url)
                .post(mBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Utility.showToast(PlanDetailsActivity.this, "Failed to fetch the Order Tokens");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as text. A parse failure or a missing key keeps the
                // default message, while a response with an error key shows that value instead.
                String responseString = response.body().string();
                String transactionID = null;
                String errorMessage = "Failed to fetch Order tokens";

                try {

                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.has("error")) {
                        errorMessage = jsonObject.getString("error");
                    } else {
                        // Saved in the field rather than a local variable because
                        // checkPaymentStatus needs the same token after the payment screen
                        // returns.
                        accessToken = jsonObject.getString("access_token");
                        transactionID = jsonObject.getString("transaction_id");
                        errorMessage = null;
                    }

                } catch (JSONException e) {
                    // keep the default error message
                }

                final String finalTransactionID = transactionID;
                final String finalErrorMessage = errorMessage;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (finalErrorMessage != null) {
                            Utility.showToast(PlanDetailsActivity.this, finalErrorMessage);
                            return;
                        }

                        // Reached only when both values were read and errorMessage was cleared.
                        createOrder(accessToken, finalTransactionID, planData, planSubDetailsModel);
                    }
                });
            }
        });
    }

    /**
     * Builds the SDK order from the token, the transaction id, the stored user name, email and
     * mobile (null when unset) and the discounted amount as text. It then attaches the vendor
     * webhook and validates everything locally before sending.
     */
    private void createOrder(String token, String transactionID, final PlanListModel planModel, final PlanSubDetailsModel planSubDetailsModel) {

        String username = AppConfig.preferenceGetString(getResources().getString(R.string.preference_username),null);
        String email = AppConfig.preferenceGetString(getResources().getString(R.string.preference_email),null);
        String phone = AppConfig.preferenceGetString(getResources().getString(R.string.preference_mobile),null);
        String amount = String.valueOf(planSubDetailsModel.getAmountAfterDiscount());
        String purpose = "Test payment for selected plan";

        Order order = new Order(token, transactionID, username, email, phone, amount, purpose);
        String webhook = strVendorUrl + "public/index.php/instamojopwebhook";
        order.setWebhook(webhook);

        // Each failing check shows its own toast, so several can appear together. The method then
        // returns before the progress dialog is shown.
        if (!order.isValid()) {

            if (!order.isValidTransactionID()) {
                Utility.showToast(PlanDetailsActivity.this, "Transaction is Invalid");
            }
            if (!order.isValidRedirectURL()) {
                Utility.showToast(PlanDetailsActivity.this, "Redirection URL is invalid");
            }
            if (!order.isValidWebhook()) {
                Utility.showToast(PlanDetailsActivity.this, "Webhook URL is invalid");
            }
            return;
        }

        // Shown without a check because the token step dismisses it just before calling here.
        dialog.show();

        //Initializing the Order request Call back on which the response is returned
        OrderRequestCallback callback = new OrderRequestCallback() {
            @Override
            public void onFinish(final Order order, final Exception error) {

                // The SDK callback is not assumed to run on the main thread, so dismissal and
                // toasts are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        if (error != null) {
                            if (error instanceof Errors.ConnectionError) {
                                Utility.showToast(PlanDetailsActivity.this, "No internet connection");
                            } else if (error instanceof Errors.ServerError) {
                                Utility.showToast(PlanDetailsActivity.this, "Server Error. Try again");
                            } else if (error instanceof Errors.AuthenticationError) {
                                Utility.showToast(PlanDetailsActivity.this, "Access token is invalid or expired. Please Update the token!!");
                            } else if (error instanceof Errors.ValidationError) {
                                // Only the first failing field is reported. If all three pass,
                                // control falls through to the outer return with no message.
                                Errors.ValidationError validationError = (Errors.ValidationError) error;
                                if (!validationError.isValidTransactionID()) {
                                    Utility.showToast(PlanDetailsActivity.this, "Transaction ID is not Unique");
                                    return;
                                }
                                if (!validationError.isValidRedirectURL()) {
                                    Utility.showToast(PlanDetailsActivity.this, "Redirect url is invalid");
                                    return;
                                }
                                if (!validationError.isValidWebhook()) {
                                    Utility.showToast(PlanDetailsActivity.this, "Webhook url is invalid");
                                    return;
                                }

                            } else {
                                Utility.showToast(PlanDetailsActivity.this, error.getMessage());
                            }

                            return;
                        }


                        // These are stored only on success, just before the payment screen opens,
                        // so onActivityResult can send them to the status check.
                        planID = planModel.getPlanID();
                        planSubID = planSubDetailsModel.getPaymentDetailID();
                        startPreCreatedUI(order);
                    }
                });
            }
        };

        // Sends the order to the payment service; the callback above receives the created order or
        // the error.
        com.instamojo.android.network.Request request = new com.instamojo.android.network.Request(order, callback);
        request.execute();
    }

    private void startPreCreatedUI(Order order) {
        // Request code 9 is what onActivityResult matches to recognise this screen's result.
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);
        startActivityForResult(intent, 9);
    }

    /*
    @param benefits arraylist of benefits
     */
    private void showDialog(final ArrayList<Benefits> benefits){
        // This local dialog hides the progress-dialog field inside this method, so the close
        // button dismisses only the benefits dialog.
        final Dialog dialog = new Dialog(this,R.style.MaterialDialogSheet);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_all_benefits);
        // Copies the window's current attributes, then widens the dialog to full width with
        // content height, centres it and makes its background transparent.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        RecyclerView recAllBenefits = (RecyclerView) dialog.findViewById(R.id.rv_plan_all_benefits);
        recAllBenefits.setLayoutManager(new LinearLayoutManager(this));
        final Button btnclose = (Button) dialog.findViewById(R.id.btn_dialog_benefits);
        recAllBenefits.setAdapter(new BenefitsAdapter(PlanDetailsActivity.this, benefits));

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent is ignored. When both the transaction id and the payment id are
        // null, the payment is treated as cancelled; otherwise the order id and transaction id go
        // to the status check.
        if (requestCode == 9 && data != null) {
            String orderID = data.getStringExtra("orderId");
            String transactionID = data.getStringExtra("transactionID");
            String paymentID = data.getStringExtra("paymentID");
            // Check Transaction ID and Payment ID for the Status.
            // Use Order ID to check for the status from your backend if needed.

            if (transactionID == null && paymentID == null) {
                //User has cancelled the payment. Payment is failed
                Utility.showToast(PlanDetailsActivity.this, "Oops!! Payment was cancelled");
            } else {
                checkPaymentStatus(transactionID, orderID, planID);
            }
        }
    }

    private void checkPaymentStatus(String transactionID, String orderID, int planID) {
        // Returns silently with no token, or when both ids are null, because the status request
        // would have nothing to identify.
        if (accessToken == null || (transactionID == null && orderID == null)) {
            return;
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        OkHttpClient client = new OkHttpClient();
        FormBody mBody = new FormBody.Builder()
                .add("", "")
                .build();


        // Path order is transaction id, order id, stored Token, plan id and sub id. A null id is
        // concatenated as the text null.
        String url = strVendorUrl + "public/index.php/checkpaymentstatus/" + transactionID + "/" + orderID +"/" + AppConfig.preferenceGetString("Token","") + "/" + planID + "/" + planSubID;
        okhttp3.Request request = new Request.Builder()
                .url(url)
                .post(mBody)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Utility.showToast(PlanDetailsActivity.this, "Failed to fetch the Transaction status");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full and then closed before parsing.
                String responseString = response.body().string();
                response.body().close();
                String status = null;
                String errorMessage = "Failed to fetch the Transaction status";
                String failureErrorMsg = null;
                String paymentID = null;
                String amount = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only the first entry of the payments array is examined. A missing key or an
                    // empty array throws, which leaves status null and keeps the default error.
                    JSONObject paymentRequest = jsonObject.getJSONObject("payment_request");
                    JSONArray paymentsArray = paymentRequest.getJSONArray("payments");
                    JSONObject firstObject = paymentsArray.getJSONObject(0);

                    status = firstObject.getString("status");
                    paymentID = firstObject.getString("payment_id");
                    amount = firstObject.getString("amount");

                    // optJSONObject returns null when the failure key is absent or not an object,
                    // and the failure message then stays null.
                    if (firstObject.optJSONObject("failure") != null) {
                        failureErrorMsg = firstObject.getJSONObject("failure").getString("message");
                    }

                    // Cleared only after status, payment id and amount were all read.
                    errorMessage = null;

                } catch (JSONException e) {
                    // keep the default error message
                }

                final String finalStatus = status;
                final String finalErrorMessage = errorMessage;
                final String finalPaymentID = paymentID;
                final String finalAmount = amount;
                final String finalFailureErrorMsg = failureErrorMsg;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // With no status, the default error is shown. A status of Credit, in any
                        // case, opens the receipt screen with payment id and amount and finishes
                        // this activity, so Back does not return here. Any other status shows the
                        // response's failure message.
                        if (finalStatus == null) {
                            Utility.showToast(PlanDetailsActivity.this, finalErrorMessage);
                        } else if(finalStatus.equalsIgnoreCase("Credit")){
                            Intent intentPayment = new Intent(PlanDetailsActivity.this, PaytmPaymentDetailsActivity.class);
                            intentPayment.putExtra("trans_id",finalPaymentID);
                            intentPayment.putExtra("trans_amount",finalAmount);
                            startActivity(intentPayment);
                            finish();
                        } else {
                            Utility.showToast(PlanDetailsActivity.this, finalFailureErrorMsg);
                        }
                    }
                });
            }
        });
    }
}
