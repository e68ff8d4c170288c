/*
 * Collects and checks a mobile number during signup, login, or a profile number change, then sends
 * the matching request and opens the OTP verification screen. The Saripaar Validator checks the
 * field when the send button is pressed. If the check passes, onValidationSucceeded copies the
 * number into the UserLoginDetailsRequest passed in the arguments and chooses one of three
 * requests. NetworkRequestCompleted handles request ids 1002 and 1003. It passes the updated user
 * data and mode flags to VerifyMobileNumber through a fragment transaction.
 */
package com.dratelio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.model.Response.LoginDetailsResponse;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own validation listener and view-validated action, so field errors are shown
 * and cleared by the methods at the end.
 */
public class GetMobileNumber extends BaseContainerFragment implements ApiResponse,Validator.ValidationListener, Validator.ViewValidatedAction {
    View view;
    private static final String TAG = "GetMobileNumber";
    private TextView tv_label_mobilenumber;
    /**
     * The trimmed text must be 10 to 15 characters long. An empty field fails this rule and shows
     * the given message.
     */
    @Length(trim = true, min = 10, max = 15, message = "Mobile number is mandatory")
    private EditText edtMobileNumber;
    private Button btnsendCode;
    private Typeface tfRegular;
    /**
     * isSignUp, isEditMode and isFromIndia come from the fragment arguments and are passed
     * unchanged to the verification screen.
     */
    private boolean isSignUp;
    private boolean isEditMode;
    private boolean isFromIndia;
    private UserLoginDetailsRequest userData;
    private Validator validator;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_get_mobilenumber, container, false);
        tfRegular = Utility.getRalewayRegular(getActivity());
        if (getArguments() != null) {
            isSignUp = getArguments().getBoolean("Normal_Singup", false);
            isEditMode=getArguments().getBoolean("isEditMode",false);
            userData = (UserLoginDetailsRequest) getArguments().getSerializable("UserDataModel");
            // is_from_india defaults to true when the argument is absent, while the other flags
            // default to false.
            isFromIndia=getArguments().getBoolean("is_from_india",true);
        }
        findViews();
        return view;
    }

    public void findViews() {
        // The Validator reads the annotated fields of this object, so it must be created before
        // validate runs. The listeners are registered before the button can trigger validation.
        validator = new Validator(this);
        validator.setViewValidatedAction(this);
        validator.setValidationListener(this);
        tv_label_mobilenumber = (TextView) view.findViewById(R.id.tv_label_mobileNumber);
        tv_label_mobilenumber.setTypeface(tfRegular);
        edtMobileNumber = (EditText) view.findViewById(R.id.edt_userMobileNumber);
        edtMobileNumber.setTypeface(tfRegular);
        btnsendCode = (Button) view.findViewById(R.id.btn_sendNumber);
        btnsendCode.setTypeface(tfRegular);
        btnsendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before validating, so that error hints and toasts are not
                // covered.
                Utility.HideKeyboard(getActivity(),view);
                validator.validate();
            }
        });

        // Needs the UserDataModel argument. This pre-fills a number already held, for example in
        // edit mode.
        if(userData.getMobile()!=null)
            edtMobileNumber.setText(userData.getMobile());

        if (isEditMode)
            tv_label_mobilenumber.setText(getActivity().getResources().getString(R.string.update_mobileNumber));

    }

    @Override
    public void NetworkRequestCompleted(int requestid,JsonObject response) {
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject responseJson = new JSONObject(String.valueOf(response));
            switch (requestid) {
                //signup or normal login, get otp
                case 1002:

                    // A successful signup or login saves the profile and token and copies the user
                    // ID, stored device ID and OTP into userData, for the next screen to check.
                    if(responseJson.getBoolean("IsSuccess"))
                    {
                        LoginDetailsResponse loginResponse = gson.fromJson(responseJson.getJSONObject("Data").toString(), LoginDetailsResponse.class);
                        setUserPreference(loginResponse);
                        AppConfig.preferencePutString("Token", responseJson.getString("Token"));
                        userData.setUserID(loginResponse.getUserID());
                        userData.setDeviceID(AppConfig.preferenceGetString("android_id", ""));
                        userData.setOTP(loginResponse.getOTP());
                        Fragment verifyMobileNumber = new VerifyMobileNumber();
                        Bundle args = new Bundle();
                        args.putSerializable("UserDataModel",userData);
                        args.putBoolean("Normal_Singup", isSignUp);
                        args.putBoolean("isEditMode", isEditMode);
                        args.putBoolean("is_from_india",isFromIndia);
                        verifyMobileNumber.setArguments(args);
                        // Replacing the screen and adding it to the back stack lets Back return to
                        // number entry.
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.fragment_container, verifyMobileNumber).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).addToBackStack("one").commit();
                    }
                    else {
                        Utility.showToast(getActivity(), responseJson.getString("Message"));
                    }

                    break;

                //update mobile number on profile
                case 1003:

                    // The profile update path only takes the OTP. It does not change stored
                    // preferences, and it does not pass is_from_india.
                    if(responseJson.getBoolean("IsSuccess"))
                    {
                        LoginDetailsResponse loginResponse = gson.fromJson(responseJson.getJSONObject("Data").toString(), LoginDetailsResponse.class);
                        userData.setOTP(loginResponse.getOTP());
                        Fragment verifyMobileNumber = new VerifyMobileNumber();
                        Bundle args = new Bundle();
                        args.putSerializable("UserDataModel",userData);
                        args.putBoolean("Normal_Singup", isSignUp);
                        args.putBoolean("isEditMode", isEditMode);
                        verifyMobileNumber.setArguments(args);
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.fragment_container, verifyMobileNumber).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).addToBackStack("one").commit();
                    }
                    else {
                        Utility.showToast(getActivity(),responseJson.getString("Message"));
                    }

                    break;
            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    /**
     * Copies the login response into preferences. The role ID is read back so that IsAdmin is true
     * only for role 1. The user is then marked as logged in, with trial status and period.
     */
    private void setUserPreference(LoginDetailsResponse loginResponse) {
        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_userid) ,loginResponse.getUserID());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_username) ,loginResponse.getFirstName());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_userimage) ,loginResponse.getUserImageUrl());
        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_roleid) ,loginResponse.getRoleID());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_email) ,loginResponse.getEmail());
        AppConfig.preferencePutString(getResources().getString(R.string.preference_mobile) ,loginResponse.getMobile());
        int roleID = AppConfig.preferenceGetInteger(getResources().getString(R.string.preference_roleid) ,0);
        if(roleID == 1){
            AppConfig.preferencePutBoolean("IsAdmin" ,true);
        }else{
            AppConfig.preferencePutBoolean("IsAdmin" ,false);
        }
        AppConfig.preferencePutBoolean(getResources().getString(R.string.preference_isloggedin) ,true);
        AppConfig.preferencePutBoolean(getResources().getString(R.string.preference_isTrial) ,loginResponse.isTrialActive());
        AppConfig.preferencePutInteger(getResources().getString(R.string.preference_TrialTime) ,loginResponse.getTimePeriod());
    }

    @Override
    public void responseError(int requestid,String errorMessage) {
        // Only request 1002 shows errors, so a failed 1003 profile update gives no message.
        if (requestid == 1002)
            Utility.showToast(getActivity(),errorMessage);
    }

    @Override
    public void networkError(int requestid,String errorMessage) {
        if (requestid == 1002)
            Utility.showToast(getActivity(),errorMessage);
    }

    @Override
    public void onValidationSucceeded() {
        // The untrimmed text is stored, although the length rule checked a trimmed copy.
        userData.setMobile(edtMobileNumber.getText().toString());
        // Signup takes priority over edit mode. It sends a multipart request with the user data
        // and the image path, or an empty path when there is none.
        if (isSignUp)
            HTTPWebRequest.createMultiPartRequest(getActivity(),1002,"https://advisory.example/AdvisoryApp/public/index.php/signup","UserData","UserImage",userData,userData.getUserImageUrl() != null ? userData
                    .
                            getUserImageUrl() : "", this, true);
        else if (isEditMode)
            HTTPWebRequest.createJsonRequest(getActivity(),1003,"https://advisory.example/AdvisoryApp/public/index.php/mobileuser/savemobile",userData,this,true);
        else {
            // Plain login asks the server to send an OTP, and the reply then goes through the same
            // 1002 branch as signup.
            userData.setSendOTPForVerification(true);
                HTTPWebRequest.createJsonRequest(getActivity(),1002,"https://advisory.example/AdvisoryApp/public/index.php/authenticate",userData,this,true);
        }

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                // Looks two levels up from the field because a TextInputLayout wraps its EditText
                // in an inner frame. A field not inside a TextInputLayout shows no error.
                Object parent=view.getParent().getParent();
                if (parent instanceof TextInputLayout) {
                    TextInputLayout textInputLayout=(TextInputLayout)parent;
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError(message);
                }

            } else {
                // Errors on views other than EditText fields are shown as toasts.
                Utility.showToast(getActivity(), message);
            }
        }
    }

    @Override
    public void onAllRulesPassed(View view) {
        // Called for each field that passes, to clear an error left on its TextInputLayout from an
        // earlier failed attempt.
        if (view instanceof EditText) {
            Object parent=view.getParent().getParent();

            if (parent instanceof TextInputLayout) {
                TextInputLayout textInputLayout=(TextInputLayout)parent;
                textInputLayout.setErrorEnabled(false);
                textInputLayout.setError(null);
            }

        }
    }
}
