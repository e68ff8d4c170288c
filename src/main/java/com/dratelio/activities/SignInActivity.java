/*
 * Provides the sign-in screen. It inflates the login layout into the base activity's container and
 * checks the mobile number and password against the Saripaar annotations on the two fields. When
 * they pass, it fills a UserLoginDetailsRequest with the credentials and device build details and
 * posts it as a JSON request with request code 1000. NetworkRequestCompleted handles the reply: it
 * sends unverified users to GetMobileNumberActivity, stores session preferences and opens the
 * dashboard, or shows dialogs and toasts for server error codes. The same userData instance is
 * used by the validation, network and dialog callbacks, so findViews must run before any of them.
 */
package com.dratelio.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.model.Response.LoginDetailsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign In Activity
 * it is used for signing purpose
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, Validator.ViewValidatedAction, Validator.ValidationListener, ApiResponse, DialogButtonClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Id to identify a SDCARD permission request.
     */
    private static final int REQUEST_SDCARD_READ_WRITE = 0;

    private static final String TAG = "SignInActivity";

    /**
     * The rule checks length after trimming, from 10 to 15 characters; "  9876543210 " trims to 10
     * and passes, while a 9-character entry fails, and this message appears on its TextInputLayout
     * even though the field is not empty.
     */
    @Length(min = 10, max = 15, trim = true, message = "Mobile number is mandatory")
    private EditText edtMobileNo;

    /**
     * Fewer than 6 characters fails validation with this message.
     */
    @Password(min = 6, message = "Password is mandatory")
    private EditText edtPassword;

    private Button btnLogin, btnSignup;
    private View view;
    private Validator validator;
    private Typeface tfRegular;
    private ProgressDialog pd;
    /**
     * Created once in findViews and reused across attempts: each successful validation overwrites
     * its fields, and the device-change retry resends this same instance.
     */
    private UserLoginDetailsRequest userData;
    private TextView tvForgetPassword, tv_new_user, tv_label_login_texts;
    SwitchCompat switchVisibility;
    /**
     * Tracks the masking state separately from the switch's isChecked value; it starts false,
     * which matches the field's initially masked password.
     */
    private boolean isPasswordVisible;

    public SignInActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before findViews because findViews applies it to every text view.
        tfRegular = Utility.getRalewayRegular(SignInActivity.this);

        setNavigationDrawer(false);
        toolbar.setVisibility(View.GONE);
        findViews();

        // Check if the Storage permission is already available.
        Utility.CheckForPermission(this, view, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_SDCARD_READ_WRITE);
    }

    /**
     * Initialising all views
     */
    public void findViews() {
        // Inflating with the container as root attaches the layout to it and returns the
        // container, so view is the container, and the later activity-level findViewById calls can
        // reach the inflated buttons and labels.
        view = LayoutInflater.from(this).inflate(R.layout.activity_signin, container);
        userData = new UserLoginDetailsRequest();
        pd = Utility.getProgressDialog(this, "Please wait...");
        // The validator scans this activity's annotated fields; the ViewValidatedAction hook
        // clears errors per passing view, and the ValidationListener receives the overall outcome.
        validator = new Validator(this);
        validator.setViewValidatedAction(this);
        validator.setValidationListener(this);
        switchVisibility = (SwitchCompat) view.findViewById(R.id.switch_visibility);
        switchVisibility.setOnCheckedChangeListener(this);

        edtMobileNo = (EditText) view.findViewById(R.id.edtMobileNo);
        edtMobileNo.setTypeface(tfRegular);
        ((TextView) view.findViewById(R.id.txt_new_user)).setTypeface(tfRegular);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        edtPassword.setTypeface(tfRegular);
        edtMobileNo.clearFocus();
        edtPassword.clearFocus();
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setTypeface(tfRegular);
        btnLogin.setOnClickListener(this);
        tvForgetPassword = (TextView) findViewById(R.id.labelForgotPassword);
        tv_new_user = (TextView) findViewById(R.id.txt_new_user);
        tvForgetPassword.setTypeface(tfRegular);
        tv_new_user.setTypeface(tfRegular);
        btnSignup = (Button) findViewById(R.id.btnSignup);
        btnSignup.setTypeface(tfRegular);
        btnSignup.setOnClickListener(this);
        tv_label_login_texts = (TextView) findViewById(R.id.tv_label_login_texts);
        tv_label_login_texts.setTypeface(tfRegular);

        // Enter on the password field runs the same validation as the Login button; returning
        // false still lets the EditText handle the key itself.
        edtPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    validator.validate();
                }
                return false;
            }
        });

        tvForgetPassword.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.HideKeyboard(SignInActivity.this, view);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                validator.validate();
                break;
            case R.id.btnSignup:
                Intent iSignUp = new Intent(SignInActivity.this, SignUpActivity.class);
                startActivity(iSignUp);
                break;
            case R.id.labelForgotPassword:
                Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
                // ForgotPasswordActivity reads a page title and a fragment type; an empty fragment
                // type is passed here.
                intent.putExtra("PageTitle", getResources().getString(R.string.title_Forgot_Password));
                intent.putExtra("FRAGMENT_TYPE", "");
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onValidationSucceeded() {
        // Both values are trimmed, so leading or trailing spaces in the password are dropped
        // before sending.
        userData.setMobile(edtMobileNo.getText().toString().trim());
        userData.setPassword(edtPassword.getText().toString().trim());
        // The device ID is read from app preferences, using the Settings.Secure.ANDROID_ID
        // constant as the key with an empty default, not from the system settings provider.
        userData.setDeviceID(AppConfig.preferenceGetString(Settings.Secure.ANDROID_ID, ""));
        userData.setIsBasicLogin(true);
        userData.setAndroid(true);
        userData.setIsSocial(false);
        userData.setAdmin(false);
        // Reset to false on every fresh attempt so that a flag set by an earlier device-change
        // retry does not carry over.
        userData.setIsDeviceChange(false);
        // Empty string when no token has been stored under this preference key.
        userData.setDeviceUDID(AppConfig.preferenceGetString(getResources().getString(R.string.preference_gcmtoken), ""));
        userData.setOSVersion(System.getProperty("os.version"));
        userData.setRelease(Build.VERSION.RELEASE);
        userData.setDevice(Build.DEVICE);
        userData.setModel(Build.MODEL);
        userData.setProduct(Build.PRODUCT);
        userData.setBrand(Build.BRAND);
        userData.setDisplay(Build.DISPLAY);
        userData.setUnknown("unknown");
        userData.setHardware(Build.HARDWARE);
        userData.setAndroidDeviceInfoID(Build.ID);
        userData.setManufacturer(Build.MANUFACTURER);
        userData.setSerial(Build.SERIAL);
        userData.setAndroidDeviceInfoUser(Build.USER);
        userData.setHost(Build.HOST);
        userData.setPaidApp(false);
        userData.setSendOTPForVerification(false);
        //Getting App version Name
        String version = null;
        // If the package lookup fails, version stays null and is sent as null.
        try {
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userData.setAppVersion(version);

        // Request code 1000 is what NetworkRequestCompleted, networkError and responseError check
        // to recognise this login reply.
        HTTPWebRequest.createJsonRequest(SignInActivity.this, 1000,
                "https://advisory-api.example/app/public/index.php/authenticate", userData, this, true);
    }


    /**
     * Each error goes to the TextInputLayout that wraps its EditText; errors on any other kind of
     * view are shown as a toast.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages to all the EditText
            if (view instanceof EditText) {
                // The grandparent is used because TextInputLayout holds its EditText inside an
                // inner frame; if the layout nests differently, the instanceof check fails and no
                // error is shown.
                ViewParent parent = view.getParent().getParent();
                if (parent instanceof TextInputLayout) {
                    TextInputLayout layout = ((TextInputLayout) parent);
                    layout.setErrorEnabled(true);
                    layout.setError(message);
                }
            } else {
                Utility.showToast(this, message);
            }
        }
    }

    /**
     * Called for each view that passes, so correcting a field clears its old error on the next
     * validate call.
     */
    @Override
    public void onAllRulesPassed(View view) {

        if (view instanceof EditText) {
            ViewParent parent = view.getParent().getParent();
            if (parent instanceof TextInputLayout) {
                TextInputLayout layout = ((TextInputLayout) parent);
                layout.setErrorEnabled(false);
                layout.setError(null);
            }
        }
    }

    /**
     * The Gson JsonObject is reparsed as org.json to read the flags, while Data is mapped with
     * Gson; a missing key such as Token throws JSONException, which is only logged and gives the
     * user no feedback.
     */
    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject response) {
        Gson gson = new GsonBuilder().create();
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(String.valueOf(response));
            if (requestCode == 1000) {
                if (jObj.getBoolean("IsSuccess")) {
                    LoginDetailsResponse loginDetails = gson.fromJson(jObj.getJSONObject("Data").toString(), LoginDetailsResponse.class);
                    // Unverified users are sent on with the serialized request in a bundle under
                    // "UserDataModel", so the next screen gets the credentials and device details.
                    if (!loginDetails.isVerified()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UserDataModel", userData);
                        Utility.RedirectToActivity(this, GetMobileNumberActivity.class, false, bundle, "UserData");
                    } else {
                        // Profile preferences are written first, then the top-level Token and the
                        // HavePlans flag, before the dashboard opens.
                        setUserPreference(loginDetails);
                        AppConfig.preferencePutString("Token", jObj.getString("Token"));
                        boolean havePlan = loginDetails.isHavePlans();
                        AppConfig.preferencePutBoolean("Haveplan", havePlan);
                        // Role 1 and every other role open DashboardActivity with the same
                        // arguments.
                        if (loginDetails.getRoleID() != 1)
                            Utility.RedirectToActivity(this, DashboardActivity.class, true, null, null);
                        else
                            Utility.RedirectToActivity(this, DashboardActivity.class, true, null, null);
                    }
                } else if (jObj.getInt("ErrorCode") == 103) {
                    // Dialog id 4 identifies this prompt in the button callbacks; its title comes
                    // from title_Device_change and its body is the server Message.
                    Utility.showDialog(this, getResources().getString(R.string.title_Device_change),
                            jObj.getString("Message"), getResources().getString(R.string.title_CANCEL),
                            getResources().getString(R.string.title_Confirm), this, 4);
                } else if (jObj.getInt("ErrorCode") == 110) {
                    // For error code 110, Data is mapped again; a disabled user gets dialog id 15
                    // with only an OK label (the second label is empty), and an enabled user gets
                    // the Message as a toast.
                    LoginDetailsResponse loginDetails = gson.fromJson(jObj.getJSONObject("Data").toString(), LoginDetailsResponse.class);

                    if (loginDetails != null) {

                        if (!loginDetails.isEnable()) {

                            Utility.showDialog(this, getResources().getString(R.string.str_disable_user),
                                    jObj.getString("Message"), getResources().getString(R.string.title_OK),
                                    "", this, 15);


                        } else {
                            Utility.showToast(this, jObj.getString("Message"));

                        }

                    }
                } else {
                    // Any other failure code shows the server's Message text.
                    Utility.showToast(this, jObj.getString("Message"));
                }
            }

        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }


    }

    /**
     * Copies the profile fields of a verified login into preferences, then derives the admin flag
     * and the trial state from them.
     */
    private void setUserPreference(LoginDetailsResponse loginDetails) {
        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_userid), loginDetails.getUserID());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_username), loginDetails.getFirstName());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_userimage), loginDetails.getUserImageUrl());
        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_roleid), loginDetails.getRoleID());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_email), loginDetails.getEmail());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_mobile), loginDetails.getMobile());
        // IsAdmin is derived by reading back the role ID just stored: role 1 gives true, and role
        // 2 or the default 0 gives false.
        if (AppConfig.preferenceGetInteger(getResources().getString(R.string.preference_roleid), 0) == 1)
            AppConfig.preferencePutBoolean("IsAdmin", true);
        else
            AppConfig.preferencePutBoolean("IsAdmin", false);

        // This logged-in flag, together with the token stored by the caller, marks the session as
        // active.
        AppConfig.preferencePutBoolean(getResources().getString(R.string.preference_isloggedin), true);
        AppConfig.preferencePutBoolean("is_verified", loginDetails.isVerified());
        AppConfig.preferencePutBoolean(getResources().getString(R.string.preference_isTrial), loginDetails.isTrialActive());
        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_TrialTime), loginDetails.getTimePeriod());
    }

    /**
     * Errors for request codes other than 1000 are ignored.
     */
    @Override
    public void networkError(int requestCode, String error) {
        if (requestCode == 1000) {
            Utility.showToast(this, error);
        }
    }

    /**
     * Same handling as networkError: only login replies produce a toast.
     */
    @Override
    public void responseError(int requestCode, String error) {
        if (requestCode == 1000) {
            Utility.showToast(this, error);
        }
    }


    /**
     * The positive button does nothing for any dialog id, including 4 and 15.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Resends the last request unchanged apart from the device-change flag, so the credentials
        // are not read again from the fields.
        if (requestCode == 4) {
            userData.setIsDeviceChange(true);
            HTTPWebRequest.createJsonRequest(SignInActivity.this, 1000,
                    "https://advisory-api.example/app/public/index.php/authenticate", userData, this, true);
        }
    }

    /**
     * Handles only the storage request made in onCreate; other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_SDCARD_READ_WRITE) {
            // Received permission result for Storage permission.
            Log.i(TAG, "Received response for Storage permission request.");
            // The progress dialog is dismissed whatever the result.
            pd.dismiss();
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Storage permission has been granted
                pd.dismiss();
                Log.i(TAG, "Storage permission has now been granted. Showing preview.");
                Snackbar.make(view, "Storage permission has now been granted", Snackbar.LENGTH_SHORT).show();
            } else {
                pd.dismiss();
                Log.i(TAG, "Storage permission was NOT granted.");
                Snackbar.make(view, "Storage permission was NOT granted.", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The visible state flips on isPasswordVisible rather than isChecked;
     * HideReturnsTransformationMethod shows the plain text, PasswordTransformationMethod masks it
     * again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_visibility:
                if (isPasswordVisible) {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation can reset the cursor, so it is moved back to the
                    // end of the text.
                    edtPassword.setSelection(edtPassword.getText().length());
                    isPasswordVisible = false;
                } else {
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edtPassword.setSelection(edtPassword.getText().length());
                    isPasswordVisible = true;
                }
                break;
        }
    }
}
