/*
 * Runs the one-time-password step of sign-in: on each resume it starts a 20 minute countdown,
 * sends the OTP request once per fragment instance, and listens for incoming SMS. A code typed in
 * the field or delivered by onBroadCastReceived is checked by the Saripaar Validator, and
 * onValidationSucceeded posts it to the verify endpoint. NetworkRequestCompleted reads the verify
 * reply, storing is_verified and the token and opening the dashboard, or restarting the countdown
 * and showing the server message on failure. The countdown expiring or the skip button also leads
 * to the dashboard, so the timer must be cancelled on every path that leaves or starts a request.
 */
package com.dratelio.fragments;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.BroadCastListener;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.model.Request.VerificationRequest;
import com.dratelio.model.Response.LoginDetailsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.services.SmsReceiver;
import com.dratelio.util.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMobileNumber extends BaseContainerFragment implements ApiResponse, Validator.ValidationListener, Validator.ViewValidatedAction,
        BroadCastListener {

    private static final String TAG = "VerifyMobileNumber";
    // Request code for READ_SMS permission.
    private static final int REQUEST_READ_SMS = 0;
    // Request types passed to the network layer and echoed back in the callbacks.
    private static final int REQUEST_TYPE_SENDOTP = 0;
    private static final int REQUEST_TYPE_RESEND = 1002;
    private static final int REQUEST_TYPE_VERIFY = 1003;
    /**
     * The Validator reads this rule when validate() runs: the text is trimmed and must be 5 or 6
     * characters, so " 12345 " passes while "1234" fails and its message reaches
     * onValidationFailed.
     */
    @Length(min = 5, max = 6, message = "Please enter valid code", trim = true)
    private EditText edtVerificationCode;
    private Button btnsendCode, btnSkip;
    private View view;
    private Snackbar snackbar, snackbarNew;
    /**
     * isBrodcastRegistred pairs each registerReceiver in onResume with one unregisterReceiver in
     * onPause; isFromIndia only chooses the wording of the first snackbar.
     */
    private boolean isEditMode, isBrodcastRegistred, isSnackBarVisible, isFromIndia;
    /**
     * Read from the "Normal_Singup" argument and false when the screen has no arguments.
     */
    private boolean isSignUp;
    // Whether this screen has asked for the OTP; kept across rotation so it is asked for once.
    private boolean isOtpSent;
    private Validator validator;
    private Handler handler;
    /**
     * Deserialized from the arguments and sent as the OTP request body; it stays null when the
     * screen has no arguments.
     */
    private UserLoginDetailsRequest userData;
    private RelativeLayout mainLayout;
    private CoordinatorLayout coordinatorLayout;
    private Typeface tfRegular;
    /**
     * Replaced in onResume and after a failed verify; cancelled on pause, skip, validation success
     * and an SMS code, so an old timer cannot redirect later.
     */
    private CountDownTimer mCountDownTimer;
    private ProgressBar mProgressBar;
    private TextView progressTexts;
    private TextView txtTimerText, tvOTP;
    private int time_sec = 0;
    /**
     * A single receiver instance, so the same object is registered and unregistered across resume
     * and pause.
     */
    private final SmsReceiver smsReceiver = new SmsReceiver();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because findViews and the permission snackbars look up
        // from it.
        view = inflater.inflate(R.layout.fragment_verify_mobilenumber, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorlayout);
        tfRegular = Utility.getRalewayRegular(getActivity());
        // Restored before onResume runs, so a fragment rebuilt after rotation does not request a
        // second OTP.
        if (savedInstanceState != null) {
            isOtpSent = savedInstanceState.getBoolean("isOtpSent", false);
        }
        if (getArguments() != null) {
            isSignUp = getArguments().getBoolean("Normal_Singup", false);
            isEditMode = getArguments().getBoolean("isEditMode", false);
            // Defaults to true, so a missing flag gives the message that mentions mobile as well
            // as email.
            isFromIndia = getArguments().getBoolean("is_from_india", true);
            userData = (UserLoginDetailsRequest) getArguments().getSerializable("UserDataModel");

            String textMessage = "We have sent an OTP via email and Mobile";
            if (isFromIndia) {
                textMessage = "We have sent an OTP via email and Mobile";
            } else {
                textMessage = "We have sent an OTP via email";
            }
            // An indefinite snackbar stays on screen until OK is pressed.
            snackbarNew = Snackbar.make(coordinatorLayout, textMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbarNew.dismiss();
                        }
                    });
            snackbarNew.setActionTextColor(Color.YELLOW);
            snackbarNew.show();

        }
        findViews();
        // The permission result comes back through onRequestPermissionsResult under
        // REQUEST_READ_SMS.
        Utility.CheckForPermission(getActivity(), view, Manifest.permission.RECEIVE_SMS, REQUEST_READ_SMS);
        return view;
    }

    public void findViews() {
        // The listener and the view-validated action both point at this fragment, so each
        // validate() call reports through onValidationSucceeded or onValidationFailed, and
        // onAllRulesPassed clears the error of each field that passes.
        validator = new Validator(this);
        validator.setViewValidatedAction(this);
        validator.setValidationListener(this);
        mainLayout = (RelativeLayout) view.findViewById(R.id.container_mainlayout);
        tvOTP = (TextView) view.findViewById(R.id.tvOTP);
        edtVerificationCode = (EditText) view.findViewById(R.id.edt_userVerificationCode);
        edtVerificationCode.setTypeface(tfRegular);
        btnsendCode = (Button) view.findViewById(R.id.btn_sendCode);
        btnsendCode.setTypeface(tfRegular);
        btnSkip = (Button) view.findViewById(R.id.btn_skip);
        btnSkip.setTypeface(tfRegular);
        progressTexts = (TextView) view.findViewById(R.id.progressTexts);
        txtTimerText = (TextView) view.findViewById(R.id.txtTimerText);
        progressTexts.setTypeface(tfRegular);
        initializeViewData();
        btnsendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelled first, so the timer's onFinish cannot open the dashboard a second time
                // after skipping.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                AppConfig.preferencePutBoolean("is_verified", false);
                Utility.RedirectToActivity(getActivity(), DashboardActivity.class, true, null, null);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // 20 minute countdown shown as mm:ss; when it runs out the user goes to the dashboard.
        mCountDownTimer = new CountDownTimer(1200000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes are taken modulo the hour and seconds modulo the minute; for 1199000 ms
                // left, 19 minutes minus 0 and 1199 seconds minus 1140 give "19:59".
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)-
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txtTimerText.setText(hms);
            }

            public void onFinish() {
                // Expiry redirects without writing is_verified.
                Utility.RedirectToActivity(getActivity(), DashboardActivity.class, true, null, null);
            }
        }.start();
        // The OTP is asked for once; onPause clears the receiver flag, so every resume registers
        // the SMS receiver again, just as it restarts the 20 minute timer.
        if (!isOtpSent) {
            // The reply arrives in NetworkRequestCompleted with request type 0, which matches
            // neither case of its switch.
            HTTPWebRequest.createJsonRequest(getActivity(), REQUEST_TYPE_SENDOTP, "https://otp-service.example/app/public/index.php/sendotpformobile", userData, VerifyMobileNumber.this, false);
            isOtpSent = true;
        }
        if (!isBrodcastRegistred) {
            smsReceiver.setReceiver(this);
            // The fragment is handed to the receiver as its BroadCastListener, and
            // onBroadCastReceived is the callback that takes the code.
            getActivity().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
            isBrodcastRegistred = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Reset so the next onResume registers the SMS receiver again.
        if (isBrodcastRegistred) {
            // Guarded by the flag because unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered.
            getActivity().unregisterReceiver(smsReceiver);
            isBrodcastRegistred = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView so the once-only OTP request survives recreation.
        outState.putBoolean("isOtpSent", isOtpSent);
    }

    @Override
    public void NetworkRequestCompleted(int requestType, JsonObject jsonResponse) {
        // The Gson JsonObject is turned into an org.json object through its string form; any
        // missing key throws JSONException, which is logged and ends the handling at that point.
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(String.valueOf(jsonResponse));
            LoginDetailsResponse userDetailsResponse;
            boolean isVerified;
            boolean successInd;
            switch (requestType) {
                case REQUEST_TYPE_RESEND:
                    // Only IsSuccess is read for a resend reply; nothing on screen changes.
                    successInd = jsonObject.getBoolean("IsSuccess");
                    break;

                case REQUEST_TYPE_VERIFY:
                    successInd = jsonObject.getBoolean("IsSuccess");
                    if (successInd) {
                        // The user details sit under "Data" and are mapped to LoginDetailsResponse
                        // to read the verified flag.
                        userDetailsResponse = gson.fromJson(jsonObject.getJSONObject("Data").toString(), LoginDetailsResponse.class);
                        isVerified = userDetailsResponse.isVerified();
                        AppConfig.preferencePutBoolean("is_verified", isVerified);
                        // The redirect is issued before the token is stored, and the token is
                        // written whether or not the user is verified.
                        if (isVerified) {
                            Utility.RedirectToActivity(getActivity(), DashboardActivity.class, true, null, null);
                        }
                        AppConfig.preferencePutString("Token", jsonObject.getString("Token"));
                    } else {
                        AppConfig.preferencePutBoolean("is_verified", false);
                        // onValidationSucceeded cancelled the timer before sending, so a failed
                        // verify starts a new full 20 minute countdown.
                        mCountDownTimer = new CountDownTimer(1200000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                                txtTimerText.setText(hms);
                            }

                            public void onFinish() {
                                Utility.RedirectToActivity(getActivity(), DashboardActivity.class, true, null, null);
                            }
                        }.start();
                        // The server message is shown only when it is not empty; a reply with no
                        // Message key throws and is logged.
                        if (!TextUtils.isEmpty(jsonObject.getString("Message")))
                            Utility.showToast(getActivity(), jsonObject.getString("Message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            // rootLogger is inherited from BaseContainerFragment.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }

    }

    private void displayRetrySnackBar() {
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isSnackBarVisible) {
                        snackbar = Snackbar.make(mainLayout, R.string.hint_notreceivedcode,
                                Snackbar.LENGTH_INDEFINITE).setAction(R.string.str_retry,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RetryVerification();
                                    }
                                });
                        snackbar.setActionTextColor(Color.YELLOW);
                        snackbar.show();
                        isSnackBarVisible = true;
                    }
                }
            }, 30000);
        }
    }

    private void RetryVerification() {
        if (isSignUp) {
            HTTPWebRequest.createMultiPartRequest(getActivity(), REQUEST_TYPE_RESEND, "https://otp-service.example/app/public/index.php/signup", "UserData", "UserImage", userData, userData.getUserImageUrl() != null ? userData.getUserImageUrl() : "", this, true);

        } else if (isEditMode) {
            HTTPWebRequest.createJsonRequest(getActivity(), REQUEST_TYPE_RESEND, "https://otp-service.example/app/public/index.php/mobileuser/savemobile", userData, this, true);
        } else {
            HTTPWebRequest.createJsonRequest(getActivity(), REQUEST_TYPE_RESEND, "https://otp-service.example/app/public/index.php/authenticate", userData, this, true);
        }
    }

    @Override
    public void networkError(int requestCode, String errorMessage) {
        // Only failures of the verify request are shown to the user; failures of other request
        // types leave the screen unchanged.
        switch (requestCode) {
            case REQUEST_TYPE_VERIFY:
                Utility.showToast(getActivity(), errorMessage);
                break;
        }
    }

    @Override
    public void responseError(int requestType, String errorMessage) {
        // Same rule as networkError: only verify errors produce a toast.
        switch (requestType) {
            case REQUEST_TYPE_VERIFY:
                Utility.showToast(getActivity(), errorMessage);
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Stopping the timer here keeps it from opening the dashboard while the verify request is
        // in flight.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        VerificationRequest verificationRequest = new VerificationRequest();
        // Trimmed the same way the @Length rule trims, so the sent code is the text that passed
        // validation.
        verificationRequest.setOTP(edtVerificationCode.getText().toString().trim());
        verificationRequest.setPaidApp(false);
        // userData is null when the screen was opened without arguments.
        if (userData != null) {
            verificationRequest.setUserID(userData.getUserID());
            verificationRequest.setMobile(userData.getMobile());
        }

        // The reply is handled in NetworkRequestCompleted under REQUEST_TYPE_VERIFY.
        HTTPWebRequest.createJsonRequest(getActivity(), REQUEST_TYPE_VERIFY, "https://otp-service.example/app/public/index.php/otpverified", verificationRequest, this, true);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages
            if (view instanceof EditText) {

                // The code looks two levels up for the TextInputLayout; if the grandparent is any
                // other view, no error is shown for that field.
                ViewParent viewParent = view.getParent().getParent();
                if (viewParent instanceof TextInputLayout) {
                    ((TextInputLayout) viewParent).setErrorEnabled(true);
                    ((TextInputLayout) viewParent).setError(message);
                }
            } else {
                // Errors on views other than EditText fall back to a toast.
                Utility.showToast(getActivity(), error.getCollatedErrorMessage(getActivity()));
            }
        }
    }

    @Override
    public void onAllRulesPassed(View view) {
        // Called for each field that passes, so an error left from an earlier failed attempt is
        // cleared.
        if (view instanceof EditText) {
            ViewParent viewParent = view.getParent().getParent();
            if (viewParent instanceof TextInputLayout) {
                ((TextInputLayout) viewParent).setErrorEnabled(false);
                ((TextInputLayout) viewParent).setError(null);
            }
        }
    }

    private void initializeViewData() {

    }

    @Override
    public void onBroadCastReceived(String verifiedCode) {
        // An SMS code takes the same validate path as pressing the button, with the timer stopped
        // before the request.
        edtVerificationCode.setText(verifiedCode);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        validator.validate();
    }

    /**
     * Callback received when a permissions request has been completed.
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_SMS) {
            Log.i(TAG, "Received response for Read SMS permission request.");

            // Check if the Read sms permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Read SMS permission has now been granted. Showing preview.");
                Snackbar.make(view, "Read SMS permission has now been granted", Snackbar.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "Read SMS permission was NOT granted.");
                Snackbar.make(view, "Read SMS permission was NOT granted.", Snackbar.LENGTH_SHORT).show();
            }

        } else {
            // Request codes other than REQUEST_READ_SMS are passed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
