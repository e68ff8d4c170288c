// Stand-in backend: the news, reports, analyst views and fundamental reports endpoints.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

final class NewsRoutes {
    private static final int ALL_CUSTOMERS = 1, PLAN_HOLDERS = 2, GROUPS = 3, REPORTS = 4;

    private NewsRoutes() {
    }

    static void register() {
        route("structuredetails", NewsRoutes::structure);
        route("mobileplan/savenews", NewsRoutes::saveNews);
        route("mobileplan/newslist", NewsRoutes::newsList);
        route("getnewsdetailbyid", NewsRoutes::newsDetails);
        route("analyst/allanalyst", r -> list(r, "Analysts", "AnalystID", "AnalystData"));
        route("analyst/allanalystdetails", r -> details(r, "Analysts", "AnalystID", "AnalystData"));
        route("fundamental/allfundamentals", r -> list(r, "Fundamentals", "FundamentalID", "FundamentalData"));
        route("fundamental/allfundamentaldetails", r -> details(r, "Fundamentals", "FundamentalID", "FundamentalData"));
        route("fundamental/fundatmentaldetails", NewsRoutes::fundamental);
        route("mobileuser/likeadd", NewsRoutes::like);
    }

    // ---- news and reports ----

    /** The audiences an admin can post to, each with the number of customers it reaches. */
    private static Object structure(StubServer.Req r) {
        r.user();
        List<JsonObject> customers = rows("Users", u -> Db.num(u, "RoleID") != 1);
        Set<Integer> grouped = new HashSet<>();
        for (JsonObject g : rows("NewsGroups", g -> true)) {
            grouped.addAll(ints(g, "Members"));
        }
        // row 0 of each picker is its "All" row
        JsonArray groups = new JsonArray();
        groups.add(entry("GroupID", 0, "GroupName", "All groups", grouped.size()));
        for (JsonObject g : rows("NewsGroups", g -> true)) {
            groups.add(entry("GroupID", Db.num(g, "GroupID"), "GroupName", Db.str(g, "GroupName"), ints(g, "Members").size()));
        }
        int holders = holders(0).size();
        JsonArray plans = new JsonArray();
        plans.add(entry("PlanID", 0, "PlanName", "All plans", holders));
        for (JsonObject p : rows("Plans", p -> Db.num(p, "IsEnable") == 1)) {
            plans.add(entry("PlanID", Db.num(p, "PlanID"), "PlanName", Db.str(p, "PlanName"), holders(Db.num(p, "PlanID")).size()));
        }
        JsonArray types = new JsonArray();
        for (JsonObject t : rows("NewsPostTypes", t -> true)) {
            int id = Db.num(t, "TypeID");
            int count = id == PLAN_HOLDERS ? holders : id == GROUPS ? grouped.size() : customers.size();
            types.add(entry("TypeID", id, "TypeName", Db.str(t, "TypeName"), count));
        }
        JsonObject d = new JsonObject();
        d.add("PostTypes", types);
        d.add("GroupList", groups);
        d.add("PlanList", plans);
        return ok("", d);
    }

