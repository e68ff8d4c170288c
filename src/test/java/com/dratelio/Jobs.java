package com.dratelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelio.activities.SignInActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Test helper: starts the stand-in backend once, runs the main looper until a reply arrives, follows started screens. */
public final class Jobs {
    private Jobs() {
    }

    public static void server() {
        StubServer.start();
    }

    /** Signs the seed's admin or customer in through SignInActivity, as a user would; the session prefs are then stored. */
    public static void signIn(boolean admin) {
        AppConfig.preferencePutString("android_id", admin ? "device-admin-1" : "device-customer-1");
        AppConfig.preferenceRemoveKey(AppConfig.getContext().getString(R.string.preference_isloggedin));
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtMobileNo)).setText(admin ? "9000000001" : "9000000002");
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(admin ? "admin123" : "customer123");
        screen.findViewById(R.id.btnLogin).performClick();
        if (!waitFor(() -> AppConfig.preferenceGetBoolean(screen.getString(R.string.preference_isloggedin), false))) {
            throw new AssertionError("sign-in failed");
        }
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the Dashboard it opened: later checks look at what the test's own taps start
        }
    }

    /** Runs the main looper until the condition holds (20 s at most); returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the activity to start another screen and returns that screen's intent. */
    public static Intent next(Activity from) {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts the screen the intent names, the way the system would, and returns it resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** All visible text under a view, one line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append('[').append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
