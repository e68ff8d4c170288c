/*
 * Hosts the notification settings screen. It inflates its layout into the base activity's
 * container, puts a NotificationsSettingFragment into it, and styles the toolbar white with
 * elevation.
 */
package com.dratelio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dratelio.R;
import com.dratelio.fragments.NotificationsSettingFragment;

public class NotificationSettingsActivity extends BaseActivity {
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        showBackArrow(true);
        SetToolbarTitle(getResources().getString(R.string.title_activity_notification_settings));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setToolbarElevation(true);
        setNavigationDrawer(false);
    }

    private void findView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_notification_settings, container);
        // The layout must be inflated first because the replace target id lives inside it;
        // getFragmentManager is the platform manager.
        getFragmentManager().beginTransaction().replace(R.id.fragment_notification_setting, new NotificationsSettingFragment()).commit();
    }
}
