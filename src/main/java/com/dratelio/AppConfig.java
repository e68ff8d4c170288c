package com.dratelio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.anupcowkur.reservoir.Reservoir;
import com.google.firebase.FirebaseApp;

/**
 * The application class. Holds the application context and wraps the default SharedPreferences,
 * the same file the settings screens' PreferenceFragments write.
 */
public class AppConfig extends Application {

    private static final String TAG = "AppConfig";
    /**
     * 10 MB of disk for the Reservoir JSON cache of the dashboard lists.
     */
    private static final long RESERVOIR_SIZE = 10L * 1024 * 1024;
    private static AppConfig instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Uses the options in the values resources; returns the existing app when the manifest
        // provider has already initialised it.
        FirebaseApp.initializeApp(this);
        try {
            Reservoir.init(this, RESERVOIR_SIZE);
        } catch (Exception e) {
            Log.e(TAG, "Reservoir init failed", e);
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isConnectivityAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static String preferenceGetString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void preferencePutString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean preferenceGetBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void preferencePutBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int preferenceGetInteger(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void preferencePutInteger(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void preferenceRemoveKey(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
