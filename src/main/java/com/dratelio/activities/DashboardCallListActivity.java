/*
 * Hosts TradingCallsFragment on its own screen titled Calls, with a back arrow and no drawer. The
 * host layout is inflated into the base container first, so fragment_container exists when the
 * replace transaction commits.
 */
package com.dratelio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.dratelio.R;
import com.dratelio.fragments.TradingCallsFragment;

/**
 * Hosts the list of call segments; a segment opens its calls.
 */
public class DashboardCallListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow(true);
        SetToolbarTitle("Calls");
        setNavigationDrawer(false);

        LayoutInflater.from(this).inflate(R.layout.activity_fragment_host, container);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new TradingCallsFragment()).commit();
    }
}
