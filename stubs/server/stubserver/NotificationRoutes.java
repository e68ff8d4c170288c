// Stand-in backend: the notifications and test pushes endpoints.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class NotificationRoutes {
    private NotificationRoutes() {
    }

    static void register() {
        route("getpastnotification", NotificationRoutes::past);
        route("testnotification", NotificationRoutes::test);
        route("testnotificationsendsuccess", NotificationRoutes::confirm);
    }

    /**
     * Keeps the notification for a news item, report or call the admin posts (newsId or callId 0 when not that kind)
     * and returns it: its fields are the data keys its push would carry. Call it under Db.LOCK, as handlers run.
     */
    static JsonObject record(String type, int newsId, int callId, boolean isReport, String message, String imageUrl,
            String viewMoreUrl) {
        JsonObject n = new JsonObject();
        n.addProperty("NotificationID", Db.nextId("Notifications", "NotificationID"));
        n.addProperty("NotificationType", type);
        n.addProperty("NewsID", newsId);
        n.addProperty("CallID", callId);
        n.addProperty("Key", 0);
        n.addProperty("IsPast", 0);
        n.addProperty("IsRead", 0);
        n.addProperty("IsReport", isReport);
        n.addProperty("Message", message);
        n.addProperty("ImageUrl", imageUrl == null ? "" : imageUrl);
        n.addProperty("CreatedDate", now());
        n.addProperty("ViewMoreText", "");
        n.addProperty("ViewMoreURL", viewMoreUrl == null ? "" : viewMoreUrl);
        n.addProperty("IsSetWebsiteLink", viewMoreUrl != null && !viewMoreUrl.isEmpty());
        Db.table("Notifications").add(n);
        return n;
    }

    private static String now() {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date());
    }

    /** The notifications newer than the given NotificationID, newest first. */
    private static Object past(StubServer.Req r) {
        r.user();
        int after = r.num("NotificationID");
        JsonArray list = new JsonArray();
        for (JsonElement e : Db.table("Notifications")) {
            if (Db.num(e.getAsJsonObject(), "NotificationID") > after) {
                list.add(e);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        JsonObject d = new JsonObject();
        d.add("NotificationArray", newest);
        d.addProperty("count", newest.size());
        return ok(newest.size() == 0 ? "No new notifications." : "", d);
    }

    /** Records a test push request; delivering it is Firebase Cloud Messaging's work. */
    private static Object test(StubServer.Req r) {
        JsonObject u = r.user();
        boolean instant = r.flag("IsInstant");
        JsonObject t = new JsonObject();
        t.addProperty("TestNotificationID", Db.nextId("TestNotifications", "TestNotificationID"));
        t.addProperty("UserID", Db.num(u, "UserID"));
        t.addProperty("IsInstant", instant);
        t.addProperty("CreatedDate", now());
        t.addProperty("IsReceived", false);
        Db.table("TestNotifications").add(t);
        return ok(instant ? "A test notification is on its way to this device."
                : "A test notification will be sent to this device in 15 minutes.", null);
    }

    /** Records that the user's test push arrived. */
    private static Object confirm(StubServer.Req r) {
        JsonObject u = r.user();
        for (JsonElement e : Db.table("TestNotifications")) {
            JsonObject t = e.getAsJsonObject();
            if (Db.num(t, "TestNotificationID") == r.num("TestNotificationID") && Db.num(t, "UserID") == Db.num(u, "UserID")) {
                t.addProperty("IsReceived", true);
                return ok("Thank you: the test notification arrived.", null);
            }
        }
        return fail("Unknown test notification.");
    }
}
