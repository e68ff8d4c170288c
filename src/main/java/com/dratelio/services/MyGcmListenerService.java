/*
 * Turns Firebase push messages into stored notification records and system notifications.
 * onMessageReceived parses the data map and, separately, the notification body as JSON, and passes
 * each to sendNotification only while the logged-in preference is true. sendNotification reads
 * twelve fields, stores the record in Database unless its NotificationID is already there, picks a
 * target activity from NewsID, IsReport and CallID, and posts a notification under that ID. The
 * notification is plain when ImageUrl is empty and has a big picture otherwise. getChannel and
 * getNotificationIcon supply the channel and small icon to both builders.
 */
package com.dratelio.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.activities.CallsDetailsNotificationActivity;
import com.dratelio.activities.NewsDetailsActivity;
import com.dratelio.activities.NotificationListActivity;
import com.dratelio.activities.ReportDetailsActivity;
import com.dratelio.database.Database;
import com.dratelio.model.Response.NotificationInnerData;
import com.dratelio.network.HTTPWebRequest;
import com.dratelio.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This the service class which is used to receive the push notifications.
 */
public class MyGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    private JSONObject json;
    private Database db;


    /**
     * A message may carry both a data map and a notification body, and each one that parses is
     * handed on, so one push can reach sendNotification twice. There the NotificationID lookup
     * skips a second insert, and notify with the same ID replaces the shown notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        db = new Database(this);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            try {

                // Map values are strings, so the numeric and boolean fields read later rely on
                // JSONObject coercing text such as "12" or "true"; a missing field throws inside
                // sendNotification, which then stores and shows nothing.
                JSONObject notificationObject = new JSONObject(remoteMessage.getData());
                if(AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isloggedin), false)) {
                    sendNotification(notificationObject);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }

        if (remoteMessage.getNotification() != null) {

            try {
                // The body must itself be JSON text with the same fields; a plain-text body throws
                // here and is only logged.
                JSONObject jsonObject = new JSONObject(remoteMessage.getNotification().getBody());
                Log.d("Json===>",""+jsonObject);
                if(AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isloggedin), false)) {
                    sendNotification(jsonObject);
                }
        }catch (Exception e){
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        }
    }


    private void sendNotification(JSONObject message)
    {
        try {
            Log.e("Notification JSON", "" + message.toString());

            String msg = message.getString("Message");
            String image = message.getString("ImageUrl");
            String type = message.getString("NotificationType");
            int id = message.getInt("NotificationID");
            int key = message.getInt("Key");
            int ispast = message.getInt("IsPast");
            int callIds = message.getInt("CallID");
            int newsId = message.getInt("NewsID");
            boolean isreport = message.getBoolean("IsReport");
            String createddate = message.getString("CreatedDate");
            String viewmoreurl = message.getString("ViewMoreURL");
            boolean isWebsiteLink = message.getBoolean("IsSetWebsiteLink");
            // Set on every parsed message before storage or display, and not restored if a later
            // step throws.
            AppConstants.IsRead = false;

            NotificationInnerData data = new NotificationInnerData();

            data.setNotificationID(id);
            data.setNotificationType(type);
            data.setMessage(msg);
            data.setKey(key);
            data.setIsPast(ispast);
            data.setImageUrl(image);
            data.setCallID(callIds);
            data.setNewsID(newsId);
            data.setCreatedDate(createddate);
            data.setIsReport(isreport);
            data.setViewMoreURL(viewmoreurl);
            data.setIsSetWebsiteLink(isWebsiteLink);

            Database dbs = new Database(this);

            ArrayList<NotificationInnerData> innerdataarray = new ArrayList<>();
            innerdataarray.add(data);

            // Becomes true when any stored row has the same NotificationID; only that case skips
            // the insert below, so redelivered pushes don't add rows.
            boolean isAlreadyStored = false;

            ArrayList<NotificationInnerData> datas = new ArrayList<>();
            datas = dbs.getNotificationsList();
            if (datas.size() > 0 && datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    if (id == datas.get(i).getNotificationID()) {
                        isAlreadyStored = true;
                    }
                }
            } else {
                dbs.insertNotifications(innerdataarray);
            }

            if (!isAlreadyStored) {
                dbs.insertNotifications(innerdataarray);
            }

            // Vibration defaults to on when the preference has never been set.
            boolean isVibrate = AppConfig.preferenceGetBoolean(getResources().getString(R.string.key_vibrate), true);
            long[] pattern = null;

            if (isVibrate){
                // Android reads the array as alternating off/on durations in milliseconds,
                // starting with a delay: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
                pattern = new long[]{1000, 1000, 1000, 1000, 1000};
            }

            Intent intent = null;
            /* Condition to handle redirection for notification received :
            newsId-> call News Details
            callId-> call Calls Details
            otherwise goto notification list*/

            if(newsId != 0){

                // open reports details if it is report
                if(isreport){
                     // NewsID takes precedence over CallID: when both are non-zero, only the
                     // report or news screen opens.
                     intent = new Intent(AppConfig.getContext(), ReportDetailsActivity.class);
                    intent.putExtra("IsFromPush", true);
                    intent.putExtra("news_id", newsId);

                } else {
                     intent = new Intent(AppConfig.getContext(), NewsDetailsActivity.class);
                    intent.putExtra("news_id", newsId);
                    intent.putExtra("IsFromPush", true);
                }

            }else if(callIds != 0 && AppConfig.preferenceGetBoolean("is_verified", false)){ // open call details if user is verified

                 intent = new Intent(AppConfig.getContext(), CallsDetailsNotificationActivity.class);
                intent.putExtra("call_id", callIds);
                intent.putExtra("IsFromPush", true);
            }else if(callIds == 0 && newsId == 0){

                //open notifications list if neither call id nor news id is available
                 intent = new Intent(AppConfig.getContext(), NotificationListActivity.class);
                intent.putExtra("IsFromPush", true);
            }

            // A null intent means nothing is posted; for example NewsID 0, CallID 7 and an
            // unverified user give a stored record but no notification.
            if(intent != null) {
                // Using the NotificationID as request code gives each notification its own
                // PendingIntent, so one push's extras don't overwrite another's.
                PendingIntent pendingIntent = PendingIntent.getActivity(AppConfig.getContext(), id, intent, 0);

                // An empty ImageUrl gives a text-only notification; any other value is fetched as
                // a picture in setBigPictureStyleNotification.
                if (image.equals("")) {
                    Bitmap icon = BitmapFactory.decodeResource(AppConfig.getContext().getResources(), R.mipmap.ic_launcher);

                    // Points at the bundled alert sound, which the builder uses directly before
                    // Android 8.
                    Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.alert);

                    // Html.fromHtml turns markup in the message into styled text; the channel ID
                    // is ignored on versions before Android 8.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(AppConfig.getContext())
                            .setSmallIcon(getNotificationIcon())
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(Html.fromHtml(msg))
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setChannelId(getChannel(pattern))
                            .setVibrate(pattern)
                            .setSound(soundUri)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setWhen(System.currentTimeMillis());


                    NotificationManager manager = (NotificationManager) AppConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posting with the NotificationID replaces any notification already shown
                    // under that ID instead of adding another.
                    manager.notify(id, builder.build());
                } else {
                    setBigPictureStyleNotification(id, msg, image, pendingIntent, pattern);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same notification as the plain branch, with the picture from image shown when
     * expanded; msg appears unparsed as the summary text there and HTML-rendered as the content
     * text.
     */
    private void setBigPictureStyleNotification(int id, String msg, String image, PendingIntent pendingIntent, long[] pattern) {
        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setBigContentTitle(getResources().getString(R.string.app_name));
        bigPicStyle.setSummaryText(msg);

        // Fetched synchronously; onMessageReceived runs off the main thread, so the network call
        // doesn't block the UI but delays posting until it returns.
        Bitmap big_icon = HTTPWebRequest.getImageForNotification(image);

        Bitmap icon = BitmapFactory.decodeResource(AppConfig.getContext().getResources(), R.mipmap.ic_launcher);

        bigPicStyle.bigPicture(big_icon);

        Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.alert);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
                setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setChannelId(getChannel(pattern))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(Html.fromHtml(msg))
                .setVibrate(pattern).setSound(soundUri)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis())
                .setStyle(bigPicStyle);

        NotificationManager manager = (NotificationManager) AppConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());

    }


    // From Android 8 a notification shows only in a channel, whose sound and vibration replace the builder's.
    private String getChannel(long[] pattern) {
        // Two channel IDs let the vibration preference take effect: turning it off moves
        // notifications to the non-vibrating channel instead of editing one channel.
        String channelId = pattern != null ? "alerts_vibrate" : "alerts";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    pattern != null ? "Alerts with vibration" : "Alerts", NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(pattern);
            channel.enableVibration(pattern != null);
            channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return channelId;
    }

    /**
     * From Lollipop the status bar draws small icons as white silhouettes from their alpha, so a
     * transparent icon is used there and the launcher icon on older versions.
     */
    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return (useWhiteIcon) ? R.mipmap.ic_noti_transparent : R.mipmap.ic_launcher;
    }
}
