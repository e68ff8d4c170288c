// Stand-in backend: the trading calls endpoints. Calls are kept per segment; a call is open (current) until its
// outcome is recorded and past after; hidden calls leave every list. Lookups come from the seed's Call* tables.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class CallRoutes {
    private CallRoutes() {
    }

    static void register() {
        route("call/segments", CallRoutes::segments);
        route("call/getcurrentcalls", r -> list(r, true));
        route("call/gethistorycalls", r -> list(r, false));
        route("updatecallviews", CallRoutes::views);
        route("call/getlookups", CallRoutes::lookups);
        route("call/getscriptlookups", CallRoutes::scriptLookups);
        route("call/savecall", CallRoutes::save);
        route("call/callresultupdate", CallRoutes::result);
        route("call/hidecall", CallRoutes::hide);
        route("getcalldetailbyid", CallRoutes::detail);
        route("call/allcalllist", CallRoutes::all);
    }

    private static String now() {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date());
    }

    private static JsonObject admin(StubServer.Req r) {
        JsonObject u = r.user();
        return Db.num(u, "RoleID") == 1 ? u : null;
    }

    private static Object notAdmin() {
        return fail("Only an admin can do this.");
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject d = new JsonObject();
        d.add(key, value);
        return d;
    }

    /** A JsonKeyValue as the app reads it: Key, Value, ParentID. */
    private static JsonObject keyValue(int key, String value, int parent) {
        JsonObject o = new JsonObject();
        o.addProperty("Key", key);
        o.addProperty("Value", value);
        o.addProperty("ParentID", parent);
        return o;
    }

    /** A stored call with the names and image of its script and segment, as AddCallRequest reads it. */
    private static JsonObject view(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject script = Db.find("CallScripts", "ScriptID", Db.str(c, "ScriptID"));
        JsonObject segment = Db.find("CallSegments", "SegmentID", Db.str(c, "SegmentID"));
        String image = script == null ? "" : Db.str(script, "Image");
        v.addProperty("ScriptName", script == null ? "" : Db.str(script, "ScriptName"));
        v.addProperty("Script", script == null ? "" : Db.str(script, "ScriptName"));
        v.addProperty("Image", image.isEmpty() ? "" : StubServer.fileUrl(image));
        v.addProperty("SegmentName", segment == null ? "" : Db.str(segment, "SegmentName"));
        return v;
    }

    /** The visible call with this id, or null. */
    private static JsonObject call(int id) {
        JsonObject c = Db.find("Calls", "CallID", String.valueOf(id));
        return c == null || Db.num(c, "IsHidden") == 1 ? null : c;
    }

    /** Visible calls, newest first, matching the filter and search text, from LastID (rows already shown) on. */
    private static JsonObject page(StubServer.Req r, Predicate<JsonObject> filter) {
        String search = r.str("SearchText").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Db.table("Calls")) {
            JsonObject v = view(e.getAsJsonObject());
            if (Db.num(v, "IsHidden") == 0 && filter.test(v) && Db.str(v, "ScriptName").toLowerCase(Locale.ROOT).contains(search)) {
                found.add(v);
            }
        }
        found.sort((a, b) -> Db.num(b, "CallID") - Db.num(a, "CallID"));
        int size = r.num("PageSize") > 0 ? r.num("PageSize") : 10;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, r.num("LastID")); i < found.size() && rows.size() < size; i++) {
            rows.add(found.get(i));
        }
        return data("CallList", rows);
    }

    private static Object segments(StubServer.Req r) {
        r.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : Db.table("CallSegments")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("Image", Db.str(s, "Image").isEmpty() ? "" : StubServer.fileUrl(Db.str(s, "Image")));
            list.add(s);
        }
        return ok("", data("SegmentList", list));
    }

    private static Object list(StubServer.Req r, boolean open) {
        r.user();
        int segment = r.num("SegmentID");
        return ok("", page(r, c -> Db.num(c, "SegmentID") == segment && (Db.num(c, "IsOpen") == 1) == open));
    }

    private static Object all(StubServer.Req r) {
        return admin(r) == null ? notAdmin() : ok("", page(r, c -> true));
    }

    /** Counts the user's views of the calls screen. */
    private static Object views(StubServer.Req r) {
        String id = Db.str(r.user(), "UserID");
        JsonObject row = Db.find("CallViews", "UserID", id);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("UserID", Integer.parseInt(id));
            row.addProperty("Views", 0);
            Db.table("CallViews").add(row);
        }
        row.addProperty("Views", Db.num(row, "Views") + 1);
        return ok("", null);
    }

    private static JsonArray scripts() {
        JsonArray list = new JsonArray();
        for (JsonElement e : Db.table("CallScripts")) {
            JsonObject s = e.getAsJsonObject();
            list.add(keyValue(Db.num(s, "ScriptID"), Db.str(s, "ScriptName"), Db.num(s, "SegmentID")));
        }
        return list;
    }

    private static Object lookups(StubServer.Req r) {
        if (admin(r) == null) {
            return notAdmin();
        }
        JsonArray actions = new JsonArray();
        for (JsonElement e : Db.table("CallActions")) {
            actions.add(keyValue(Db.num(e.getAsJsonObject(), "ActionID"), Db.str(e.getAsJsonObject(), "ActionName"), 0));
        }
        JsonArray segments = new JsonArray();
        for (JsonElement e : Db.table("CallSegments")) {
            segments.add(keyValue(Db.num(e.getAsJsonObject(), "SegmentID"), Db.str(e.getAsJsonObject(), "SegmentName"), 0));
        }
        JsonObject d = data("ActionList", actions);
        d.add("SegmentList", segments);
        d.add("ScriptList", scripts());
        d.add("PostTypes", Db.table("CallPostTypes").deepCopy());
        d.add("PlanList", Db.table("CallPlans").deepCopy());
        d.add("GroupList", Db.table("CallGroups").deepCopy());
        return ok("", d);
    }

    private static Object scriptLookups(StubServer.Req r) {
        return admin(r) == null ? notAdmin() : ok("", data("ScriptList", scripts()));
    }

    /** Adds a call (CallID 0) or edits one; an edit keeps the audience, state and result. */
    private static Object save(StubServer.Req r) {
        if (admin(r) == null) {
            return notAdmin();
        }
        JsonObject in = r.obj();
        JsonObject script = Db.find("CallScripts", "ScriptID", r.str("ScriptID"));
        if (Db.find("CallActions", "ActionID", r.str("Action")) == null) {
            return fail("Please select an action.");
        }
        if (Db.find("CallSegments", "SegmentID", r.str("SegmentID")) == null) {
            return fail("Please select a segment.");
        }
        if (script == null || Db.num(script, "SegmentID") != r.num("SegmentID")) {
            return fail("Please select a script of the chosen segment.");
        }
        for (String k : new String[]{"InitiatingPrice", "T1", "T2", "SL"}) {
            if (r.str(k).trim().isEmpty()) {
                return fail("Please enter the price, both targets and the stop loss.");
            }
        }
        JsonObject c;
        boolean added = r.num("CallID") == 0;
        if (added) {
            c = new JsonObject();
            c.addProperty("CallID", Db.nextId("Calls", "CallID"));
            c.addProperty("IsOpen", 1);
            c.addProperty("IsHidden", 0);
            c.addProperty("ResultID", 0);
            c.addProperty("ResultName", "");
            c.addProperty("ResultDescription", "");
            c.addProperty("CreatedDate", now());
            for (String k : new String[]{"PostTypes", "PlanList", "GroupList"}) {
                c.add(k, in.has(k) && in.get(k).isJsonArray() ? in.get(k) : new JsonArray());
            }
        } else if ((c = call(r.num("CallID"))) == null) {
            return fail("Call not found.");
        }
        for (String k : new String[]{"SegmentID", "ScriptID", "Action"}) {
            c.addProperty(k, r.num(k));
        }
        for (String k : new String[]{"InitiatingPrice", "T1", "T2", "SL", "Contract"}) {
            c.addProperty(k, r.str(k).trim());
        }
        String strike = r.str("StrikePrice").trim();
        c.addProperty("StrikePrice", strike.isEmpty() ? "0" : strike);
        c.addProperty("SubSection", strike.isEmpty() ? "" : r.str("SubSection"));
        c.addProperty("UpdatedDate", now());
        if (added) {
            Db.table("Calls").add(c);
            JsonObject v = view(c);
            NotificationRoutes.record("Call", 0, Db.num(c, "CallID"), false, (Db.num(c, "Action") == 1 ? "Buy " : "Sell ")
                    + Db.str(v, "ScriptName") + " at " + Db.str(c, "InitiatingPrice") + ", T1 " + Db.str(c, "T1") + ", T2 "
                    + Db.str(c, "T2") + ", SL " + Db.str(c, "SL"), Db.str(v, "Image"), null);
            return ok("Call added successfully.", null);
        }
        return ok("Call updated successfully.", null);
    }

    /** Records an open call's outcome (1 T1, 2 T2, 3 SL, 4 partial book and 6 close with a Value); the call is past after. */
    private static Object result(StubServer.Req r) {
        if (admin(r) == null) {
            return notAdmin();
        }
        JsonObject c = call(r.num("CallID"));
        if (c == null) {
            return fail("Call not found.");
        }
        if (Db.num(c, "IsOpen") == 0) {
            return fail("The outcome of this call is already recorded.");
        }
        String value = r.str("Value").trim();
        String name;
        String text;
        switch (r.num("ResultID")) {
            case 1:
                name = "T1";
                text = "Target 1 (" + Db.str(c, "T1") + ") achieved";
                break;
            case 2:
                name = "T2";
                text = "Target 2 (" + Db.str(c, "T2") + ") achieved";
                break;
            case 3:
                name = "SL";
                text = "Stop loss (" + Db.str(c, "SL") + ") hit";
                break;
            case 4:
                name = "Partial book";
                text = "Partial profit booked at " + value;
                break;
            case 6:
                name = "Close call";
                text = "Call closed at " + value;
                break;
            default:
                return fail("Please select an outcome.");
        }
        if (value.isEmpty() && (r.num("ResultID") == 4 || r.num("ResultID") == 6)) {
            return fail("Please enter a value.");
        }
        c.addProperty("ResultID", r.num("ResultID"));
        c.addProperty("ResultName", name);
        c.addProperty("ResultDescription", text);
        c.addProperty("IsOpen", 0);
        c.addProperty("UpdatedDate", now());
        return ok("Call status updated successfully.", null);
    }

    private static Object hide(StubServer.Req r) {
        if (admin(r) == null) {
            return notAdmin();
        }
        JsonObject c = call(r.num("CallID"));
        if (c == null) {
            return fail("Call not found.");
        }
        c.addProperty("IsHidden", 1);
        return ok("Call hidden successfully.", null);
    }

    private static Object detail(StubServer.Req r) {
        r.user();
        JsonObject c = call(r.num("CallID"));
        if (c == null) {
            return fail("This call is not available.");
        }
        JsonObject v = view(c);
        v.addProperty("CreatedDateView", Db.str(c, "CreatedDate"));
        return ok("", v);
    }
}
