/*
 * Drives the push path under Robolectric by handing MyGcmListenerService a message built from a
 * StubServer notification row. Each test checks what the service stored in the local history, what
 * it posted through the shadowed NotificationManager, the channel's vibration and sound, and the
 * intent a tap would fire. Later tests follow that tap into the history screen, rebind a recycled
 * list row, turn vibration off from the admin drawer and send a test push from the dashboard menu.
 * setUp resets the server and empties the notifications table before every test, so each count the
 * tests assert starts from zero.
 */
package com.dratelio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dratelio.AppConfig;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.CallsDetailsNotificationActivity;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.NewsDetailsActivity;
import com.dratelio.activities.NotificationListActivity;
import com.dratelio.activities.NotificationSettingsActivity;
import com.dratelio.activities.NotificationTestActivity;
import com.dratelio.AppTestRunner;
import com.dratelio.database.Database;
import com.dratelio.services.MyGcmListenerService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Pushes (FCM's part played by handing the service the server's notification), the history, vibration and test pushes. */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

    /**
     * Application context from AppConfig, used for system services, string resources and intents.
     */
    private Context ctx;
    /**
     * Local database handle, shared by setUp and the assertions on stored history rows.
     */
    private Database db;

    @Before
    public void setUp() {
        Jobs.server();
        // Resetting StubServer before each test keeps rows added by StubServer.add in one test out
        // of the next.
        StubServer.reset();
        ctx = AppConfig.getContext();
        db = new Database(ctx);
        // The schema is created before the notifications are deleted, since the table must exist
        // before it can be emptied; the empty table is what lets the size assertions expect
        // exactly one row.
        db.createDatabase();
        db.deleteNotifications();
    }

    /** Hands the service the push the server's notification would carry, as FCM does. */
    private void push(int notificationId) {
        // Looks up the Notifications row whose NotificationID equals the given id (passed as text)
        // and parses its JSON into an object.
        JsonObject row = new JsonParser().parse(StubServer.row("Notifications", "NotificationID", "" + notificationId)).getAsJsonObject();
        Map<String, String> data = new HashMap<>();
        // FCM data payloads are string maps, so every field becomes a string entry; getAsString
        // turns numbers and booleans into their text, e.g. NotificationID 3 becomes "3".
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            data.put(e.getKey(), e.getValue().getAsString());
        }
        // Each call creates a fresh service and invokes onMessageReceived directly on the test
        // thread, in place of delivery by the platform.
        Robolectric.setupService(MyGcmListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("stand-in@fcm.googleapis.com").setData(data).build());
    }

    private List<Notification> posted() {
        // Returns every notification the shadowed manager holds; the tests read the one at index
        // 0.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private NotificationChannel channelOf(Notification n) {
        // Vibration and sound are channel settings, so they are read from the channel found by the
        // notification's channel id.
        return ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId());
    }

    private Intent tapIntent(Notification n) {
        // Reads the Intent saved in the notification's PendingIntent, i.e. what a tap would open,
        // without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void newsPushIsStoredAndNotifiedAndOpensNewsDetails() {
        Jobs.signIn(false);
        // Row 3 is a news push; its tap target must be NewsDetailsActivity for news id 1, flagged
        // as coming from a push.
        push(3);
        assertEquals(1, db.getNotificationsList().size());
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("Market outlook: indices open flat ahead of the policy meeting.",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(channelOf(n).shouldVibrate());
        assertNotNull(channelOf(n).getSound());
        Intent tap = tapIntent(n);
        assertEquals(NewsDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("news_id", 0));
        assertTrue(tap.getBooleanExtra("IsFromPush", false));
    }

    @Test
    public void callPushNeedsVerificationAndIsStoredOnceAndSignedOutIgnoresPushes() {
        Jobs.signIn(false);
        // With is_verified false the call push is still stored in the history, but nothing is
        // posted.
        AppConfig.preferencePutBoolean("is_verified", false);
        push(2);
        assertEquals(1, db.getNotificationsList().size());
        assertEquals(0, posted().size());

        AppConfig.preferencePutBoolean("is_verified", true);
        // Pushing the same id again keeps the history at one row, while this time a notification
        // is posted because the user is verified.
        push(2);
        assertEquals(1, db.getNotificationsList().size());
        Intent tap = tapIntent(posted().get(0));
        assertEquals(CallsDetailsNotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("call_id", 0));

        // Once the signed-in flag is removed, push 1 changes nothing: both counts stay at 1.
        AppConfig.preferenceRemoveKey(ctx.getString(R.string.preference_isloggedin));
        push(1);
        assertEquals(1, db.getNotificationsList().size());
        assertEquals(1, posted().size());
    }

    @Test
    public void generalPushOpensHistoryWhichFetchesFromServerAndOpensItems() throws Exception {
        Jobs.signIn(false);
        // A General push taps through to NotificationListActivity, which first shows only the
        // single stored row; the last notification id still reads -1 after that load.
        push(4);
        Intent tap = tapIntent(posted().get(0));
        assertEquals(NotificationListActivity.class.getName(), tap.getComponent().getClassName());
        NotificationListActivity list = Jobs.open(tap);
        RecyclerView rows = list.findViewById(R.id.rv_notification_list);
        assertTrue(Jobs.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        assertEquals(-1, db.getLastNotificationID());

        // Refresh fetches from the server and grows the list from 1 to 4 rows, one of them the
        // news item.
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        assertTrue(Jobs.waitFor(() -> rows.getAdapter().getItemCount() == 4));
        assertTrue(Jobs.texts(rows).contains("Market outlook: indices open flat"));
        // The child at index 1 is expected to be the news row, which opens the same target as the
        // news push.
        Jobs.tap(rows, rows.getChildAt(1));
        Intent news = Jobs.next(list);
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("news_id", 0));
    }

    @Test
    public void historyRowRecycledFromALinkRowOpensNoLink() throws Exception {
        Jobs.signIn(false);
        // Adds a fifth General row with IsSetWebsiteLink true and a ViewMoreURL, which the history
        // is expected to show at adapter position 0.
        StubServer.add("Notifications", "{\"NotificationID\":5,\"NotificationType\":\"General\",\"NewsID\":0,\"CallID\":0,\"Key\":0,"
                + "\"IsPast\":0,\"IsRead\":0,\"IsReport\":false,\"Message\":\"Our holiday list is out.\",\"ImageUrl\":\"\","
                + "\"CreatedDate\":\"05 Jan 2024 09:00 AM\",\"ViewMoreText\":\"\",\"ViewMoreURL\":\"https://example.com/holidays\",\"IsSetWebsiteLink\":true}");
        NotificationListActivity list = Jobs.open(new Intent(ctx, NotificationListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_notification_list);
        assertTrue(Jobs.waitFor(() -> Jobs.count(rows) == 5 && rows.getChildCount() > 0));
        // Keeps the holder bound to the link row so the same holder can be rebound below.
        RecyclerView.ViewHolder link = rows.findViewHolderForAdapterPosition(0);
        link.itemView.findViewById(R.id.tvNotificationText).performClick();
        assertEquals("https://example.com/holidays", Jobs.next(list).getDataString());
        rows.getAdapter().bindViewHolder(link, 1); // the holder recycled for a row without a link
        link.itemView.findViewById(R.id.tvNotificationText).performClick();
        // Rebound to a row without a link, the same view must start nothing, so binding has to
        // clear the click target a previous row set, not only set it when a link exists.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void vibrateSwitchFromAdminDrawerIsReadByThePushService() throws Exception {
        // signIn(true) gives the drawer whose item 5 is notification settings.
        Jobs.signIn(true);
        NotificationSettingsActivity settings = Jobs.drawer(5);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_notification_setting);
        ListView prefs = fragment.getView().findViewById(android.R.id.list);
        shadowOf(prefs).performItemClick(0);
        // The vibrate key is read with a default of true, so only a stored false passes.
        assertFalse(AppConfig.preferenceGetBoolean(ctx.getString(R.string.key_vibrate), true));

        push(1);
        // The next push lands on a channel with vibration off, so the service reads the same
        // preference key.
        assertFalse(channelOf(posted().get(0)).shouldVibrate());
    }

    @Test
    public void testPushFromDashboardMenuIsRecordedAndSkipGoesHome() throws Exception {
        Jobs.signIn(false);
        NotificationTestActivity screen = Jobs.menu(R.id.action_notification_test);
        screen.findViewById(R.id.btnSendNow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the request; the server's TestNotifications row for user 2
        // must record it as instant, and that row's text is the failure message.
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(Jobs.toast("A test notification is on its way to this device."));
        String row = StubServer.row("TestNotifications", "UserID", "2");
        assertTrue(row, row.contains("\"IsInstant\":true"));

        screen.findViewById(R.id.tv_skip).performClick();
        // Skip leaves the test screen for DashboardActivity.
        assertEquals(DashboardActivity.class.getName(), Jobs.started(screen));
    }
}
