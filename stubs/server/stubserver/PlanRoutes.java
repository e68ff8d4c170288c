// Stand-in backend: the plans, trial, payments and offers endpoints. The payment page takes no payment.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PlanRoutes {
    private PlanRoutes() {
    }

    static void register() {
        route("getplans", PlanRoutes::categories);
        route("getplandetails", PlanRoutes::planDetails);
        route("mobileplan/allplanlist", PlanRoutes::allPlans);
        route("checkmobileverification", PlanRoutes::checkVerification);
        route("mobileplan/activatetrial", PlanRoutes::activateTrial);
        route("mobileplan/paymenthistory", PlanRoutes::history);
        route("checkuseroffer", PlanRoutes::offer);
        route("payment/payment", PlanRoutes::paymentPage);
    }

    /** Enabled, undeleted rows of a table whose key equals value (all rows when key is null), by SortOrder. */
    private static List<JsonObject> rows(String table, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (Db.flag(o, "IsEnable") && !Db.flag(o, "IsDeleted") && (key == null || Db.num(o, key) == value)) {
                out.add(o.deepCopy());
            }
        }
        out.sort(Comparator.comparingInt(o -> Db.num(o, "SortOrder")));
        return out;
    }

    private static JsonObject withPrice(JsonObject o) {
        int amount = Db.num(o, "Amount");
        o.addProperty("AmountAfterDiscount", amount - amount * Db.num(o, "Discount") / 100);
        return o;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static JsonObject list(String key, List<JsonObject> rows) {
        JsonObject d = new JsonObject();
        d.add(key, array(rows));
        return d;
    }

    private static Object categories(StubServer.Req r) {
        r.user();
        return ok("", list("PlanList", rows("PlanCategories", null, 0)));
    }

    private static Object planDetails(StubServer.Req r) {
        r.user();
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject p : rows("Plans", "PlanCategoryID", r.num("PlanCategoryID"))) {
            if (!Db.flag(p, "IsTrial")) {
                List<JsonObject> subs = rows("PlanSubDetails", "PlanID", Db.num(p, "PlanID"));
                subs.forEach(PlanRoutes::withPrice);
                p.add("PlanSubDetails", array(subs));
                p.addProperty("FinalAmount", Db.num(withPrice(p), "AmountAfterDiscount"));
                plans.add(p);
            }
        }
        return ok("", list("PlanDetails", plans));
    }

    /** The paid plans on sale (the trial is not bought). */
    private static Object allPlans(StubServer.Req r) {
        r.user();
        List<JsonObject> plans = rows("Plans", null, 0);
        plans.removeIf(p -> Db.flag(p, "IsTrial"));
        plans.sort(Comparator.comparingInt(p -> Db.num(p, "PlanCategoryID")));
        for (JsonObject p : plans) {
            p.addProperty("NoOfDays", Db.str(p, "NoOfDays"));
            p.remove("Benefits");
        }
        return ok("", list("PlanList", plans));
    }

    private static Object checkVerification(StubServer.Req r) {
        if (!Db.flag(r.user(), "IsVerified")) {
            return fail("Please verify your mobile number before buying a plan.");
        }
        return ok("Your mobile number is verified.", null);
    }

    /** One free trial per device: it is recorded in the user's payment history; a second request gets 104. */
    private static Object activateTrial(StubServer.Req r) {
        JsonObject u = r.user();
        String device = r.str("DeviceID").trim();
        if (device.isEmpty()) {
            return fail("Your device could not be identified.");
        }
        for (JsonElement e : Db.table("Payments")) {
            JsonObject p = e.getAsJsonObject();
            if (Db.flag(p, "IsTrial") && device.equals(Db.str(p, "DeviceID"))) {
                JsonObject refused = ok("The free trial has already been used on this device.", null);
                refused.addProperty("ErrorCode", 104);
                return refused;
            }
        }
        JsonObject plan = rows("Plans", "IsTrial", 1).get(0);
        int days = Db.num(plan, "NoOfDays");
        LocalDate today = LocalDate.now();
        int id = Db.nextId("Payments", "PaymentID");
        JsonObject p = new JsonObject();
        p.addProperty("PaymentID", id);
        p.addProperty("UserID", Db.num(u, "UserID"));
        p.addProperty("PlanID", Db.num(plan, "PlanID"));
        p.addProperty("PlanName", Db.str(plan, "PlanName"));
        p.addProperty("Amount", "0");
        p.addProperty("PaymentDate", today.toString());
        p.addProperty("StartDate", today.toString());
        p.addProperty("EndDate", today.plusDays(days - 1).toString());
        p.addProperty("NoOfDays", days);
        p.addProperty("IsTrial", 1);
        p.addProperty("ReferenceNo", "TRIAL-" + id);
        p.addProperty("DeviceID", device);
        Db.table("Payments").add(p);
        u.addProperty("IsTrialActive", true);
        u.addProperty("TimePeriod", days);
        return ok("Your " + days + " day free trial is now active.", view(p));
    }

    private static JsonObject view(JsonObject payment) {
        JsonObject v = payment.deepCopy();
        v.remove("UserID");
        v.remove("DeviceID");
        boolean ended = LocalDate.parse(Db.str(v, "EndDate")).isBefore(LocalDate.now());
        v.addProperty("isTrailExpire", Db.flag(v, "IsTrial") && ended ? 1 : 0);
        return v;
    }

    /** The user's payments, newest first, whose plan name holds SearchText; LastID rows are skipped. */
    private static Object history(StubServer.Req r) {
        int user = Db.num(r.user(), "UserID");
        String search = r.str("SearchText").trim().toLowerCase();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : Db.table("Payments")) {
            JsonObject p = e.getAsJsonObject();
            if (Db.num(p, "UserID") == user && Db.str(p, "PlanName").toLowerCase().contains(search)) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparing((JsonObject p) -> Db.str(p, "PaymentDate")).thenComparingInt(p -> Db.num(p, "PaymentID")).reversed());
        int from = Math.min(Math.max(r.num("LastID"), 0), mine.size());
        int size = r.num("PageSize") > 0 ? r.num("PageSize") : 10;
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject p : mine.subList(from, Math.min(from + size, mine.size()))) {
            page.add(view(p));
        }
        return ok("", list("PaymentHistory", page));
    }

    private static Object offer(StubServer.Req r) {
        r.user();
        JsonObject o = Db.table("DailyOffers").size() > 0 ? Db.table("DailyOffers").get(0).getAsJsonObject() : new JsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("IsOfferEnable", Db.flag(o, "IsOfferEnable"));
        d.addProperty("DailyOfferDiscount", Db.str(o, "DailyOfferDiscount"));
        return ok("", d);
    }

    /** Billing stand-in: shows the plan and its price, takes no payment and never reports one; the order stays unpaid. */
    private static Object paymentPage(StubServer.Req r) {
        String token = r.rest.size() > 1 ? r.rest.get(1) : "";
        JsonObject plan = r.rest.isEmpty() ? null : Db.find("Plans", "PlanID", r.rest.get(0));
        String body;
        if (!Db.tokens.containsKey(token)) {
            body = "<h2>Your session has expired</h2><p>Please sign in again.</p>";
        } else if (plan == null || !Db.flag(plan, "IsEnable") || Db.flag(plan, "IsTrial")) {
            body = "<h2>Plan not found</h2>";
        } else {
            body = "<h2>" + Db.str(plan, "PlanName").replace("&", "&amp;").replace("<", "&lt;") + "</h2>"
                    + "<p>Amount: Rs. " + Db.num(withPrice(plan.deepCopy()), "AmountAfterDiscount") + "</p>"
                    + "<p>Payment status: <b>unpaid</b></p>"
                    + "<p>Online payment is not available here. No payment has been taken.</p>";
        }
        return StubServer.page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Plan Purchase</title></head><body>"
                + body + "</body></html>");
    }
}
