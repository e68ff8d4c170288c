/*
 * Lets the user set the result of an existing call and send it to the server. In edit mode,
 * getIntentData reads an AddCallRequest from the intent and fillViewData shows its script, prices,
 * action and date. The radio group maps the chosen option to changedValueID. Pressing update
 * checks the optional value field and opens a confirmation dialog with request code 9. That
 * dialog's positive button builds an UpdateCallStatusRequest and posts it as request 1023. A
 * successful reply opens a dialog with request code 3, whose positive button closes the screen; a
 * failure shows the server message as a toast.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.AddCallRequest;
import com.dratelio.model.Request.UpdateCallStatusRequest;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCallActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ApiResponse, DialogButtonClickListener {
    private static final String TAG = UpdateCallActivity.class.getSimpleName();


    protected ImageView img_script;
    protected TextView tv_title, tv_actionType, tv_date, tv_initPrice, tv_t1, tv_t2, tv_sl, tv_strikePrice, tv_action;
    protected LinearLayout linear_strikePrice;
    protected TextView row_strikePrice_label;
    protected RadioButton rb_t1, rb_t2, rb_sl, rb_partialbook, rb_closecall;


    private Button btn_update;
    private Typeface tfRegular;
    private View view;
    private RadioGroup rg_options;


    private int actionId;
    private int scriptId;
    private int segmentId;
    /**
     * The result code sent to the server, as set in onCheckedChanged: 1 for T1, 2 for T2, 3 for
     * SL, 4 for partial book and 6 for close call. It starts at 1, matching T1.
     */
    private int changedValueID = 1;
    private AddCallRequest callData;
    /**
     * Only when this is true does getIntentData read callData; otherwise callData stays null and
     * fillViewData leaves the views unfilled.
     */
    private boolean isEditMode;

    private EditText edt_partialBook;
    private String partialBook_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetToolbarTitle(getResources().getString(R.string.title_activity_update_call));
        showBackArrow(true);

        setNavigationDrawer(false);
        getIntentData(getIntent());
        findViews();
        fillViewData();
    }


    public void findViews() {
        // view ends up being container itself, since inflate attaches the layout to the non-null
        // root and returns that root.
        view = LayoutInflater.from(this).inflate(R.layout.activity_updatecall, container);
        tfRegular = Utility.getRalewayRegular(this);

        tv_title = (TextView) view.findViewById(R.id.row_call_title);
        tv_title.setTypeface(tfRegular);

        tv_actionType = (TextView) view.findViewById(R.id.row_call_action_type);
        tv_actionType.setTypeface(tfRegular);

        tv_date = (TextView) view.findViewById(R.id.row_call_date);
        tv_date.setTypeface(tfRegular);

        row_strikePrice_label = (TextView) view.findViewById(R.id.row_tv_StrikePrice_label);
        row_strikePrice_label.setTypeface(tfRegular);

        tv_initPrice = (TextView) view.findViewById(R.id.row_tv_initPrice_value);
        tv_initPrice.setTypeface(tfRegular);

        tv_strikePrice = (TextView) view.findViewById(R.id.row_tv_StrikePrice_value);
        tv_strikePrice.setTypeface(tfRegular);
        linear_strikePrice = (LinearLayout) view.findViewById(R.id.linear_strikePrice);

        tv_t1 = (TextView) view.findViewById(R.id.row_tv_t1_value);
        tv_t1.setTypeface(tfRegular);

        tv_t2 = (TextView) view.findViewById(R.id.row_tv_t2_value);
        tv_t2.setTypeface(tfRegular);

        tv_sl = (TextView) view.findViewById(R.id.row_tv_sl_value);
        tv_sl.setTypeface(tfRegular);

        img_script = (ImageView) view.findViewById(R.id.row_img_script);

        rg_options = (RadioGroup) view.findViewById(R.id.rg_options);

        rb_t1 = (RadioButton) view.findViewById(R.id.radio_t1);
        rb_t1.setTypeface(tfRegular);

        rb_t2 = (RadioButton) view.findViewById(R.id.radio_t2);
        rb_t2.setTypeface(tfRegular);

        rb_sl = (RadioButton) view.findViewById(R.id.radio_sl);
        rb_sl.setTypeface(tfRegular);

        rb_partialbook = (RadioButton) view.findViewById(R.id.radio_partialBook);
        rb_partialbook.setTypeface(tfRegular);

        rb_closecall = (RadioButton) view.findViewById(R.id.radio_closeCall);
        rb_closecall.setTypeface(tfRegular);


        btn_update = (Button) view.findViewById(R.id.btn_update_call);
        btn_update.setTypeface(tfRegular);


        edt_partialBook = (EditText) view.findViewById(R.id.edt_partialBook_value);
        edt_partialBook.setTypeface(tfRegular);


        rg_options.setOnCheckedChangeListener(this);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Partial book (4) and close call (6) need a value; every other result goes
                // straight to the confirmation dialog.
                if (changedValueID==4||changedValueID==6) {
                    if (!edt_partialBook.getText().toString().equals("")) {
                        // The field is disabled before the confirmation opens and is enabled again
                        // only if that dialog is cancelled.
                        edt_partialBook.setEnabled(false);
                        edt_partialBook.setError(null);
                        Utility.showDialog(UpdateCallActivity.this, getResources().getString(R.string.title_Confirm), "Are you sure you want to proceed ?", getResources().getString(R.string.title_OK), getResources().getString(R.string.title_CANCEL), UpdateCallActivity.this, 9);
                    }
                    else
                    {
                        // An empty value keeps the field editable and shows an inline error
                        // instead of opening the dialog.
                        edt_partialBook.setEnabled(true);
                        edt_partialBook.setError("Please enter value...");
                    }
                }
                else
                {
                    // For results that take no value, the field is disabled and any earlier error
                    // is cleared before confirming.
                    edt_partialBook.setEnabled(false);
                    edt_partialBook.setError(null);
                    Utility.showDialog(UpdateCallActivity.this, getResources().getString(R.string.title_Confirm), "Are you sure you want to proceed ?", getResources().getString(R.string.title_OK), getResources().getString(R.string.title_CANCEL), UpdateCallActivity.this, 9);

                }


            }
        });
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            isEditMode = intent.getBooleanExtra("isEditMode", false);
            if (isEditMode) {
                // In edit mode the intent must carry a UserData bundle holding a serialized
                // AddCallRequest under the UserDataModel key.
                Bundle args = intent.getBundleExtra("UserData");
                callData = (AddCallRequest) args.getSerializable("UserDataModel");
            }
        }
    }


    private void fillViewData() {

        if (callData != null) {
            tv_title.setText(callData.getScriptName());
            tv_t1.setText(callData.getT1());
            tv_t2.setText(callData.getT2());
            tv_sl.setText(callData.getSL());
            tv_initPrice.setText(callData.getInitiatingPrice());
            // Action 1 is shown as a green Buy label; any other value is shown as Sell.
            if (callData.getAction() == 1) {
                tv_actionType.setBackgroundColor(getResources().getColor(R.color.green_dark));
                tv_actionType.setText("Buy");
            } else {
                tv_actionType.setBackgroundColor(getResources().getColor(R.color.activated_color));
                tv_actionType.setText("Sell");
            }

            // An empty image string skips the download and leaves img_script unchanged.
            if (!callData.getImage().equals(""))
                HTTPWebRequest.downloadImageFromURLWithoutCircleAndResize(img_script, callData.getImage());

            // When the strike price is the string "0", the strike-price row keeps its layout
            // visibility; any other value makes the row visible and fills it.
            if (!callData.getStrikePrice().equals("0")) {
                linear_strikePrice.setVisibility(View.VISIBLE);
                tv_strikePrice.setText(callData.getStrikePrice());

            }

            tv_date.setText(callData.getCreatedDate());
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // Each branch records the result code. T1, T2 and SL hide the value field, while partial
        // book and close call set its hint to match and show it.
        if (i == R.id.radio_t1) {
            changedValueID = 1;
            if (edt_partialBook.getVisibility() == View.VISIBLE)
                edt_partialBook.setVisibility(View.GONE);
        } else if (i == R.id.radio_t2) {
            changedValueID = 2;
            if (edt_partialBook.getVisibility() == View.VISIBLE)
                edt_partialBook.setVisibility(View.GONE);
        } else if (i == R.id.radio_sl) {
            changedValueID = 3;
            if (edt_partialBook.getVisibility() == View.VISIBLE)
                edt_partialBook.setVisibility(View.GONE);
        } else if (i == R.id.radio_partialBook) {
            changedValueID = 4;
            edt_partialBook.setHint(getResources().getString(R.string.hint_partialBook));
            edt_partialBook.invalidate();
            if (edt_partialBook.getVisibility() == View.GONE)
                edt_partialBook.setVisibility(View.VISIBLE);
        } else if (i == R.id.radio_closeCall) {
            changedValueID = 6;
            edt_partialBook.setHint(getResources().getString(R.string.hint_closecall));
            edt_partialBook.invalidate();
            if (edt_partialBook.getVisibility() == View.GONE)
                edt_partialBook.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void NetworkRequestCompleted(int requestID, JsonObject responseAsGsonObject) {
        super.NetworkRequestCompleted(requestID, responseAsGsonObject);

        try {
            // The Gson object is turned into JSON text and parsed again with org.json so that
            // getBoolean and getString can be used. A missing IsSuccess or Message key throws
            // JSONException, which is only printed.
            JSONObject response = new JSONObject(String.valueOf(responseAsGsonObject));
            if (requestID == 1023) {
                if (response.getBoolean("IsSuccess")) {
                    // Request code 3 ties this dialog to onPositiveButtonClicked, which finishes
                    // the activity once the user acknowledges success.
                    Utility.showDialog(UpdateCallActivity.this, getResources().getString(R.string.title_Success), response.getString("Message"), getResources().getString(R.string.title_OK), null, UpdateCallActivity.this, 3);
                } else {
                    Utility.showToast(UpdateCallActivity.this, response.getString("Message"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void networkError(int requestID, String response) {
        // Both error callbacks only delegate to BaseActivity and do nothing specific to this
        // screen.
        super.networkError(requestID, response);
    }

    @Override
    public void responseError(int requestID, String errorDescription) {
        super.responseError(requestID, errorDescription);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        // Code 3 is the success dialog from NetworkRequestCompleted; code 9 is the confirmation
        // opened by the update button.
        if (requestCode == 3) {
            finish();
        } else if (requestCode == 9) {
            UpdateCallStatusRequest updateCallStatusRequest = new UpdateCallStatusRequest();
            // The call ID comes from the AddCallRequest taken from the intent, and the result ID
            // comes from the selected radio option.
            updateCallStatusRequest.setCallID(callData.getCallID());
            updateCallStatusRequest.setResultID(changedValueID);
            // The value is attached only for partial book and close call when the field has text;
            // otherwise the request carries just the call ID and result ID.
            if((changedValueID==4||changedValueID==6) && !edt_partialBook.getText().toString().equals("")) {
                updateCallStatusRequest.setValue(edt_partialBook.getText().toString());
            }
            // Request ID 1023 routes the reply back to NetworkRequestCompleted, because this
            // activity is passed as the ApiResponse listener.
            HTTPWebRequest.createJsonRequest(UpdateCallActivity.this, 1023, "https://advisory.example/AdvisoryApp/public/index.php/call/callresultupdate", updateCallStatusRequest, UpdateCallActivity.this, true);

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        super.onNegativeButtonClicked(requestCode);
        // Cancelling the confirmation lets the value be corrected again.
        if (requestCode == 9) {
            edt_partialBook.setEnabled(true);
        }
    }
}
