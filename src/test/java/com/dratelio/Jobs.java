package com.dratelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.SignInActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Test helper: starts the stand-in backend once, signs in, runs the main looper until a reply arrives, follows screens. */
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
        type(screen, R.id.edtMobileNo, admin ? "9000000001" : "9000000002");
        type(screen, R.id.edtPassword, admin ? "admin123" : "customer123");
        screen.findViewById(R.id.btnLogin).performClick();
        if (!waitFor(() -> AppConfig.preferenceGetBoolean(screen.getString(R.string.preference_isloggedin), false))) {
            throw new AssertionError("sign-in failed");
        }
        shadowOf(screen).clearNextStartedActivities(); // the Dashboard it opened: tests look at what their own taps start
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

    /** The class name of the next screen the activity starts. */
    public static String started(Activity from) {
        return next(from).getComponent().getClassName();
    }

    /** Opens a new Dashboard, taps its drawer item (0 is the first under the header) and returns the screen it starts. */
    public static <T extends Activity> T drawer(int item) throws ClassNotFoundException {
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list_slidermenu);
        list.performItemClick(null, item + 1, list.getAdapter().getItemId(item + 1));
        return open(next(home));
    }

    /** Opens a new Dashboard, picks its options menu item and returns the screen it starts. */
    public static <T extends Activity> T menu(int item) throws ClassNotFoundException {
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        return open(next(home));
    }

    /** Waits for an alert dialog to show and returns it. */
    public static AlertDialog dialog() {
        if (!waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())) {
            throw new AssertionError("no dialog");
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on screen. */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        waitFor(() -> true);
    }

    /** Waits for a toast with this text; returns whether it came. */
    public static boolean toast(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** All visible text of the screen. */
    public static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A finger tap on a shown row of a list. */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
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
