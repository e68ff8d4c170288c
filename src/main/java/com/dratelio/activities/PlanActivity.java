/*
 * Chooses between a plan list and a trial plan fragment and styles the toolbar from intent extras.
 * Extras are read before anything else, so the title, toolbar style and fragment choice all use
 * them. The toolbar is made transparent or elevated in onResume and made opaque again in onPause.
 */
package com.dratelio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.fragments.BaseContainerFragment;
import com.dratelio.fragments.PlanListFragment;
import com.dratelio.fragments.TrialPlanFragment;

/**
 * This class used as container of planList and TrialPlan fragment.
 */

public class PlanActivity extends BaseActivity {

    private View view;
    private String load_fragment_type = "";
    private String pageTitle="";
    /**
     * Starts true, but whenever an intent is present it is overwritten by the
     * "TOOLBAR_Transperncey" extra, which defaults to false.
     */
    private boolean isToolbarTransperant=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData(getIntent());
        SetToolbarTitle(pageTitle);

        setNavigationDrawer(false);
        showBackArrow(true);

        findViews();

        initializeViewData();

    }

    // Initialize All View
    public void findViews() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_plan, container);

    }

    // Get data from previous page
    private void getIntentData(Intent pIntent) {
        if (pIntent != null) {
            load_fragment_type = pIntent.getStringExtra("FRAGMENT_TYPE");
           isToolbarTransperant= pIntent.getBooleanExtra("TOOLBAR_Transperncey",false);
            pageTitle=pIntent.getStringExtra("PageTitle");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();


        // Restores full opacity when leaving, undoing the alpha set in onResume; onResume applies
        // it again when the screen returns.
        toolbar.getBackground().setAlpha(255);


    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isToolbarTransperant)
            toolbar.getBackground().setAlpha(0);
        else
            setToolbarElevation(true);

    }

    // Manage visibility of views and initialize all data related to view
    private void initializeViewData() {
        BaseContainerFragment fragment;
        // The trial plan fragment is used only when the trial preference is false and the type is
        // exactly "basic"; a trial user, or a null or other type, gets the plan list. For example,
        // type "basic" with the trial flag true still shows PlanListFragment.
        if (AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isTrial), false)
                || !"basic".equals(load_fragment_type)) {

            fragment = new PlanListFragment();

        } else {

            fragment = new TrialPlanFragment();
        }

        getFragmentManager().beginTransaction().add(R.id.fragment_container,fragment).commit();
    }


}
