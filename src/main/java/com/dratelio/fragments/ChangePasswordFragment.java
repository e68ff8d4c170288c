/*
 * Changes the user's password: pressing the update button runs Saripaar validation over three
 * annotated password fields, and only a passing form is sent to the server as request 1016.
 * Validation results come back through onValidationFailed and onAllRulesPassed, which set or clear
 * the error on each field's enclosing TextInputLayout. The reply arrives in
 * NetworkRequestCompleted. Success opens a dialog with request code 2 whose OK finishes the host
 * activity, while server failures, network errors and response errors are shown as toasts. Three
 * switches each toggle plain-text display of one field, tracked by three boolean flags.
 */
package com.dratelio.fragments;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.ChangePasswordRequest;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the callback for the validator (two interfaces), the network layer, the
 * result dialog and the three visibility switches.
 */
public class ChangePasswordFragment extends BaseContainerFragment implements ApiResponse, Validator.ValidationListener, Validator.ViewValidatedAction, DialogButtonClickListener, CompoundButton.OnCheckedChangeListener {

    /*****************************************Log**************************************************/
    private static final String TAG = ChangePasswordFragment.class.getSimpleName();
    /**
     * Switches for the current, new and confirm fields, in that order, as wired in findViews.
     */
    SwitchCompat switch_pass1;
    SwitchCompat switch_pass2;
    SwitchCompat switch_pass3;
    private View view;
    /**
     * Built over this fragment, so it reads the annotated EditText fields below; those must be
     * assigned in findViews before validate() runs.
     */
    private Validator validator;
    @ConfirmPassword(message = "Password doesn't match")
    private EditText edtConfirmPassword;
    @NotEmpty(message = "Please enter your current password")
    private EditText edtCurrentPassword;
    /**
     * "abc12" (5 characters) fails with this message, while "abc123" passes.
     */
    @Password(message = "Please enter at least 6 characters", min = 6)
    private EditText edtPassword;
    private TextView label_tv_changePassword;
    private Button bt_update;
    /*****************************************Font*************************************************/
    private Typeface tfRegular;
    /**
     * All three start false, matching masked fields. isPasswordVisible tracks the new-password
     * field, isPassword2Visible the confirm field and isPassword3Visible the current-password
     * field.
     */
    private boolean isPasswordVisible = false;
    private boolean isPassword2Visible = false;
    private boolean isPassword3Visible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is kept in view because findViews looks up every child through it.
        view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // Loaded before findViews, which applies it to each field, the label and the button.
        tfRegular = Utility.getRalewayRegular(getActivity());
        findViews();
        getArguments();

