package com.dratelio.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dratelio.R;

/**
 * Settings list shown by SettingsActivity; its values live in the default preferences.
 */
public class SettingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.notification_settings);
    }
}
