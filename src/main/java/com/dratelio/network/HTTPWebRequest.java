/*
 * Sends service requests with a JSON or multipart body through the Ion library and loads remote
 * images into views. createJsonObject builds every request body, putting the caller's model under
 * Data next to the stored Token. createJsonRequest and createMultiPartRequest follow one path:
 * check connectivity, build the progress dialog and show it if asked, send asynchronously, then
 * dismiss the dialog in the callback and route the outcome. A timeout shows a toast and cancels
 * pending requests, and most other failures are logged to the server and passed to
 * listener.responseError. A reply with ErrorCode 101 clears the session and opens sign-in, and any
 * other reply goes to listener.NetworkRequestCompleted with the caller's apiCode. The image
 * helpers differ in sizing, circle transform, placeholder and whether they block.
 */
package com.dratelio.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import ch.qos.logback.classic.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.SignInActivity;
import com.dratelio.customviews.IonCircleTransform;
import com.dratelio.listners.ApiResponse;
import com.dratelio.util.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.HeadersCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class HTTPWebRequest extends Object {

    /**
     * Logback's root logger, obtained through SLF4J; the cast holds only when Logback is the SLF4J
     * backend. The image helpers send their failures here rather than to Logcat.
     */
    protected static Logger rootLogger
            = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
    private static final String TAG = "HTTPWebRequest";
    /**
     * Applied to every Ion request here as milliseconds: 60 * 1000 = 60000 ms, one minute. The
     * callbacks handle a TimeoutException as this limit being reached.
     */
    private static final int CONNECTION_TIMEOUT = 60 * 1000; // 1 min

    /**
     * Creates JSON object for service call
     *
     * @param data parameter
     * @return JsonObject
     */

    private static JsonObject createJsonObject(Object data) {
        // A new tree is built on each call, so the token is read fresh each time, including when
        // the error paths rebuild the body just to log it.
        JsonObject json = new JsonObject();
        JsonElement jsonElement;
        // Keeps null fields as explicit nulls and writes characters such as <, > and & as they are
        // instead of as unicode escapes. A model with a null Name field is sent as "Name": null
        // rather than losing the key.
        String dataStr = new GsonBuilder().disableHtmlEscaping().serializeNulls()
                .create().toJson(data);
        // Parsing the text back yields a JsonElement that can be placed under a key; a plain Gson
        // is enough here because both builder options only affect writing.
        jsonElement = new Gson().fromJson(dataStr, JsonElement.class);
        json.add("Data", jsonElement);
        // The resulting body is {"Data": <model>, "Token": <saved token>}, with the given default
        // used when no token is saved.
        json.addProperty("Token", AppConfig.preferenceGetString("Token", ""));
        // Only the Data part is logged, so the token stays out of Logcat.
        Log.d(TAG, "Service Request:-" + jsonElement);
        return json;
    }

    /**
     * This is create JSON request
     *
     * @param apiCode        request code passed back to the listener
     * @param url            service url
     * @param data           request data model
     * @param isShowProgress whether the progress dialog is shown
     */
    public static void createJsonRequest(final Context ctx, final int apiCode, String url, Object data, final ApiResponse listner,
                                         boolean isShowProgress) {
        Log.d(TAG, "URL:-" + url);
        // Without connectivity nothing is sent, no dialog is built and the listener is never
        // called; the caller only sees the no-internet toast.
        if (AppConfig.isConnectivityAvailable(ctx)) {
            // Built even when isShowProgress is false and also handed to Ion below; the callback
            // dismisses it only if it is showing.
            final ProgressDialog pd = Utility.getProgressDialog(ctx, ctx.getResources().getString(R.string.msg_wait));
                /* SHOW PROGRESS DIALOG */
            if (isShowProgress) {
                pd.show();
                Log.d(TAG, "Request time====>" + System.currentTimeMillis());
            }
            // Built on the application context, the same context passed to CancelAllRequest below,
            // so cancelling by that context reaches these requests. The body from createJsonObject
            // is built while the request is set up, so it carries the token saved at that moment.
            // The method returns at once and the callbacks report the outcome later.
            Ion.with(AppConfig.getContext())
                    .load(url)
                    .progressDialog(pd)
                    .setLogging(TAG, Log.ERROR)
                    .setTimeout(CONNECTION_TIMEOUT)
                    .onHeaders(new HeadersCallback() {
                        // Runs once the headers arrive, before the body is read. On status 500 it
                        // shows the server error dialog and cancels every pending request under
                        // the application context, including other calls as well as this one.
                        @Override
                        public void onHeaders(HeadersResponse headers) {
                            if (headers.code() == 500) {
                                Utility.showDialog(ctx, AppConfig.getContext().getResources().getString(R.string.title_Error), AppConfig.getContext().getResources().getString(R.string.msg_server_error), AppConfig.getContext().getResources().getString(R.string.title_OK), null, null, 0);
                                CancelAllRequest(AppConfig.getContext());
                            }

                        }
                    })
                    .setJsonObjectBody(HTTPWebRequest.createJsonObject(data))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(final Exception e, JsonObject result) {
                            // Closing the dialog first means it is gone on every outcome,
                            // including the early returns below.
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            if (e != null) {
                                // A timeout shows a toast, cancels pending requests and returns
                                // without calling the listener, so the caller gets neither
                                // callback.
                                if (e instanceof TimeoutException) {
                                    Utility.showToast(ctx, AppConfig.getContext().getResources().getString(R.string.msg_Connection_error));
                                    CancelAllRequest(AppConfig.getContext());
                                    return;
                                } else if (e instanceof JsonParseException) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    CancelAllRequest(AppConfig.getContext());
                                    return;
                                } else {
                                    /* To send exception to logger */
                                    Utility.sendLogToServer(ctx, Utility.createLogableFormat(Utility.getStringStackTrace(e), url, HTTPWebRequest.createJsonObject(data).toString()));
                                }
                                // Reached only for failures other than timeout and bad JSON, after
                                // the server log. The apiCode the caller passed lets one listener
                                // tell its calls apart.
                                if (listner != null) {
                                    listner.responseError(apiCode, e.getMessage());
                                }
                            } else {
                                Log.d(TAG, "Service Response:-" + result.toString());
                                try {
                                    // Copies Gson's tree into org.json so getInt can be used.
                                    // getInt throws JSONException when ErrorCode is missing or not
                                    // numeric, which lands in the catch below, where the error is
                                    // logged and the listener is not called.
                                    JSONObject json = new JSONObject(String.valueOf(result));
                                    // 101 is handled as an expired session: the token and the
                                    // logged-in flag are removed, sign-in opens, and the listener
                                    // is never told.
                                    if (json.getInt("ErrorCode") == 101) {
                                        AppConfig.preferenceRemoveKey("Token");
                                        AppConfig.preferenceRemoveKey(ctx.getResources().getString(R.string.preference_isloggedin));
                                        Intent i = new Intent(ctx, SignInActivity.class);
                                        // NEW_TASK lets a context that is not an Activity start
                                        // the screen, and with CLEAR_TASK the existing task is
                                        // cleared, so Back cannot return to the screens behind
                                        // sign-in.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ctx.startActivity(i);
                                        Utility.showToast(ctx, "Session Expired.");
                                    } else {
                                        if (listner != null) {
                                            // The listener gets the Gson JsonObject itself, not
                                            // the org.json copy used for the check.
                                            listner.NetworkRequestCompleted(apiCode, result);
                                        }
                                        Log.d(TAG, "Response time====>" + System.currentTimeMillis());
                                    }
                                } catch (JSONException e1) {
                                    /* To send exception to logger */
                                    Utility.sendLogToServer(ctx, Utility.createLogableFormat(Utility.getStringStackTrace(e1), url, HTTPWebRequest.createJsonObject(data).toString()));
                                }


                            }
                        }
                    });
        } else {
            Utility.showToast(ctx, ctx.getResources().getString(R.string.msg_noInternet));
        }
    }

    /**
     * Cancel all the request pending from this app's sessin
     */
    public static void CancelAllRequest(Context context) {
        // Cancels the requests that Ion's default instance holds under this context. The callers
        // here pass the application context, which is the context each
        // Ion.with(AppConfig.getContext()) request in this class starts with.
        Ion.getDefault(context).cancelAll(context);
    }

    /**
     * Loads a circular image from the url into the view
     *
     * @param imgVie target view
     * @param imgUrl image url
     */
    public static void setImageFromURL(ImageView imgVie, String imgUrl, int resizeWidth, int resizeHeight, int transformRadius) {
        Log.d(TAG, imgUrl);
        // Loads asynchronously into the view, resized to resizeWidth x resizeHeight and passed
        // through IonCircleTransform with transformRadius. The profile picture shows while loading
        // and stays if the load fails.
        Ion.with(AppConfig.getContext())
                .load(imgUrl)
                .setLogging(TAG, Log.VERBOSE)
                .setTimeout(CONNECTION_TIMEOUT)
                .withBitmap()
                .resize(resizeWidth, resizeHeight)
                .transform(new IonCircleTransform(transformRadius))
                .placeholder(R.mipmap.ic_profile_pic)
                .error(R.mipmap.ic_profile_pic)
                .intoImageView(imgVie);
    }

    /**
     * Loads a circular image from the url into the view
     *
     * @param imgVie target view
     * @param imgUrl image url
     */
    public static void downloadImageFromURL(ImageView imgVie, String imgUrl, int transformRadius) {

        // Built from the view itself, with no resize or timeout set, unlike setImageFromURL;
        // load(imgUrl) comes last because it starts the request.
        Ion.with(imgVie)
                .transform(new IonCircleTransform(transformRadius))
                .placeholder(R.mipmap.ic_profile_pic)
                .error(R.mipmap.ic_profile_pic)
                .load(imgUrl);

    }

    /**
     * Works like downloadImageFromURL without the circle transform, and uses the header default
     * image as both placeholder and error image.
     */
    public static void downloadImageFromURLWithoutCircleAndResize(ImageView imgVie, String imgUrl) {
        Ion.with(imgVie)
                .placeholder(R.mipmap.header_default_img)
                .error(R.mipmap.header_default_img)
                .load(imgUrl);
    }

    /**
     * Loads a circular image in the background, resized to the view, and sets it on the view
     *
     * @param imgVie target view
     * @param imgUrl image url
     */
    public static void downloadImageFromURLWithCache(final ImageView imgVie, String imgUrl, int transformRadius) {
        // The calling thread does not wait: a fetched bitmap arrives in the callback, which Ion
        // runs on the main thread, the only one allowed to change the view (one already in Ion's
        // memory cache arrives at once); failures, a timeout included, arrive there as the
        // exception. The view's width and height are read now and are 0 before layout.
        Ion.with(AppConfig.getContext())
                .load(imgUrl)
                .setLogging(TAG, Log.ERROR)
                .setTimeout(CONNECTION_TIMEOUT)
                .withBitmap()
                .resize(imgVie.getWidth(), imgVie.getHeight())
                .transform(new IonCircleTransform(transformRadius))
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        // On failure the view keeps whatever image it already shows, and the error
                        // goes only to the root logger.
                        if (e != null) {
                            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
                            return;
                        }
                        // Wrapped with the app's Resources so the drawable takes the screen
                        // density into account.
                        imgVie.setImageDrawable(new BitmapDrawable(AppConfig.getContext().getResources(), bitmap));
                    }
                });
    }

    /**
     * Fetches the bitmap synchronously: get() blocks the calling thread until the download
     * finishes or fails, so it belongs on a background thread. Returns null when interrupted or
     * when the download fails.
     */
    public static Bitmap getImageForNotification(String imgUrl) {
        Bitmap bitmap = null;
        try {
            bitmap = Ion.with(AppConfig.getContext())
                    .load(imgUrl)
                    .setLogging(TAG, Log.ERROR)
                    .setTimeout(CONNECTION_TIMEOUT)
                    .withBitmap()
                    .asBitmap()
                    .get();
        } catch (InterruptedException e1) {
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e1)));
        } catch (ExecutionException e) {
            // ExecutionException wraps the download's own failure; after either catch, bitmap is
            // still null.
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
        return bitmap;
    }

    /**
     * This is create Mutli part Requset
     *
     * @param ctx            context
     * @param apiCode        request code passed back to the listener
     * @param url            service url
     * @param headerKey      multipart key of the JSON data
     * @param fileKey        multipart key of the file
     * @param data           request data model
     * @param filePath       path of the file to upload, empty for none
     * @param listner        response listener
     * @param isShowProgress whether the progress dialog is shown
     */
    public static void createMultiPartRequest(final Context ctx, final int apiCode, String url, String headerKey, String fileKey, Object data, String filePath, final ApiResponse listner,
                                              boolean isShowProgress) {
        // Uses the same connectivity check, dialog and response routing as createJsonRequest, but
        // the JSON from createJsonObject travels as a text part named headerKey rather than as the
        // body.
        if (AppConfig.isConnectivityAvailable(ctx)) {
            final ProgressDialog pd = Utility.getProgressDialog(ctx, ctx.getResources().getString(R.string.msg_wait));
                /* SHOW PROGRESS DIALOG */
            if (isShowProgress) {
                pd.show();
            }
            // filePath must not be null, because isEmpty would throw. An empty path sends only the
            // JSON part, and any other path also attaches that file under fileKey.
            if (filePath.isEmpty()) {
                Ion.with(AppConfig.getContext())
                        .load(url)
                        .setLogging(TAG, Log.ERROR)
                        .setTimeout(CONNECTION_TIMEOUT)
                        .onHeaders(new HeadersCallback() {
                            @Override
                            public void onHeaders(HeadersResponse headers) {
                                // Same 500 handling as createJsonRequest: the error dialog shows,
                                // then every pending request under the application context is
                                // cancelled.
                                if (headers.code() == 500) {
                                    Utility.showDialog(ctx, AppConfig.getContext().getResources().getString(R.string.title_Error), AppConfig.getContext().getResources().getString(R.string.msg_server_error), AppConfig.getContext().getResources().getString(R.string.title_OK), null, null, 0);
                                    CancelAllRequest(AppConfig.getContext());
                                }

                            }
                        })
                        .setMultipartParameter(headerKey, createJsonObject(data).toString())
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(final Exception e, JsonObject result) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                if (e != null) {
                                    // Unlike createJsonRequest there is no JsonParseException
                                    // branch, so a reply that cannot be parsed is logged to the
                                    // server and passed to responseError.
                                    if (e instanceof TimeoutException) {
                                        Utility.showToast(ctx, AppConfig.getContext().getResources().getString(R.string.msg_Connection_error));
                                        CancelAllRequest(AppConfig.getContext());
                                        return;
                                    } else {
                                        /* To send exception to logger */
                                        Utility.sendLogToServer(ctx, Utility.createLogableFormat(Utility.getStringStackTrace(e), url, HTTPWebRequest.createJsonObject(data).toString()));
                                    }
                                    if (listner != null) {
                                        listner.responseError(apiCode, e.getMessage());
                                    }
                                } else {
                                    Log.d(TAG, "Service Response:-" + result.toString());
                                    try {
                                        JSONObject json = new JSONObject(String.valueOf(result));
                                        // Same session check as createJsonRequest: 101 signs the
                                        // user out without calling the listener, and a missing or
                                        // non-numeric ErrorCode goes to the catch.
                                        if (json.getInt("ErrorCode") == 101) {
                                            AppConfig.preferenceRemoveKey("Token");
                                            AppConfig.preferenceRemoveKey(ctx.getResources().getString(R.string.preference_isloggedin));
                                            Intent i = new Intent(ctx, SignInActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            ctx.startActivity(i);
                                            Utility.showToast(ctx, "Session Expired.");
                                        } else {
                                            if (listner != null) {
                                                listner.NetworkRequestCompleted(apiCode, result);
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        /* To send exception to logger */
                                        Utility.sendLogToServer(ctx, Utility.createLogableFormat(Utility.getStringStackTrace(e1), url, HTTPWebRequest.createJsonObject(data).toString()));
                                    }


                                }
                            }
                        });
            } else {
                // Same request as the branch above, plus the file part, which is added before the
                // JSON part.
                Ion.with(AppConfig.getContext())
                        .load(url)
                        .setLogging(TAG, Log.ERROR)
                        .setTimeout(CONNECTION_TIMEOUT)
                        .onHeaders(new HeadersCallback() {
                            @Override
                            public void onHeaders(HeadersResponse headers) {
                                if (headers.code() == 500) {
                                    Utility.showDialog(ctx, AppConfig.getContext().getResources().getString(R.string.title_Error), AppConfig.getContext().getResources().getString(R.string.msg_server_error), AppConfig.getContext().getResources().getString(R.string.title_OK), null, null, 0);
                                    CancelAllRequest(AppConfig.getContext());
                                }

                            }
                        })
                        .setMultipartFile(fileKey, new File(filePath))
                        .setMultipartParameter(headerKey, createJsonObject(data).toString())
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(final Exception e, JsonObject result) {
                                // cancel() closes the dialog whether or not it was shown and also
                                // runs any cancel listener set on it, while the branch above
                                // dismisses only a dialog that is showing.
                                pd.cancel();
                                if (e != null) {
                                    if (e instanceof TimeoutException) {
                                        Utility.showToast(ctx, AppConfig.getContext().getResources().getString(R.string.msg_Connection_error));
                                        CancelAllRequest(AppConfig.getContext());
                                        return;
                                    } else {
                                        /* To send exception to logger */
                                        Utility.sendLogToServer(ctx, Utility.createLogableFormat(Utility.getStringStackTrace(e), url, HTTPWebRequest.createJsonObject(data).toString()));
                                    }
                                    if (listner != null) {
                                        listner.responseError(apiCode, e.getMessage());
                                    }
                                } else {
                                    Log.d(TAG, "Service Response:-" + result.toString());
                                    try {
                                        JSONObject json = new JSONObject(String.valueOf(result));
                                        // As in the other branches, 101 clears the token and the
                                        // logged-in flag and opens sign-in instead of reaching the
                                        // listener.
                                        if (json.getInt("ErrorCode") == 101) {
                                            AppConfig.preferenceRemoveKey("Token");
                                            AppConfig.preferenceRemoveKey(ctx.getResources().getString(R.string.preference_isloggedin));
                                            Intent i = new Intent(ctx, SignInActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            ctx.startActivity(i);
                                            Utility.showToast(ctx, "Session Expired.");
                                        } else {
                                            if (listner != null) {
                                                listner.NetworkRequestCompleted(apiCode, result);
                                            }

                                        }
                                    } catch (JSONException e1) {
                                        /* To send exception to logger */
                                        Utility.sendLogToServer(ctx, Utility.createLogableFormat(Utility.getStringStackTrace(e1), url, HTTPWebRequest.createJsonObject(data).toString()));
                                    }


                                }
                            }
                        });
            }
        } else {
            Utility.showToast(ctx, ctx.getResources().getString(R.string.msg_noInternet));
        }

    }
}
