/*
 * Confirms to the server that a test notification arrived and shows a success message. Intent
 * extras are read first. findViews then styles the views, reports the notification id if one was
 * passed, and shows a back button only for instant tests. The back button, and the system back key
 * on screens opened from a push, lead to the notification test screen.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.NotificationSuccessRequest;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSuccessActivity extends BaseActivity implements ApiResponse {

    private View view;
    private TextView tvSuccess;
    private Typeface tfRegular;
    /**
     * Both stay false when the extra is absent or the intent is null.
     */
    private boolean isFromNotification, isInstant;
    private int notificationID;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular = Utility.getRalewayRegular(NotificationSuccessActivity.this);
        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        SetToolbarTitle("Notification Success");
        // Extras must be read before findViews, because it depends on notificationID and
        // isInstant.
        getIntentData(getIntent());
        findViews();
    }

    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_notification_success, container);
        tvSuccess = (TextView) view.findViewById(R.id.tv_success_msg);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        tvSuccess.setTypeface(tfRegular);
        btnBack.setTypeface(tfRegular);
        // Zero is the default for a missing notification_id extra, so no confirmation request is
        // sent in that case.
        if (notificationID != 0) {
            sendNotificationSuccessMsg(notificationID);
        }
        // Only instant tests get a visible back button; otherwise it is hidden and has no
        // listener.
        if (isInstant) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.RedirectToActivity(NotificationSuccessActivity.this, NotificationTestActivity.class, true, null, null);
                }
            });
        } else {
            btnBack.setVisibility(View.GONE);
        }
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            notificationID = intent.getIntExtra("notification_id", 0);
            isFromNotification = intent.getBooleanExtra("IsFromPush", false);
            isInstant = intent.getBooleanExtra("is_instant", false);
        }
    }

    private void sendNotificationSuccessMsg(int notificationID) {
        NotificationSuccessRequest notificationSuccessRequest = new NotificationSuccessRequest();
        notificationSuccessRequest.setTestNotificationID(notificationID);
        // Code 1041 ties the reply to the matching case in NetworkRequestCompleted.
        HTTPWebRequest.createJsonRequest(NotificationSuccessActivity.this, 1041,
                "https://api.example/app/public/index.php/testnotificationsendsuccess", notificationSuccessRequest, this, false);
    }

    @Override
    public void networkError(int requestCode, String message) {

    }

    @Override
    public void NetworkRequestCompleted(int requestCode, JsonObject result) {
        try {
            String restResponse = String.valueOf(result);
            JSONObject mainJsonObject = new JSONObject(restResponse);
            switch (requestCode) {
                case 1041:
                    mainJsonObject.getBoolean("IsSuccess");
                    break;
            }
        } catch (JSONException e) {
            // A reply without IsSuccess throws JSONException, which is only logged.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. A screen launched with IsFromPush true also opens
        // the notification test screen.
        if (isFromNotification) {
            Utility.RedirectToActivity(this, NotificationTestActivity.class, false, null, null);
        }
    }
}
