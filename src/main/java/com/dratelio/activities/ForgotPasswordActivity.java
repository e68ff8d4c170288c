/*
 * Shows either the change-password or the forgot-password fragment under a toolbar whose title
 * comes from the intent. The FRAGMENT_TYPE extra picks the fragment.
 */
package com.dratelio.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dratelio.R;
import com.dratelio.fragments.ChangePasswordFragment;
import com.dratelio.fragments.ForgotPasswordFragment;

public class ForgotPasswordActivity extends BaseActivity {

    private View view;
    private Fragment f = null;
    private String fragment_type;
    private String page_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent is read first because the title and the fragment choice both depend on it.
        getIntentData(getIntent());
        showBackArrow(true);
        SetTabToolbarTitle(page_title);
        setNavigationDrawer(false);
        findView();

        // Any type other than the change-password resource opens the forgot-password fragment.
        if(fragment_type.equals(getResources().getString(R.string.fragment_changePassword))) {
            f = new ChangePasswordFragment();
        } else {
            f = new ForgotPasswordFragment();
        }

        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, f)
                    .addToBackStack(null)
                    .commit();
    }

    private void findView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_forgot_password, container);


    }

    private void getIntentData(Intent data) {
        if( data != null){
            fragment_type = data.getStringExtra("FRAGMENT_TYPE");
            page_title = data.getStringExtra("PageTitle");
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment was added to the back stack, so super only pops it; finish then closes the
        // activity as well, and one back press leaves the screen.
        super.onBackPressed();
        finish();
    }
}
