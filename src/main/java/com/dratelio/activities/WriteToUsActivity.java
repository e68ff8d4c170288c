/*
 * Collects free-text feedback and sends it with the stored user ID as request 1032. On a
 * successful reply it shows the server message and moves to the dashboard; otherwise it only shows
 * the message. While the screen is in front the toolbar background is fully transparent, and
 * onPause restores it.
 */
package com.dratelio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.WriteToUsModel;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteToUsActivity extends BaseActivity implements View.OnClickListener, ApiResponse {
    private View view;
    private EditText edtComments;
    private Button btnSubmitComments;
    private Typeface tfRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular = Utility.getRalewayRegular(this);
        findView();
        showBackArrow(true);
        SetToolbarTitle("");
        setToolbarElevation(false);
        setNavigationDrawer(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // transparent toolbar while this screen is shown
        toolbar.getBackground().setAlpha(0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Alpha 255 restores full opacity when the screen pauses, undoing the setAlpha(0) from
        // onResume.
        toolbar.getBackground().setAlpha(255);
    }

    public void findView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_write_to_us, container);
        edtComments = (EditText) view.findViewById(R.id.edt_comments);
        btnSubmitComments = (Button) view.findViewById(R.id.btn_submit_comments);

        edtComments.setTypeface(tfRegular);
        btnSubmitComments.setTypeface(tfRegular);
        btnSubmitComments.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Empty or blank input shows a toast instead of sending a request.
        if (edtComments.getText().toString().trim().length() > 0) {
            submitCommentsWS();
        } else {
            Utility.showToast(this, "Please enter description");
        }
    }

    private void submitCommentsWS() {
        WriteToUsModel writeToUsModel = new WriteToUsModel();
        // The user ID falls back to 0 when nothing is stored under the preference key.
        writeToUsModel.setUserID(AppConfig.preferenceGetInteger(getResources().getString(R.string.preference_userid), 0));
        // The description is trimmed before sending; onClick has already rejected input that trims
        // to nothing.
        writeToUsModel.setDescription(edtComments.getText().toString().trim());
        HTTPWebRequest.createJsonRequest(this, 1032, "https://advisory.example/AdvisoryApp/public/index.php/contactus", writeToUsModel, this, true);
    }

    @Override
    public void NetworkRequestCompleted(int requestID, JsonObject responseAsGsonObject) {
        try {
            JSONObject response = new JSONObject(String.valueOf(responseAsGsonObject));
            if (requestID == 1032) {
                if (response.getBoolean("IsSuccess")) {
                    Utility.showToast(this, response.getString("Message"));
                    // On success the screen redirects to the dashboard after the toast; on failure
                    // the user stays here and can edit and resubmit.
                    Utility.RedirectToActivity(this, DashboardActivity.class, true, null, null);
                } else {
                    Utility.showToast(this, response.getString("Message"));
                }
            }
        } catch (JSONException e) {
            // A malformed reply, or one missing IsSuccess or Message, is logged through rootLogger
            // and leaves the screen unchanged.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void networkError(int requestID, String response) {

    }

    @Override
    public void responseError(int requestID, String errorDescription) {

    }
}
