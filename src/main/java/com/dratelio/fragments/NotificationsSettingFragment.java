/*
 * Shows the notification settings screen by inflating the preference entries declared in the
 * notification_settings XML resource.
 */
package com.dratelio.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dratelio.R;

public class NotificationsSettingFragment extends PreferenceFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.notification_settings);
    }
}
