/*
 * Entry screen for signed-out users, shown full screen without a toolbar or navigation drawer. On
 * creation it stores the device's ANDROID_ID in preferences under "android_id" and asks for
 * write-storage permission. The permission result is reported back through
 * onRequestPermissionsResult. Two buttons route to sign-up, which stays on the back stack, or to
 * sign-in, which replaces this screen.
 */
package com.dratelio.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.util.Utility;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    private View view;

    private ViewGroup mGroup;
    private ScrollView full_layout_container;

    /**
     * Id to identify a Storage permission request.
     */
    private static final int REQUEST_SDCARD_READ_WRITE = 0;

    private Button btnSignup, btnSignIn;
    private TextView tv_app_desc, tv_signInWith, tv_label_alreadymember;
    private String android_id;

    private Typeface tfRegular, tfRalewayBold;
    private ProgressDialog pd;
    private UserLoginDetailsRequest userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen window flag is set before super.onCreate and before the layout is
        // inflated into the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        tfRegular = Utility.getRalewayRegular(this);
        tfRalewayBold = Utility.getRalewayBold(this);

        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The value is saved on every creation of this screen, overwriting any earlier stored
        // value.
        AppConfig.preferencePutString("android_id", android_id);

        findViews();

        toolbar.setVisibility(View.GONE);
        setNavigationDrawer(false);

        // Check the storage permission, asking for it if needed.
        Utility.CheckForPermission(this, view, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_SDCARD_READ_WRITE);

    }

    public void findViews() {
        // The layout is inflated into the inherited container. Later lookups use either this view
        // or the activity's findViewById.
        view = LayoutInflater.from(this).inflate(R.layout.activity_login, container);
        mGroup = (ViewGroup) findViewById(R.id.linearlogin);
        userData = new UserLoginDetailsRequest();
        // The dialog is created here but only dismissed in this class. Dismissing a dialog that is
        // not showing has no effect.
        pd = Utility.getProgressDialog(this, "Please wait...");

        tv_app_desc = (TextView) view.findViewById(R.id.tv_app_desc);
        tv_app_desc.setTypeface(tfRegular);
        tv_signInWith = (TextView) view.findViewById(R.id.tv_signInWith);
        tv_signInWith.setTypeface(tfRalewayBold);
        tv_label_alreadymember = (TextView) view.findViewById(R.id.tv_label_alreadymember);
        tv_label_alreadymember.setTypeface(tfRegular);
        btnSignup = (Button) findViewById(R.id.btnSignup);
        btnSignup.setTypeface(tfRegular);
        btnSignIn = (Button) findViewById(R.id.btnSignIn);
        btnSignIn.setTypeface(tfRegular);
        btnSignup.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignup:
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                // LoginActivity is not finished, so back from sign-up returns here.
                startActivity(i);
                break;
            case R.id.btnSignIn:
                startActivity(new Intent(LoginActivity.this, SignInActivity.class));
                // Finishing removes this screen, so back from SignInActivity does not return to
                // it.
                finish();
                break;

        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == REQUEST_SDCARD_READ_WRITE) {
            Log.i(TAG, "Received response for Storage permission request.");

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
            // Results for any other request code are left to BaseActivity.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
