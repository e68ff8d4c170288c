/*
 * Shows plan categories fetched from the backend as a vertical list, and opens a details screen
 * when a category row is tapped. The screen also holds an Instamojo payment chain:
 * fetchTokenAndTransactionID, then createOrder, then the library's payment screen, then
 * onActivityResult, then checkPaymentStatus. Each step runs in an OkHttp or library callback and
 * hops back to the UI thread before it shows toasts or starts screens. The steps share the
 * accessToken and planID fields, so checkPaymentStatus only sends a request after a token reply
 * has set accessToken.
 */
package com.dratelio.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.adapters.PlanCategoryAdapter;
import com.dratelio.adapters.PlanListViewPagerAdapter;
import com.dratelio.customviews.ShadowTransformer;
import com.dratelio.listners.AdapterData;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.listners.RecyclerItemClick;
import com.dratelio.listners.RecyclerRowItemClickListener;
import com.dratelio.model.Request.PlanListModel;
import com.dratelio.model.Response.PlanListNewResponse;
import com.dratelio.model.Response.PlanListRevisedModel;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.instamojo.android.Instamojo;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallback;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to display list of Plans
 */
public class SelectPlanListActivity extends BaseActivity implements ApiResponse, RecyclerItemClick,
        DialogButtonClickListener, RecyclerRowItemClickListener {

    private TextView tvCallUs, tvCallUsTitle;
    private View view;
    private int PlanID;
    private Typeface tfBold, tfRegular;
    private ProgressDialog dialog;
    /**
     * Plan ID of the last order the payment library accepted. It is set in createOrder's callback
     * and read by onActivityResult, which passes it to checkPaymentStatus.
     */
    private int planID;
    private String planAmount;
    private PlanListModel planData;
    private Button tvPaidApp;
    /**
     * Created only when the plan reply has at least one row. onItemClick reads tapped rows through
     * it.
     */
    private PlanCategoryAdapter mAdapter;
    private PlanListViewPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Rows from the last successful plan reply; the same list backs mAdapter.
     */
    private ArrayList<PlanListRevisedModel> arrPlanData;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Typefaces are loaded before findviews because findviews applies them straight away.
        tfRegular = Utility.getRalewayRegular(this);
        tfBold = Utility.getRalewayBold(this);

        showBackArrow(true);
        SetTabToolbarTitle(getResources().getString(R.string.title_activity_plan));
        setNavigationDrawer(false);

        findviews();
    }

    /**
     * Method to find all the views
     */
    private void findviews() {
        // Passing container as the root attaches the layout to it, so the Activity-level
        // findViewById calls below can reach these views.
        view = LayoutInflater.from(this).inflate(R.layout.activity_select_plan_list,
                container);
        tvCallUs = (TextView) findViewById(R.id.tv_call_us);
        tvCallUsTitle = (TextView) findViewById(R.id.tv_call_us_title);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_plan_list);
        tvPaidApp = (Button) findViewById(R.id.tv_paid_app_work);
        //Setting fonts for views
        tvCallUs.setTypeface(tfBold);
        tvPaidApp.setTypeface(tfBold);
        tvCallUsTitle.setTypeface(tfBold);

        tvCallUs.setText(getResources().getString(R.string.str_contact_no_mobile));

        // A RecyclerView shows no rows without a layout manager, so this is set before
        // getAllPlanList can deliver an adapter.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        currentEnv = strVendorUrl;

        // Points the payment library at the same API base that env_options stores under
        // "Production".
        Instamojo.setBaseUrl("https://api.instamojo.com/");

        // On drag moves, this asks the parent not to intercept touches, so a scrolling parent does
        // not take the gesture from the list. Returning false leaves normal handling to the
        // RecyclerView.
        RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }
        };
        mRecyclerView.addOnItemTouchListener(onItemTouchListener);

        tvCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.str_contact_no_mobile)));
                startActivity(callIntent);
            }
        });

        tvPaidApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the paid workflow with the after-payment flag false. finish() removes this
                // screen, so Back does not return here.
                Intent intent = new Intent(SelectPlanListActivity.this, PaidAppWorkFlowActivity.class);
                intent.putExtra("is_after_from_payment", false);
                startActivity(intent);
                finish();

            }
        });


        getAllPlanList();
    }

    private void getAllPlanList() {
        // Request code 1031 is the value NetworkRequestCompleted switches on to handle this reply.
        HTTPWebRequest.createJsonRequest(SelectPlanListActivity.this, 1031,
                "http://backend.example/app/public/index.php/getplans", "", this, true);
    }

    @Override
    public void networkError(int requestCode, String message) {

    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject jData) {
        Gson g = new GsonBuilder().create();

        try {
            // The Gson tree is turned into an org.json object through its string form. A missing
            // IsSuccess, Data or Message key throws JSONException, which is logged, and the list
            // keeps whatever it showed before.
            JSONObject json = new JSONObject(String.valueOf(jData));
            switch (requestCode) {
                case 1031:
                    if (json.getBoolean("IsSuccess")) {

                        // Only the "Data" object is mapped onto PlanListNewResponse; the IsSuccess
                        // and Message flags stay outside it.
                        PlanListNewResponse mPlanData = g.fromJson(json.getJSONObject("Data").toString()
                                , PlanListNewResponse.class);
                        arrPlanData = mPlanData.getPlanList();

                        // An empty plan list clears the adapter, so rows from an earlier reply do
                        // not stay on screen.
                        if (arrPlanData.size() > 0) {
                            mAdapter = new PlanCategoryAdapter(this, arrPlanData);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setItemClickListener(this);
                        } else {
                            mRecyclerView.setAdapter(null);
                        }
                    } else {
                        // When IsSuccess is false, the server's Message text is shown as it is.
                        Utility.showToast(this, json.getString("Message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void responseError(int requestCode, String message) {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRecyclerItemClick(int position) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only dialog request code 14 opens the store; positive clicks with other codes do
        // nothing.
        if (requestCode == 14) {
            openPlaystore();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Method to open playstore
     */
    private void openPlaystore() {
        try {
            // The market scheme needs an installed store app. If no activity handles it, the
            // ActivityNotFoundException path opens the same listing in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.dratelio")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.dratelio")));
        }
    }

    //---------------------------------------------payment instamojo work flow------------------------------------

    private static final HashMap<String, String> env_options;

    static {
        // Maps environment names to Instamojo API bases.
        env_options = new HashMap<>();
        env_options.put("Test", "https://test.instamojo.com/");
        env_options.put("Production", "https://api.instamojo.com/");
    }

    /**
     * Base for every vendor call below: the token fetch, the webhook and the payment status. Paths
     * are appended directly, so the value must end with a slash.
     */
    private String strVendorUrl = "http://203.0.113.10/demo/";
    private String currentEnv = null;

    /**
     * Builds an order from the stored buyer name, email and phone and the plan's final amount,
     * checks it locally, then submits it. On success it records the plan ID and opens the payment
     * screen.
     */
    private void createOrder(final String access_token, String transactionID, final PlanListModel planData) {

        final String buyer_name = AppConfig.preferenceGetString(getResources().getString(R.string.preference_username), null);
        final String buyer_email = AppConfig.preferenceGetString(getResources().getString(R.string.preference_email), null);
        final String buyer_phone = AppConfig.preferenceGetString(getResources().getString(R.string.preference_mobile), null);
        double amount = planData.getFinalAmount();

        // The amount is formatted with String.valueOf on a double, so a final amount of 499 is
        // sent as "499.0".
        final Order order = new Order(access_token, transactionID, buyer_name, buyer_email, buyer_phone,
                String.valueOf(amount), "Test payment for selected plan");

        //Validate if the order is correct
        order.setWebhook(strVendorUrl + "public/index.php/instamojopwebhook");
        // Each invalid part gets its own toast. The method then returns without contacting the
        // payment service.
        if (!order.isValid()) {
            if (!order.isValidTransactionID()) {
                Utility.showToast(this, "Transaction is Invalid");
            }
            if (!order.isValidRedirectURL()) {
                Utility.showToast(this, "Redirection URL is invalid");
            }
            if (!order.isValidWebhook()) {
                Utility.showToast(this, "Webhook URL is invalid");
            }
            return;
        }


        // Results are delivered in a callback
        Request request = new Request(order,
                new OrderRequestCallback() {
                    @Override
                    public void onFinish(final Order order, final Exception error) {
                        // The library may call onFinish off the main thread, so toasts and
                        // starting the payment screen are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (error != null) {
                                    if (error instanceof Errors.ConnectionError) {
                                        Utility.showToast(SelectPlanListActivity.this, "No internet connection");
                                    } else if (error instanceof Errors.ServerError) {
                                        Utility.showToast(SelectPlanListActivity.this, "Server Error. Try again");
                                    } else if (error instanceof Errors.AuthenticationError) {
                                        Utility.showToast(SelectPlanListActivity.this, "Access token is invalid or expired. Please Update the token!!");
                                    } else if (error instanceof Errors.ValidationError) {
                                        // For a server-side validation error, only the first
                                        // failing field is reported, because each check returns
                                        // after its toast.
                                        Errors.ValidationError validationError = (Errors.ValidationError) error;

                                        if (!validationError.isValidTransactionID()) {
                                            Utility.showToast(SelectPlanListActivity.this, "Transaction ID is not Unique");
                                            return;
                                        }

                                        if (!validationError.isValidRedirectURL()) {
                                            Utility.showToast(SelectPlanListActivity.this, "Redirect url is invalid");
                                            return;
                                        }

                                        if (!validationError.isValidWebhook()) {
                                            Utility.showToast(SelectPlanListActivity.this, "Webhook url is invalid");
                                            return;
                                        }


                                    } else {
                                        Utility.showToast(SelectPlanListActivity.this, error.getMessage());
                                    }

                                } else {

                                    // The plan ID is stored before the payment screen opens so
                                    // that onActivityResult can pass it on after the payment
                                    // screen returns.
                                    planID = planData.getPlanID();

                                    startPreCreatedUI(order);
                                }
                            }
                        });

                    }
                });
        request.execute();

    }

    private void startPreCreatedUI(Order order) {
        // Request code 9 is the value onActivityResult checks to recognise this screen's result.
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);
        startActivityForResult(intent, 9);
    }

    /**
     * Set by the token reply in fetchTokenAndTransactionID. createOrder uses it, and
     * checkPaymentStatus does nothing while it is null.
     */
    private String accessToken = null;

    /*fetch the access token and transaction id from the vendor server, then create the order*/
    private void fetchTokenAndTransactionID(final PlanListModel planData) {
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("", "");
        FormBody requestBody = builder.build();

        // The path carries the plan ID and then the stored "Token" preference, which is an empty
        // string if unset. Plan 7 with token abc gives getinstamojrequest/7/abc.
        final String url = strVendorUrl + "public/index.php/getinstamojrequest" + "/" + (planData.getPlanID()) + "/" + AppConfig.preferenceGetString("Token", "");

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Log.d("Payment==", "" + strVendorUrl + "public/index.php/getinstamojrequest" + "/" + (planData.getPlanID()));
        // enqueue runs the call on an OkHttp worker thread, so both callbacks post their UI work
        // with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failure, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {

                        }
                        Utility.showToast(SelectPlanListActivity.this, "Failed to fetch the Order Tokens");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String transactionID;
                // The body can be read only once, so it is copied into a string before parsing.
                String reponse_string = response.body().string();
                String errorMsg = "Failed to fetch Order tokens";
                transactionID = null;
                try {
                    JSONObject response_json = new JSONObject(reponse_string);
                    // A reply with an "error" key gives that message. Otherwise the token and
                    // transaction ID are taken and the error is cleared. A parse failure keeps the
                    // default message.
                    if (!response_json.has("error")) {
                        accessToken = response_json.getString("access_token");
                        transactionID = response_json.getString("transaction_id");
                        errorMsg = null;
                    } else
                        errorMsg = response_json.getString("error");
                } catch (JSONException e) {
                    // keeps the default error message
                }
                final String finalErrorMsg = errorMsg;
                final String finalTransactionID = transactionID;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                            }
                        }
                        // Any error message stops the chain here, so createOrder only runs after a
                        // reply that carried both values.
                        if (finalErrorMsg != null) {
                            Utility.showToast(SelectPlanListActivity.this, finalErrorMsg);
                            return;
                        }

                        // accessToken is read from the field that was filled in on the worker
                        // thread before this runnable was posted.
                        createOrder(accessToken, finalTransactionID, planData);
                    }
                });
            }
        });
    }

    /**
     * Returns a builder preset to https and the instamojo.com host; callers add the path and
     * query.
     */
    private HttpUrl.Builder getHttpURLBuilder() {
        return new HttpUrl.Builder()
                .scheme("https")
                .host("instamojo.com");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen's result is handled. A null intent produces neither a toast nor
        // a status check.
        if (requestCode == 9) {
            if (data != null) {
                // Order ID sent back by the payment screen
                String paymentDetails = data.getStringExtra("orderId");
                String paymentID = null;

                // paymentID is read only when transactionID is absent. It only decides between the
                // cancel toast and the status check, and it is not passed on.
                String transactionID = data.getStringExtra("transactionID");
                if (transactionID == null) {
                    paymentID = data.getStringExtra("paymentID");
                }

                if (transactionID == null && paymentID == null) {
                    Utility.showToast(SelectPlanListActivity.this, "Oops!! Payment was cancelled");
                } else {
                    // transactionID can be null here. checkPaymentStatus then proceeds only if the
                    // payment screen returned an orderId.
                    checkPaymentStatus(transactionID, paymentDetails, planID);
                }

            }
        }
    }

    private void checkPaymentStatus(final String transactionId, final String customOrderId, final int planID) {
        // Without a token, or with both IDs null, the method returns silently and sends no
        // request.
        if (accessToken != null && (transactionId != null || customOrderId != null)) {
            if (!(dialog != null && dialog.isShowing())) {
            }

            OkHttpClient okHttpClient = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("", "");
            FormBody requestBody = builder.build();

            // String concatenation writes a null ID as the text "null". A null transactionId with
            // order X gives checkpaymentstatus/null/X/token/planID.
            final String url = strVendorUrl + "public/index.php/checkpaymentstatus"
                    + "/" + transactionId + "/"
                    + customOrderId + "/"
                    + AppConfig.preferenceGetString("Token", "") + "/"
                    + planID;

            final okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                if (dialog.isShowing()) {

                                }
                            }
                            Utility.showToast(SelectPlanListActivity.this, "Failed to fetch the Transaction status");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read into a string and closed before parsing, so the connection
                    // is released on every path.
                    String response_string = response.body().string();
                    response.body().close();
                    String errorMsg = "Failed to fetch the Transaction status";
                    String failure_msg = null;
                    String status = null;
                    String transId = null, payAmt = null;
                    try {
                        JSONObject res = new JSONObject(response_string);
                        JSONObject paymentRequest = res.getJSONObject("payment_request");
                        // Only the first entry of payment_request.payments is examined. A missing
                        // key or an empty array throws, which leaves status null and the default
                        // error message in place.
                        JSONObject payments = paymentRequest.getJSONArray("payments").getJSONObject(0);
                        status = payments.getString("status");
                        transId = payments.getString("payment_id");
                        payAmt = payments.getString("amount");
                        // optJSONObject returns null when "failure" is absent, so failure_msg
                        // stays null for payments without a failure block.
                        if (payments.optJSONObject("failure") != null) {
                            JSONObject failure = payments.getJSONObject("failure");
                            failure_msg = failure.getString("message");
                        }
                        // The error is cleared only after status, ID and amount have all been
                        // read.
                        errorMsg = null;

                    } catch (JSONException e) {
                        // keeps the default error message
                    }
                    final String finalStatus = status;
                    final String finalErrorMsg = errorMsg;
                    final String finalFailure_msg = failure_msg;
                    final String finalTransId = transId;
                    final String finalPayAmt = payAmt;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                }
                            }
                            // A null status means the reply could not be parsed, so the generic
                            // error is shown.
                            if (finalStatus == null) {
                                Utility.showToast(SelectPlanListActivity.this, finalErrorMsg);
                            } else {
                                // A "Credit" status, matched in any letter case, counts as paid.
                                // It opens the details screen with the payment ID and amount and
                                // closes this one. Any other status shows the failure message.
                                if (finalStatus.equalsIgnoreCase("Credit")) {
                                    Intent i = new Intent(SelectPlanListActivity.this, PaytmPaymentDetailsActivity.class);
                                    i.putExtra("trans_id", finalTransId);
                                    i.putExtra("trans_amount", finalPayAmt);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Utility.showToast(SelectPlanListActivity.this, finalFailure_msg);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterData data) {

        // Only clicks of type 1 open details. The tapped row's category ID is sent under the
        // "plan_cat" key.
        if (data.getType() == 1) {

            PlanListRevisedModel plan = mAdapter.getItem(data.getPosition());
            Intent intent = new Intent(SelectPlanListActivity.this, PlanDetailsActivity.class);

            intent.putExtra("plan_cat", plan.getPlanCategoryID());
            Log.e("Plan Category Before", plan.getPlanCategoryID() + "");
            startActivity(intent);
        }
    }

    public void clickNew(int position) {

    }
}
