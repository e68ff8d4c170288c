/*
 * Hosts a SettingFragment inside BaseActivity's content container and sets a back arrow, the
 * settings title and no navigation drawer.
 */
package com.dratelio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dratelio.R;
import com.dratelio.fragments.SettingFragment;

/**
 * Activity to display settings list
 */
public class SettingsActivity extends BaseActivity {

    private View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findView();
        showBackArrow(true);
        SetToolbarTitle(getResources().getString(R.string.title_activity_settings));
        setNavigationDrawer(false);
    }

    /**
     * Method to find views
     */
    private void findView() {

        // Inflating into container first creates the fragment_setting frame that the transaction
        // below needs.
        view = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.activity_settings, container);

        // replace swaps out any fragment already in the frame. commit is carried out
        // asynchronously.
        getFragmentManager().beginTransaction().replace(R.id.fragment_setting, new SettingFragment()).commit();
    }
}