        return view;
    }

    public void findViews() {
        validator = new Validator(this);
        validator.setViewValidatedAction(this);
        validator.setValidationListener(this);
        edtCurrentPassword = (EditText) view.findViewById(R.id.edt_currentPassword);
        edtCurrentPassword.setTypeface(tfRegular);

        switch_pass1 = (SwitchCompat) view.findViewById(R.id.switch_current);
        switch_pass2 = (SwitchCompat) view.findViewById(R.id.switch_new);
        switch_pass3 = (SwitchCompat) view.findViewById(R.id.switch_confirm);
        switch_pass1.setOnCheckedChangeListener(this);
        switch_pass2.setOnCheckedChangeListener(this);
        switch_pass3.setOnCheckedChangeListener(this);

        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        edtPassword.setTypeface(tfRegular);
        edtConfirmPassword = (EditText) view.findViewById(R.id.edt_confirm_password);
        edtConfirmPassword.setTypeface(tfRegular);
        label_tv_changePassword = (TextView) view.findViewById(R.id.label_tv_changePassword);
        label_tv_changePassword.setTypeface(tfRegular);
        bt_update = (Button) view.findViewById(R.id.btn_update);
        bt_update.setTypeface(tfRegular);

        Drawable eyeOn = getResources().getDrawable(R.mipmap.ic_action_visibility_on);
        eyeOn.setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.MULTIPLY);
        eyeOn.setBounds(0, 0, eyeOn.getIntrinsicWidth(), eyeOn.getIntrinsicHeight());

        Drawable eyeOff = getResources().getDrawable(R.mipmap.ic_action_visibility_off);
        eyeOff.setColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.MULTIPLY);
        eyeOff.setBounds(0, 0, eyeOn.getIntrinsicWidth(), eyeOn.getIntrinsicHeight());

        // A click only validates. The request is sent from onValidationSucceeded, so an invalid
        // form never reaches the network.
        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });
    }

    @Override
    public void NetworkRequestCompleted(int requestId, JsonObject response) {
        switch (requestId) {
            case 1016:
                try {
                    // The Gson object is turned into text and reparsed with org.json. A missing or
                    // mistyped IsSuccess or Message throws JSONException, which is only logged, so
                    // the user sees nothing in that case.
                    JSONObject mJsonObject = new JSONObject(String
                            .valueOf(response));
                    boolean iStatus = mJsonObject.getBoolean("IsSuccess");

                    if (iStatus) {
                        // Request code 2 links this dialog's OK press to onPositiveButtonClicked.
                        Utility.showDialog(getActivity(),
                                getResources().getString(R.string.title_Success),
                                mJsonObject.getString("Message"), getResources().getString(R.string.title_OK), null, this, 2);

                    } else {
                        // On IsSuccess false the server's Message is shown and the form keeps its
                        // input for another try.
                        Utility.showToast(getActivity(),
                                mJsonObject.getString("Message"));
                    }
                } catch (JSONException e) {
                    rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
                }
                break;
        }
    }

    @Override
    public void networkError(int requestCode, String error) {
        // Only the change request 1016 is handled, and its error text is shown as a toast.
        switch (requestCode) {
            case 1016:

                Utility.showToast(getActivity(),
                        error);
                break;
        }
    }

    @Override
    public void responseError(int requestId, String error) {
        switch (requestId) {
            case 1016:

                Utility.showToast(getActivity(),
                        error);
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Only the current and new passwords are sent, because validation has already matched the
        // confirm field.
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        changePasswordRequest.setCurrentPassword(edtCurrentPassword.getText().toString());
        changePasswordRequest.setNewPassword(edtPassword.getText().toString());
        // The id 1016 and this fragment as callback route the reply back to
        // NetworkRequestCompleted above.
        HTTPWebRequest.createJsonRequest(getActivity(), 1016, "https://advisory-portal.example/AdvisoryApp/public/index.php/mobileuser/savepassword", changePasswordRequest, this, true);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // getCollatedErrorMessage combines the messages of every rule a field failed into one
        // string.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            // Display error messages ;)
            if (view instanceof EditText) {
                // The TextInputLayout is looked for two parents above the EditText. If the
                // grandparent is any other view, no message is shown for that field.
                ViewParent viewParent = view.getParent().getParent();
                if (viewParent instanceof TextInputLayout) {
                    TextInputLayout inputLayout = (TextInputLayout) viewParent;
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError(message);
                }
            } else {
                Utility.showToast(getActivity(), message);
            }
        }
    }

    @Override
    public void onAllRulesPassed(View view) {
        // Runs for each field that passed every rule, so an error left by an earlier failed
        // attempt is cleared once the field is corrected.
        if (view instanceof EditText) {
            ViewParent viewParent = view.getParent().getParent();
            if (viewParent instanceof TextInputLayout) {
                TextInputLayout inputLayout = (TextInputLayout) viewParent;
                inputLayout.setErrorEnabled(false);
                inputLayout.setError(null);
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only code 2, the success dialog, acts here, by finishing the host activity.
        switch (requestCode) {
            case 2:
                this.getActivity().finish();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The new state comes from the field's own flag, not from b. Each change flips the flag
        // and swaps the transformation.
        switch (compoundButton.getId()) {
            case R.id.switch_current:
                if (isPassword3Visible) {
                    // Changing the transformation can move the cursor, so setSelection puts it
                    // back at the end. For "secret" it goes to 6.
                    edtCurrentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                    isPassword3Visible = false;
                } else {
                    edtCurrentPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                    isPassword3Visible = true;
                }
                break;
            case R.id.switch_new:
                // switch_new drives edtPassword through isPasswordVisible.
                if (isPasswordVisible) {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edtPassword.setSelection(edtPassword.getText().length());
                    isPasswordVisible = false;
                } else {
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edtPassword.setSelection(edtPassword.getText().length());
                    isPasswordVisible = true;
                }
                break;
            case R.id.switch_confirm:
                // switch_confirm drives edtConfirmPassword through isPassword2Visible.
                if (isPassword2Visible) {
                    edtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    isPassword2Visible = false;
                } else {
                    edtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    isPassword2Visible = true;
                }
                break;

        }
    }
}
