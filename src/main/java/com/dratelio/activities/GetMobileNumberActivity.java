/*
 * Hosts the GetMobileNumber fragment and passes it the user data and flags that arrived with the
 * intent. onCreate inflates the layout, sets up the toolbar, reads the intent, copies the values
 * into an arguments bundle and adds the fragment once. Back presses hide the keyboard and pop any
 * fragments pushed later before leaving the activity.
 */
package com.dratelio.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dratelio.R;
import com.dratelio.fragments.GetMobileNumber;
import com.dratelio.model.Request.UserLoginDetailsRequest;
import com.dratelio.util.Utility;

public class GetMobileNumberActivity extends BaseActivity {

    private static final String TAG = "Get MobileNumber";
    private View view;
    private UserLoginDetailsRequest userData;
    private boolean isSignUp;
    private boolean isFromIndia;
    private boolean isEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        SetTabToolbarTitle(getResources().getString(R.string.title_activity_get_mobile_number));
        showBackArrow(true);
        setNavigationDrawer(false);
        // The intent must be read before the bundle is built, because the bundle copies these
        // fields.
        getIntentData(getIntent());

        Bundle bundle = new Bundle();
        // These keys are the ones the fragment reads its arguments from.
        bundle.putSerializable("UserDataModel", userData);
        bundle.putBoolean("Normal_Singup", isSignUp);
        bundle.putBoolean("isEditMode", isEditMode);
        bundle.putBoolean("is_from_india", isFromIndia);

        Fragment f = new GetMobileNumber();
        f.setArguments(bundle);

        // After a recreation the fragment manager has already restored the fragments.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, f)
                    .commit();
    }

    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_getmobilenumber, container);
    }

    private void getIntentData(Intent data) {
        if (data != null) {
            Bundle bundle = data.getBundleExtra("UserData");
            // Normal_Singup is read from the intent itself; the other three values come from the
            // nested UserData bundle.
            isSignUp = data.getBooleanExtra("Normal_Singup", false);
            isEditMode = bundle.getBoolean("isEditMode", false);
            userData = (UserLoginDetailsRequest) bundle.getSerializable("UserDataModel");
            // Defaults when a key is absent: is_from_india is true, isEditMode is false.
            isFromIndia = bundle.getBoolean("is_from_india", true);
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen changes.
        Utility.HideKeyboard(this, view);
        // The first fragment is added without addToBackStack, so only fragments pushed later are
        // popped here; with none, the activity handles back itself.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
