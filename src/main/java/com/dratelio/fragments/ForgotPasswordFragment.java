/*
 * Requests a password reset. The user gives an email, a mobile number or both, and the send button
 * posts them as request 1004 when at least one is non-empty. In NetworkRequestCompleted, success
 * shows a dialog with code 2 whose OK finishes the activity. Error code 110 gets its own dialog
 * with code 15, and any other failure shows the server message as a toast. Network and response
 * errors for 1004 are also shown as toasts.
 */
package com.dratelio.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends BaseContainerFragment implements ApiResponse, DialogButtonClickListener {

    /*****************************************Log**************************************************/
    private static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    private View view;

    private Typeface tfRegular;

    private TextView tv_label_mobileNumber;
    private EditText edt_email;
    private EditText edt_userMobileNumber;

    private Button buttonSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        findView();
        return view;
    }

    private void findView() {

        // Loaded first because every view found below gets it right away.
        tfRegular = Utility.getRalewayRegular(getActivity());

        edt_email = (EditText) view.findViewById(R.id.edt_email);
        edt_email.setTypeface(tfRegular);

        tv_label_mobileNumber = (TextView) view.findViewById(R.id.tv_label_mobileNumber);
        tv_label_mobileNumber.setTypeface(tfRegular);

        edt_userMobileNumber = (EditText) view.findViewById(R.id.edt_userMobileNumber);
        edt_userMobileNumber.setTypeface(tfRegular);

        buttonSend = (Button) view.findViewById(R.id.buttonSend);
        buttonSend.setTypeface(tfRegular);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either field alone is enough: an email with an empty mobile passes, and so does
                // a mobile with an empty email.
                if ((edt_email.getText().toString().length() != 0 || edt_userMobileNumber.getText().toString().length() != 0)) {
                    UserLoginDetailsRequest forgotPasswordRequest = new UserLoginDetailsRequest();
                    // Both values are trimmed before being sent.
                    forgotPasswordRequest.setEmail(edt_email.getText().toString().trim());
                    forgotPasswordRequest.setMobile(edt_userMobileNumber.getText().toString().trim());

                    // The id 1004 and this fragment as callback route the reply to the handlers
                    // below.
                    HTTPWebRequest.createJsonRequest(getActivity(), 1004, "https://advisory-portal.example/AdvisoryApp/public/index.php/forgot", forgotPasswordRequest, ForgotPasswordFragment.this, true);
                } else {
                    Utility.showToast(getActivity(), "Please enter mobile Number");
                }
            }
        });
    }

    @Override
    public void NetworkRequestCompleted(int requestId, JsonObject response) {
        switch (requestId) {
            case 1004:

                try {
                    // The reply is reparsed with org.json. A missing IsSuccess or Message key, or
                    // a missing ErrorCode on failure, throws JSONException, which is only logged.
                    JSONObject mJsonObject = new JSONObject(String
                            .valueOf(response));
                    boolean iStatus = mJsonObject.getBoolean("IsSuccess");

                    if (iStatus) {
                        // Code 2 is handled in onPositiveButtonClicked, which finishes the
                        // activity after OK.
                        Utility.showDialog(getActivity(),
                                getResources().getString(R.string.title_Forgot_Password),
                                mJsonObject.getString("Message"), getResources().getString(R.string.title_OK), null, this, 2);
                    } else {
                        // 110: the user account is disabled
                        if (mJsonObject.getInt("ErrorCode") == 110) {
                            // Code 15 has no case in onPositiveButtonClicked, so OK on this dialog
                            // triggers nothing further here. An empty string is passed as the
                            // second button label.
                            Utility.showDialog(getActivity(),
                                    getResources().getString(R.string.str_disable_user),
                                    mJsonObject.getString("Message"), getResources().getString(R.string.title_OK), "", this, 15);
                        } else {
                            Utility.showToast(getActivity(), mJsonObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
                }
                break;
        }
    }

    @Override
    public void networkError(int requestCode, String error) {
        switch (requestCode) {
            case 1004:
                Utility.showToast(getActivity(), error);
                break;
        }
    }

    @Override
    public void responseError(int requestId, String error) {
        switch (requestId) {
            case 1004:
                Utility.showToast(getActivity(), error);
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the success dialog, code 2, closes the screen here.
        switch (requestCode) {
            case 2:
                this.getActivity().finish();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }
}
