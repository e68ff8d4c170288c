/*
 * Lets the user ask the server for a test push notification, sent either now or later. It also
 * guides users of certain device brands to their vendor's autostart settings. Each choice opens a
 * non-cancellable dialog whose OK action does the work: the two send dialogs call
 * sendTestNotification with true or false, and the autostart dialog starts a brand-specific
 * settings activity. The reply, tagged with request code 1040, is shown as a toast. Skip and back
 * both lead to the dashboard.
 */
package com.dratelio.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.model.Request.TestNotificationRequest;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three buttons and the skip text, and as the ApiResponse for
 * the test request.
 */
public class NotificationTestActivity extends BaseActivity implements View.OnClickListener,
        ApiResponse {

    private View view;
    private Button btnSendNow, btnSendLater, btnEnableNotification;
    private TextView tvOR, tvBrandDesc, tvNote, tvSkip;
    private Typeface tfRegular, tfBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular = Utility.getRalewayRegular(NotificationTestActivity.this);
        tfBold = Utility.getRalewayBold(NotificationTestActivity.this);
        showBackArrow(true);
        setNavigationDrawer(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        SetToolbarTitle("Notification Test");
        findViews();
    }

    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_notification_test, container);
        // Looked up on the activity rather than on view. This works because the layout was
        // inflated into the container, which is part of the activity's hierarchy.
        btnSendNow = (Button) findViewById(R.id.btnSendNow);
        btnSendLater = (Button) findViewById(R.id.btnSendLater);
        btnEnableNotification = (Button) findViewById(R.id.btnEnableNotification);
        tvOR = (TextView) findViewById(R.id.tv_or);
        tvBrandDesc = (TextView) findViewById(R.id.tvBrandDesc);
        tvNote = (TextView) findViewById(R.id.tv_msg_note);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        btnSendNow.setTypeface(tfRegular);
        btnSendLater.setTypeface(tfRegular);
        tvOR.setTypeface(tfRegular);
        btnEnableNotification.setTypeface(tfRegular);
        tvBrandDesc.setTypeface(tfRegular);
        tvNote.setTypeface(tfBold);
        tvSkip.setTypeface(tfBold);
        btnSendNow.setOnClickListener(this);
        btnSendLater.setOnClickListener(this);
        btnEnableNotification.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

        // Build.BRAND is compared case-insensitively against five brands. Each match shows the
        // enable button and a message naming the brand as the device reports it. Any other brand
        // hides both, so showAutoStartDialog can be reached only on those five.
        if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
            btnEnableNotification.setVisibility(View.VISIBLE);
            tvBrandDesc.setVisibility(View.VISIBLE);
            tvBrandDesc.setText("You are using "+Build.BRAND+". Allow our app to send you notifications.");
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            btnEnableNotification.setVisibility(View.VISIBLE);
            tvBrandDesc.setVisibility(View.VISIBLE);
            tvBrandDesc.setText("You are using "+Build.BRAND+". Allow our app to send you notifications.");
        } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
            btnEnableNotification.setVisibility(View.VISIBLE);
            tvBrandDesc.setVisibility(View.VISIBLE);
            tvBrandDesc.setText("You are using "+Build.BRAND+". Allow our app to send you notifications.");
        } else if (Build.BRAND.equalsIgnoreCase("Vivo")) {
            btnEnableNotification.setVisibility(View.VISIBLE);
            tvBrandDesc.setVisibility(View.VISIBLE);
            tvBrandDesc.setText("You are using "+Build.BRAND+". Allow our app to send you notifications.");
        } else if (Build.BRAND.equalsIgnoreCase("Oppo")) {
            btnEnableNotification.setVisibility(View.VISIBLE);
            tvBrandDesc.setVisibility(View.VISIBLE);
            tvBrandDesc.setText("You are using "+Build.BRAND+". Allow our app to send you notifications.");
        } else {
            btnEnableNotification.setVisibility(View.GONE);
            tvBrandDesc.setVisibility(View.GONE);
        }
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
                case 1040:
                    // Success and failure both show the server's Message. A missing key throws
                    // JSONException and is only logged.
                    boolean isSuccess = mainJsonObject.getBoolean("IsSuccess");
                    if (isSuccess) {
                        Utility.showToast(NotificationTestActivity.this, mainJsonObject.getString("Message"));
                    } else {
                        Utility.showToast(NotificationTestActivity.this, mainJsonObject.getString("Message"));
                    }
            }
        } catch (JSONException e) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    @Override
    public void onClick(View v) {
        // The send buttons do not call the server directly; each first opens a confirmation
        // dialog.
        switch (v.getId()) {
            case R.id.btnSendNow:
                showInstantNotificationDialog();
                break;
            case R.id.btnSendLater:
                showLaterNotificationDialog();
                break;

            case R.id.btnEnableNotification:
                showAutoStartDialog();
                break;

            case R.id.tv_skip:
                // Skip goes to the dashboard without sending anything.
                Utility.RedirectToActivity(NotificationTestActivity.this, DashboardActivity.class, false, null, null);
                break;
        }
    }

    /**
     * isInstant comes from whichever dialog was confirmed: true for Send Now, false for Send
     * Later. The reply arrives in NetworkRequestCompleted under code 1040.
     */
    private void sendTestNotification(boolean isInstant) {
        TestNotificationRequest sendTestNotificationRequest = new TestNotificationRequest();
        sendTestNotificationRequest.setInstant(isInstant);
        HTTPWebRequest.createJsonRequest(NotificationTestActivity.this, 1040,
                "https://api.example/app/public/index.php/testnotification", sendTestNotificationRequest, this, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so leaving by back always opens the dashboard.
        Utility.RedirectToActivity(NotificationTestActivity.this, DashboardActivity.class, false, null, null);
    }
    public void showAutoStartDialog() {
        final Dialog dialog = new Dialog(NotificationTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable and touch-outside both off, the dialog closes only through OK.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.autostart_dialog_layout);
        TextView tvGetNotifications = (TextView) dialog.findViewById(R.id.tv_get_notifications);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        tvGetNotifications.setTypeface(tfBold);
        tvOk.setTypeface(tfRegular);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the settings activity starts, so the dialog is not left open on
                // return.
                dialog.dismiss();
                // Open the vendor-specific autostart settings screen
                if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                    Intent intent = new Intent();
                    // An explicit component names one vendor settings activity by package and
                    // class, so the intent bypasses intent resolution by action.
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    startActivity(intent);
                } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                    startActivity(intent);
                } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    startActivity(intent);
                } else if (Build.BRAND.equalsIgnoreCase("Vivo")) {
                    // This brand tries two settings components. If starting the first throws any
                    // exception, the second is started instead, outside the try.
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.PlanDetailsActivity"));
                        startActivity(intent);
                    }
                } else if (Build.BRAND.equalsIgnoreCase("Oppo")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }
    /**
     * Same non-cancellable setup as the autostart dialog, with its own layout; OK sends an instant
     * test.
     */
    public void showInstantNotificationDialog() {
        final Dialog dialog = new Dialog(NotificationTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_instant_notification_layout);
        TextView tvGetNotifications = (TextView) dialog.findViewById(R.id.tv_get_notifications);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        tvGetNotifications.setTypeface(tfRegular);
        tvOk.setTypeface(tfBold);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts.
                sendTestNotification(true);
            }
        });
        dialog.show();
    }
    /**
     * Mirrors the instant dialog with a different layout; confirming sends a non-instant test
     * through sendTestNotification(false).
     */
    public void showLaterNotificationDialog() {
        final Dialog dialog = new Dialog(NotificationTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_later_notification_layout);
        TextView tvGetNotifications = (TextView) dialog.findViewById(R.id.tv_get_notifications);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        tvGetNotifications.setTypeface(tfRegular);
        tvOk.setTypeface(tfBold);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendTestNotification(false);
            }
        });
        dialog.show();
    }
}
