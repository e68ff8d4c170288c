/*
 * Static helpers that the screens call for user feedback, navigation, fonts, permissions, crash
 * and request logging, and logout. Toasts and dialogs go through runOnMain, so network callbacks
 * on any thread can call them while the views are still built on the main thread. The three
 * typefaces are loaded lazily into static fields on first use and kept for the life of the
 * process; a built-in face is used when the asset cannot be read. The two createLogableFormat
 * overloads build the text that sendLogToServer posts, and the failed-request overload nests
 * inside the plain one, so both kinds of entry start with the time and device lines.
 */
package com.dratelio.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.listners.ApiResponse;
import com.dratelio.listners.DialogButtonClickListener;
import com.dratelio.network.HTTPWebRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: toasts, dialogs, navigation, fonts, permissions, logging
 * and logout.
 */
public class Utility {

    private static final String TAG = "Utility";
    /**
     * LOG_URL is posted to directly through Ion by sendLogToServer, while LOGOUT_URL goes through
     * HTTPWebRequest so that its reply reaches the caller's listener.
     */
    private static final String LOG_URL = "https://api.example/app/public/index.php/log";
    private static final String LOGOUT_URL = "https://api.example/app/public/index.php/logout";

    /**
     * The getters fill these lazily and never clear them, so a fallback face, once stored, is
     * returned for the rest of the process and the asset is not tried again.
     */
    private static Typeface tfRalewayRegular, tfRalewayBold, tfBlackfat;