    private static Object saveNews(StubServer.Req r) {
        JsonObject u = r.user();
        if (Db.num(u, "RoleID") != 1) {
            return fail("Only an admin can post news.");
        }
        String text = r.str("Description").trim();
        List<Integer> types = ints(r.obj(), "PostTypes");
        if (text.isEmpty()) {
            return fail("Please write the news.");
        }
        if (types.isEmpty()) {
            return fail("Please choose who receives this news.");
        }
        String blog = r.str("BlogURL").trim();
        JsonObject n = new JsonObject();
        n.addProperty("ID", Db.nextId("News", "ID"));
        n.addProperty("Title", text.split("\n", 2)[0]);
        n.addProperty("Description", text.replace("\n", "<br>"));
        n.addProperty("ImageUrl", r.file != null ? StubServer.storeUpload(r.file, r.fileName) : "");
        n.addProperty("CreatedDate", new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH).format(new Date()));
        n.addProperty("IsForPayment", r.flag("IsForPayment"));
        n.addProperty("BlogURL", blog);
        for (String k : new String[]{"PostTypes", "PlanList", "GroupList"}) {
            n.add(k, r.obj().has(k) && r.obj().get(k).isJsonArray() ? r.obj().get(k) : new JsonArray());
        }
        n.addProperty("IsReport", types.contains(REPORTS));
        Db.table("News").add(n);
        // what its push would carry
        NotificationRoutes.record("News", Db.num(n, "ID"), 0, types.contains(REPORTS), Db.str(n, "Title"),
                Db.str(n, "ImageUrl"), blog);
        return ok(types.contains(REPORTS) ? "Your report has been posted." : "Your news has been posted.", null);
    }

    /** A page of the news (IsReport 0) or reports (IsReport 1) the user may read, newest first. */
    private static Object newsList(StubServer.Req r) {
        JsonObject u = r.user();
        boolean reports = r.num("IsReport") == 1;
        List<JsonObject> all = rows("News", n -> Db.flag(n, "IsReport") == reports && visible(n, u));
        all.sort((a, b) -> Db.num(b, "ID") - Db.num(a, "ID"));
        JsonArray page = new JsonArray();
        for (JsonObject n : page(all, r)) {
            JsonObject v = newsView(n);
            v.addProperty("IsForPayment", Db.flag(n, "IsForPayment"));
            page.add(v);
        }
        JsonObject d = new JsonObject();
        d.add("NewsList", page);
        return ok("", d);
    }

    private static Object newsDetails(StubServer.Req r) {
        JsonObject u = r.user();
        JsonObject n = Db.find("News", "ID", String.valueOf(r.num("NewsID")));
        if (n == null || !visible(n, u)) {
            return fail("This news item is not available.");
        }
        JsonObject v = newsView(n);
        v.addProperty("ID", String.valueOf(Db.num(n, "ID")));
        v.addProperty("IsForPayment", Db.flag(n, "IsForPayment") ? "1" : "0");
        return ok("", v);
    }

    /** Admins read everything; a customer reads what is posted to all customers, as a report, to the holders of
     *  a plan the customer has bought, or to a group the customer is in (plan or group 0 = all of them). */
    private static boolean visible(JsonObject n, JsonObject u) {
        List<Integer> types = ints(n, "PostTypes");
        if (Db.num(u, "RoleID") == 1 || types.contains(ALL_CUSTOMERS) || types.contains(REPORTS)) {
            return true;
        }
        int userId = Db.num(u, "UserID");
        if (types.contains(PLAN_HOLDERS)) {
            for (int plan : ints(n, "PlanList")) {
                if (holders(plan).contains(userId)) {
                    return true;
                }
            }
        }
        if (types.contains(GROUPS)) {
            List<Integer> chosen = ints(n, "GroupList");
            for (JsonObject g : rows("NewsGroups", g -> true)) {
                if ((chosen.contains(0) || chosen.contains(Db.num(g, "GroupID"))) && ints(g, "Members").contains(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject newsView(JsonObject n) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"ID", "Title", "Description", "CreatedDate", "BlogURL"}) {
            v.add(k, n.get(k));
        }
        String image = !Db.str(n, "ImageUrl").isEmpty() ? Db.str(n, "ImageUrl") : file(n, "ImageFile");
        v.addProperty("ImageUrl", image.isEmpty() ? null : image);
        v.addProperty("Image", image);
        boolean link = !Db.str(n, "BlogURL").isEmpty();
        v.addProperty("IsSetWebsiteLink", link ? 1 : 0);
        v.addProperty("ViewMoreURL", Db.str(n, "BlogURL"));
        v.addProperty("ViewMoreText", link ? Db.str(n, "Title") + " - read more on the blog" : "");
        return v;
    }

    // ---- analyst views and fundamental reports ----

    private static List<JsonObject> enabled(String table, String key) {
        List<JsonObject> all = rows(table, o -> Db.num(o, "IsEnable") == 1);
        all.sort((a, b) -> Db.num(b, key) - Db.num(a, key));
        return all;
    }

    private static Object list(StubServer.Req r, String table, String key, String field) {
        r.user();
        JsonArray page = new JsonArray();
        for (JsonObject o : page(enabled(table, key), r)) {
            page.add(itemView(table, key, o));
        }
        JsonObject d = new JsonObject();
        d.add(field, page);
        return ok("", d);
    }

    /** The list from the requested item on, so the pager opens on it. */
    private static Object details(StubServer.Req r, String table, String key, String field) {
        r.user();
        List<JsonObject> all = enabled(table, key);
        int at = 0;
        while (at < all.size() && Db.num(all.get(at), key) != r.num("FirstID")) {
            at++;
        }
        if (at == all.size()) {
            return fail("This item is not available.");
        }
        JsonArray items = new JsonArray();
        for (JsonObject o : all.subList(at, all.size())) {
            items.add(itemView(table, key, o));
        }
        JsonObject d = new JsonObject();
        d.add(field, items);
        return ok("", d);
    }

    private static Object fundamental(StubServer.Req r) {
        r.user();
        JsonObject o = Db.find("Fundamentals", "FundamentalID", String.valueOf(r.num("FundamentalID")));
        if (o == null || Db.num(o, "IsEnable") != 1) {
            return fail("This report is not available.");
        }
        return ok("", itemView("Fundamentals", "FundamentalID", o));
    }

    /** One like per user and item; the reply holds the item with its new total. */
    private static Object like(StubServer.Req r) {
        JsonObject u = r.user();
        String type = r.str("Type");
        String table = type.equals("Analyst") ? "Analysts" : type.equals("Fundamentals") ? "Fundamentals" : null;
        String key = "Analysts".equals(table) ? "AnalystID" : "FundamentalID";
        JsonObject o = table == null ? null : Db.find(table, key, String.valueOf(r.num("ID")));
        if (o == null || Db.num(o, "IsEnable") != 1) {
            return fail("This item is not available.");
        }
        int userId = Db.num(u, "UserID");
        if (likes(type, r.num("ID"), userId) == 0) {
            JsonObject like = new JsonObject();
            like.addProperty("Type", type);
            like.addProperty("ID", r.num("ID"));
            like.addProperty("UserID", userId);
            Db.table("Likes").add(like);
        }
        return ok("Liked.", itemView(table, key, o));
    }

    private static int likes(String type, int id, int userId) {
        return rows("Likes", l -> Db.str(l, "Type").equals(type) && Db.num(l, "ID") == id
                && (userId == 0 || Db.num(l, "UserID") == userId)).size();
    }

    private static JsonObject itemView(String table, String key, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("ImageFile");
        v.remove("PdfFile");
        String image = file(o, "ImageFile");
        v.addProperty("Image", image.isEmpty() ? null : image);
        if (table.equals("Fundamentals")) {
            String pdf = file(o, "PdfFile");
            v.add("PDF", pdf.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(pdf));
        }
        v.addProperty("Likes", likes(table.equals("Analysts") ? "Analyst" : "Fundamentals", Db.num(o, key), 0));
        return v;
    }

    // ---- helpers ----

    /** The users who bought the plan (0: any plan), from the payments; a free trial is no purchase. */
    private static Set<Integer> holders(int planId) {
        Set<Integer> out = new HashSet<>();
        for (JsonObject p : rows("Payments", p -> !Db.flag(p, "IsTrial") && (planId == 0 || Db.num(p, "PlanID") == planId))) {
            out.add(Db.num(p, "UserID"));
        }
        return out;
    }

    private static String file(JsonObject o, String key) {
        return Db.str(o, key).isEmpty() ? "" : StubServer.fileUrl(Db.str(o, key));
    }

    private static List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.table(table)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** LastID is the number of rows already shown. */
    private static List<JsonObject> page(List<JsonObject> all, StubServer.Req r) {
        int from = Math.min(Math.max(r.num("LastID"), 0), all.size());
        int size = r.num("PageSize") > 0 ? r.num("PageSize") : 10;
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    private static JsonObject entry(String idKey, int id, String nameKey, String name, int count) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, id);
        o.addProperty(nameKey, name);
        o.addProperty("Count", String.valueOf(count));
        return o;
    }
}
