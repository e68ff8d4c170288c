// Stand-in backend: the chat endpoints. Messages are rows of table Chats, one per message between two users.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register() {
        route("mobileuser/userlistchat", ChatRoutes::userList);
        route("mobileuser/viewchat", ChatRoutes::viewChat);
        route("mobileuser/sendchat", ChatRoutes::sendChat);
    }

    private static String name(JsonObject u) {
        return (Db.str(u, "FirstName") + " " + Db.str(u, "LastName")).trim();
    }

    private static boolean admin(JsonObject u) {
        return Db.num(u, "RoleID") == 1;
    }

    private static String date(long time) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(time));
    }

    private static long time(JsonObject chat) {
        try {
            return Long.parseLong(Db.str(chat, "TimeStamp"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The other side of a chat: the given user, or for 0 (a customer writing to "the analyst") the first admin. */
    private static JsonObject other(JsonObject me, int toUserId) {
        if (toUserId != 0) {
            return AccountRoutes.user(toUserId);
        }
        for (JsonElement e : Db.table("Users")) {
            if (!admin(me) && admin(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The messages between two users, oldest first. */
    private static List<JsonObject> between(int a, int b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.table("Chats")) {
            JsonObject c = e.getAsJsonObject();
            int from = Db.num(c, "FromUserID");
            int to = Db.num(c, "ToUserID");
            if (from == a && to == b || from == b && to == a) {
                out.add(c);
            }
        }
        out.sort((x, y) -> Long.compare(time(x), time(y)));
        return out;
    }

    /** The plan of the user's newest payment (table Payments of the plans area), marked when its EndDate has passed. */
    private static String planName(int userId) {
        JsonObject newest = null;
        for (JsonElement e : Db.table("Payments")) {
            JsonObject p = e.getAsJsonObject();
            if (Db.num(p, "UserID") == userId && (newest == null || Db.num(p, "PaymentID") > Db.num(newest, "PaymentID"))) {
                newest = p;
            }
        }
        if (newest == null) {
            return "No plan";
        }
        boolean ended = Db.str(newest, "EndDate").compareTo(LocalDate.now().toString()) < 0;
        return Db.str(newest, "PlanName") + (ended ? " (expired)" : "");
    }

    /** An admin's contacts are the customers, a customer's the admins: last message first, searchable by name, paged by LastID. */
    private static Object userList(StubServer.Req r) {
        JsonObject me = r.user();
        int myId = Db.num(me, "UserID");
        String search = r.str("SearchText").trim().toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Db.table("Users")) {
            JsonObject u = e.getAsJsonObject();
            if (admin(u) == admin(me) || !name(u).toLowerCase().contains(search)) {
                continue;
            }
            int id = Db.num(u, "UserID");
            List<JsonObject> chats = between(myId, id);
            JsonObject last = chats.isEmpty() ? null : chats.get(chats.size() - 1);
            boolean seen = true;
            for (JsonObject c : chats) {
                seen &= Db.num(c, "FromUserID") == myId || Db.num(c, "IsSeen") == 1;
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserID", id);
            row.addProperty("IsSeen", seen ? 1 : 0);
            row.addProperty("Name", name(u));
            row.addProperty("ImageUrl", Db.str(u, "UserImageUrl").isEmpty() ? null : Db.str(u, "UserImageUrl"));
            row.addProperty("TimeStamp", last == null ? "" : Db.str(last, "TimeStamp"));
            row.addProperty("Message", last == null ? "" : Db.str(last, "Message").isEmpty() ? "Photo" : Db.str(last, "Message"));
            row.addProperty("Date", last == null ? "" : date(time(last)));
            row.addProperty("PlanName", planName(id));
            rows.add(row);
        }
        rows.sort((x, y) -> {
            int byTime = Long.compare(time(y), time(x));
            return byTime != 0 ? byTime : Db.str(x, "Name").compareToIgnoreCase(Db.str(y, "Name"));
        });
        JsonArray page = new JsonArray();
        int from = Math.max(0, r.num("LastID"));
        int size = r.num("PageSize") > 0 ? r.num("PageSize") : 10;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("UserList", page);
        return ok(page.size() == 0 ? "No users found." : "", data);
    }

    /** The conversation with ToUserID, only messages newer than TimeStamp (all when it is empty); the caller's incoming ones become seen. */
    private static Object viewChat(StubServer.Req r) {
        JsonObject me = r.user();
        int myId = Db.num(me, "UserID");
        JsonObject other = other(me, r.num("ToUserID"));
        if (other == null) {
            return fail("This user is not available for chat.");
        }
        long after;
        try {
            after = Long.parseLong(r.str("TimeStamp").trim());
        } catch (NumberFormatException e) {
            after = -1;
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : between(myId, Db.num(other, "UserID"))) {
            if (time(c) <= after) {
                continue;
            }
            boolean mine = Db.num(c, "FromUserID") == myId;
            JsonObject from = mine ? me : other;
            JsonObject to = mine ? other : me;
            JsonObject m = new JsonObject();
            m.addProperty("ChatID", Db.num(c, "ChatID"));
            m.addProperty("FromUserID", Db.num(from, "UserID"));
            m.addProperty("ToUserID", Db.num(to, "UserID"));
            m.addProperty("Message", Db.str(c, "Message"));
            m.addProperty("ImageUrl", Db.str(c, "ImageUrl").isEmpty() ? null : Db.str(c, "ImageUrl"));
            m.addProperty("Date", date(time(c)));
            m.addProperty("ToName", name(to));
            m.addProperty("FromName", name(from));
            m.addProperty("TimeStamp", Db.str(c, "TimeStamp"));
            m.addProperty("IsSeen", Db.num(c, "IsSeen"));
            m.addProperty("IsDeletedBySender", 0);
            m.addProperty("IsDeletedByReceiver", 0);
            m.addProperty("IsOwner", mine ? 1 : 0);
            list.add(m);
            if (!mine) {
                c.addProperty("IsSeen", 1);
            }
        }
        JsonObject data = new JsonObject();
        data.add("ChatList", list);
        data.addProperty("ChatName", name(other));
        data.addProperty("ChatImageUrl", Db.str(other, "UserImageUrl"));
        return ok("", data);
    }

    /** Stores one message from the caller: its text, or the image of part UserImage (served back by URL). */
    private static Object sendChat(StubServer.Req r) {
        JsonObject me = r.user();
        JsonObject other = other(me, r.num("ToUserID"));
        if (other == null) {
            return fail("This user is not available for chat.");
        }
        String text = r.str("Message").trim();
        if (text.isEmpty() && r.file == null) {
            return fail("Please type a message or choose an image.");
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : Db.table("Chats")) {
            now = Math.max(now, time(e.getAsJsonObject()) + 1);
        }
        JsonObject c = new JsonObject();
        c.addProperty("ChatID", Db.nextId("Chats", "ChatID"));
        c.addProperty("FromUserID", Db.num(me, "UserID"));
        c.addProperty("ToUserID", Db.num(other, "UserID"));
        c.addProperty("Message", r.file == null ? text : "");
        c.addProperty("ImageUrl", r.file == null ? "" : StubServer.storeUpload(r.file, r.fileName));
        c.addProperty("TimeStamp", String.valueOf(now));
        c.addProperty("IsSeen", 0);
        Db.table("Chats").add(c);
        return ok("Message sent.", c.deepCopy());
    }
}
