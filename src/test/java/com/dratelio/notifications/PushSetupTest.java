/*
 * Runs the push-registration IntentService on the test thread after SplashActivity is set up. A
 * LocalBroadcastManager receiver counts registrationComplete broadcasts, and the test expects
 * exactly one while no token is stored and the sent flag ends false.
 */
package com.dratelio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.SplashActivity;
import com.dratelio.services.RegistrationIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Push registration, as the system starts the service while the splash waits. */
@RunWith(AppTestRunner.class)
public class PushSetupTest {

    private Context ctx;

    @Before
    public void setUp() {
        Jobs.server();
        ctx = AppConfig.getContext();
    }

    @Test
    public void registrationStoresNoTokenAndTellsTheWaitingSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the anonymous receiver increment a count the test reads
        // afterwards, which a local int could not allow.
        final int[] completed = new int[1];
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0]++;
            }
        }, new IntentFilter("registrationComplete"));

        // handleIntent runs the service's work synchronously instead of on a worker thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(ctx, RegistrationIntentService.class))
                .create().handleIntent();
        // Local broadcasts go through the main looper, so it is idled before the count is read;
        // without this the count would still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed[0]);
        // Both defaults are the opposite of the expected result, so the checks pass only if no
        // token is stored and the sent flag holds false.
        assertNull(AppConfig.preferenceGetString(ctx.getString(R.string.preference_gcmtoken), null));
        assertFalse(AppConfig.preferenceGetBoolean("sentTokenToServer", true));
    }
}