    /**
     * Runs the task now on the main thread, or posts it there from any other thread.
     */
    private static void runOnMain(Runnable task) {
        // Comparing loopers tells whether the caller is already on the UI thread; running inline
        // there keeps the call synchronous, so the toast or dialog appears in order with the
        // caller's other UI work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // From a background thread the task is queued on the main looper and runs some time
            // after the caller returns, so callers must not rely on the toast or dialog being
            // shown by then.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Short toast; a null or empty message shows nothing.
     */
    public static void showToast(final Context ctx, final String msg) {
        // Checked before anything is posted, so nothing is queued for a missing context or an
        // empty message; the toast is built with the application context, so it can still show
        // while the calling screen is finishing.
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Not cancelable. A button is shown only when its text is not empty; the positive button calls
     * onPositiveButtonClicked(reqCode) and the negative one onNegativeButtonClicked(reqCode).
     */
    public static void showDialog(final Context ctx, final String title, final String msg, final String positive,
                                  final String negative, final DialogButtonClickListener listener, final int reqCode) {
        if (ctx == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // This is checked inside the posted task rather than before posting because the
                // activity can start finishing between the post and the run, and showing a dialog
                // on a finishing activity can throw a window token error.
                if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(title);
                builder.setMessage(msg);
                // Back and outside taps cannot close the dialog, so callers must pass at least one
                // non-empty button text, or the user has no way to dismiss it.
                builder.setCancelable(false);
                if (!TextUtils.isEmpty(positive)) {
                    builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener receives reqCode back, which lets one listener tell
                            // apart several dialogs it opened; with a null listener the button
                            // only closes the dialog.
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onPositiveButtonClicked(reqCode);
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(negative)) {
                    builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onNegativeButtonClicked(reqCode);
                            }
                        }
                    });
                }
                builder.create().show();
            }
        });
    }

    /**
     * Starts the target screen, with the bundle under extrasKey when given, and finishes the
     * caller when finish is true.
     */
    public static void RedirectToActivity(Activity from, Class<?> to, boolean finish, Bundle extras, String extrasKey) {
        if (from == null) {
            return;
        }
        // The bundle is nested as one extra under extrasKey, so the target must read it with
        // getBundleExtra(extrasKey), not as individual extras.
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtra(extrasKey, extras);
        }
        from.startActivity(intent);
        // Finishing after startActivity removes the caller from the back stack, so pressing back
        // on the new screen does not return to it.
        if (finish) {
            from.finish();
        }
    }

    /**
     * Each getter loads its font only on the first call; later calls return the cached object
     * whatever ctx they pass.
     */
    public static Typeface getRalewayRegular(Context ctx) {
        if (tfRalewayRegular == null) {
            tfRalewayRegular = loadFont(ctx, "fonts/Raleway-Regular.ttf", Typeface.DEFAULT);
        }
        return tfRalewayRegular;
    }

    public static Typeface getRalewayBold(Context ctx) {
        if (tfRalewayBold == null) {
            tfRalewayBold = loadFont(ctx, "fonts/Raleway-Bold.ttf", Typeface.DEFAULT_BOLD);
        }
        return tfRalewayBold;
    }

    public static Typeface getBlackfat(Context ctx) {
        if (tfBlackfat == null) {
            tfBlackfat = loadFont(ctx, "fonts/Blackfat.ttf", Typeface.DEFAULT);
        }
        return tfBlackfat;
    }

    private static Typeface loadFont(Context ctx, String path, Typeface fallback) {
        // A null ctx falls back to AppConfig's context, so callers may pass null; the asset
        // manager is taken from the application context in both cases.
        Context app = ctx != null ? ctx.getApplicationContext() : AppConfig.getContext();
        try {
            // createFromAsset throws a RuntimeException when the asset is missing or unreadable;
            // catching it returns the given default, so text still renders, only in a system face.
            return Typeface.createFromAsset(app.getAssets(), path);
        } catch (RuntimeException e) {
            Log.e(TAG, "Font not found: " + path);
            return fallback;
        }
    }

    /**
     * printStackTrace writes the whole chain, including causes, into the StringWriter, so the
     * returned text is the same as what would go to stderr.
     */
    public static String getStringStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * One log entry: time and device, then the stack trace.
     */
    public static String createLogableFormat(String trace) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe and
        // this can run from the crash handler on any thread; Locale.US keeps the digits ASCII
        // whatever the device language is.
        return "Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + "\n" + trace;
    }

    /**
     * Log entry of a failed request: also the url and the request body.
     */
    public static String createLogableFormat(String trace, String url, String requestJson) {
        // The url and the request body are prepended to the trace, so the entry reads Time,
        // Device, Url, Request, then the stack trace.
        return createLogableFormat("Url: " + url + "\nRequest: " + requestJson + "\n" + trace);
    }

    /**
     * Posts {"Data":{"Log":text},"Token":...} straight through Ion (not through HTTPWebRequest, so a
     * failure here cannot log again) and ignores the reply.
     */
    public static void sendLogToServer(Context ctx, String text) {
        // Written to logcat first, so the text is kept on the device even when there is no
        // connection and the upload is skipped.
        Log.e(TAG, text);
        if (!AppConfig.isConnectivityAvailable(AppConfig.getContext())) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("Log", text);
        JsonObject body = new JsonObject();
        body.add("Data", data);
        // The token is read from preferences when the log is sent; before sign-in no token is
        // stored and the empty default goes out instead.
        body.addProperty("Token", AppConfig.preferenceGetString("Token", ""));
        // asString starts the request and returns a future that is not kept, so the reply and any
        // upload failure are dropped without a callback.
        Ion.with(AppConfig.getContext())
                .load(LOG_URL)
                .setJsonObjectBody(body)
                .asString();
    }

    /**
     * Built, not shown: callers show it themselves.
     */
    public static ProgressDialog getProgressDialog(Context ctx, String msg) {
        // Indeterminate and not cancelable, so the caller must dismiss it when its work ends, or
        // it stays on screen and blocks the user.
        ProgressDialog pd = new ProgressDialog(ctx);
        pd.setMessage(msg);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        return pd;
    }

    public static void HideKeyboard(Context ctx, View view) {
        if (ctx == null) {
            return;
        }
        // With no view given, the activity's focused view supplies the window token; when nothing
        // has focus, or ctx is not an activity, the keyboard is left as it is.
        if (view == null && ctx instanceof Activity) {
            view = ((Activity) ctx).getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks for the permission when it is not granted; the answer goes to the activity's
     * onRequestPermissionsResult with reqCode. After an earlier refusal a snackbar explains first.
     */
    public static void CheckForPermission(final Activity activity, View view, final String permission, final int reqCode) {
        // When the permission is already granted this returns at once and
        // onRequestPermissionsResult is not called, so callers must carry on themselves in that
        // case.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // shouldShowRequestPermissionRationale is true after an earlier refusal; the indefinite
        // snackbar then waits for OK before asking again, and without a view to anchor it the
        // request goes out straight away.
        if (view != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Snackbar.make(view, "This permission is needed for the app to work properly.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, reqCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, reqCode);
        }
    }

    public static boolean checkPlayServices(Activity activity) {
        // Every result other than SUCCESS counts as unavailable; the code is only logged and the
        // user is offered no way to resolve it.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            Log.i(TAG, "Google Play services not available: " + result);
            return false;
        }
        return true;
    }

    /**
     * Sends the logout request; the listener gets request code 1001.
     */
    public static void doLogout(Context ctx, ApiResponse listener) {
        // The body is empty and the reply arrives asynchronously at listener, which must check for
        // code 1001 to tell it apart from its other requests.
        HTTPWebRequest.createJsonRequest(ctx, 1001, LOGOUT_URL, "", listener, true);
    }

    /**
     * Shows fullText with the span over the first occurrence of clickText.
     */
    public static void createLink(TextView textView, String fullText, String clickText, ClickableSpan span) {
        SpannableString text = new SpannableString(fullText);
        // Only the first match is linked, and when clickText is absent the text is shown with no
        // span. Example: fullText "Read terms here" and clickText "here" give start 11 and a span
        // over [11, 15).
        int start = fullText.indexOf(clickText);
        if (start >= 0) {
            text.setSpan(span, start, start + clickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span is drawn but
        // never clicked. The transparent highlight hides the selection colour that would otherwise
        // flash on a tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * How to pay for a plan by Paytm; the app takes no payment itself.
     */
    public static void showPaytmDialog(Context ctx) {
        // The number comes from a string resource, and OK only closes the dialog because its
        // listener is null.
        String number = ctx.getString(R.string.str_contact_no_mobile);
        new AlertDialog.Builder(ctx)
                .setTitle("Pay by Paytm")
                .setMessage("To buy this plan, send the plan amount by Paytm to " + number + ".\n\n"
                        + "Then call us on the same number or write to us with your Paytm transaction ID "
                        + "and your registered mobile number. Your plan is activated once we confirm the payment.")
                .setPositiveButton(ctx.getString(R.string.title_OK), null)
                .show();
    }
}
