/*
 * Shared base for the app's fragments. Each fragment gets the root logger and a logger named after
 * its concrete class, and onCreate sets their levels.
 */
package com.dratelio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import org.slf4j.LoggerFactory;

public class BaseContainerFragment extends Fragment {
    private static final String TAG = "BaseContainerFragment";
    protected Logger rootLogger = (Logger) LoggerFactory.getLogger("ROOT");
    protected Logger debugLogger = (Logger) LoggerFactory.getLogger(this.getClass().getName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "oncreate");
        // Levels are set on each fragment creation: debug output for the subclass logger, and only
        // errors on the shared root logger.
        debugLogger.setLevel(Level.DEBUG);
        rootLogger.setLevel(Level.ERROR);

    }
}
