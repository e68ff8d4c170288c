// Stand-in backend: the referral, promo codes and write to us endpoints.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class ReferralRoutes {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom random = new SecureRandom();

    private ReferralRoutes() {
    }

    static void register() {
        route("getreferconfigs", ReferralRoutes::configs);
        route("share", ReferralRoutes::share);
        route("sofarinvited", ReferralRoutes::soFarInvited);
        route("promocode", ReferralRoutes::promoCode);
        route("redeem", ReferralRoutes::redeem);
        route("contactus", ReferralRoutes::contactUs);
    }

    private static JsonObject settings() {
        JsonElement e = Db.data.get("ReferralSettings");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The user's own referral code: the row's ReferralCode, else one made from the UserID. */
    private static String referralCode(JsonObject u) {
        String code = Db.str(u, "ReferralCode");
        return code.isEmpty() ? "DRT" + (1000 + Db.num(u, "UserID")) : code;
    }

    /** Users who signed up with this user's referral code. */
    private static int invited(JsonObject u) {
        String code = referralCode(u);
        int n = 0;
        for (JsonElement e : Db.table("Users")) {
            if (e != u && code.equalsIgnoreCase(Db.str(e.getAsJsonObject(), "ParentReferralCode"))) {
                n++;
            }
        }
        return n;
    }

    private static boolean hasRedeemed(JsonObject u) {
        for (JsonElement e : Db.table("PromoCodes")) {
            JsonObject p = e.getAsJsonObject();
            if (Db.num(p, "UserID") == Db.num(u, "UserID") && Db.flag(p, "IsRedeemed")) {
                return true;
            }
        }
        return false;
    }

    private static Object configs(StubServer.Req r) {
        JsonObject u = r.user();
        JsonObject s = settings();
        JsonObject d = new JsonObject();
        d.addProperty("IsUsed", hasRedeemed(u) ? 1 : 0);
        d.addProperty("ReferralPlanDuration", Db.num(s, "ReferralPlanDuration"));
        d.addProperty("MinimumReferralCount", Db.num(s, "MinimumReferralCount"));
        d.addProperty("SharingPlanDuration", Db.num(s, "SharingPlanDuration"));
        d.addProperty("SoFarInvited", invited(u));
        d.add("SharingMediums", Db.table("SharingMediums").deepCopy());
        d.add("PromocodeTypes", Db.table("PromocodeTypes").deepCopy());
        return ok("", d);
    }

    private static Object share(StubServer.Req r) {
        JsonObject u = r.user();
        JsonObject medium = Db.find("SharingMediums", "SharingMediumID", r.str("SharingMediumID"));
        if (medium == null) {
            return fail("Unknown sharing medium.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("ShareID", Db.nextId("Shares", "ShareID"));
        row.addProperty("UserID", Db.num(u, "UserID"));
        row.addProperty("SharingMediumID", Db.str(medium, "SharingMediumID"));
        row.addProperty("SharingMedium", Db.str(medium, "SharingMedium"));
        Db.table("Shares").add(row);
        return ok("Thank you for sharing the app.", null);
    }

    private static Object soFarInvited(StubServer.Req r) {
        JsonObject u = r.user();
        JsonObject d = new JsonObject();
        d.addProperty("ReferralCode", referralCode(u));
        d.addProperty("SoFarInvited", invited(u));
        return ok("", d);
    }

    /** True when the user earned this type: enough friends signed up (referral type), else a share on one of its media. */
    private static boolean earned(JsonObject u, String type) {
        JsonObject s = settings();
        if (type.equals(Db.str(s, "ReferralPromoCodeTypeID"))) {
            return invited(u) >= Db.num(s, "MinimumReferralCount");
        }
        for (JsonElement e : Db.table("Shares")) {
            JsonObject sh = e.getAsJsonObject();
            JsonObject medium = Db.find("SharingMediums", "SharingMediumID", Db.str(sh, "SharingMediumID"));
            if (Db.num(sh, "UserID") == Db.num(u, "UserID") && medium != null && type.equals(Db.str(medium, "PromoCodeTypeID"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's promo code of this type, issued once. */
    private static Object promoCode(StubServer.Req r) {
        JsonObject u = r.user();
        String type = r.str("PromoCodeTypeID");
        if (Db.find("PromocodeTypes", "PromoCodeTypeID", type) == null) {
            return fail("Unknown promo code type.");
        }
        if (hasRedeemed(u)) {
            return fail("You have already used a promo code.");
        }
        if (!earned(u, type)) {
            return fail("You have not earned this promo code yet.");
        }
        int userId = Db.num(u, "UserID");
        JsonObject code = null;
        for (JsonElement e : Db.table("PromoCodes")) {
            JsonObject p = e.getAsJsonObject();
            if (Db.num(p, "UserID") == userId && Db.str(p, "PromoCodeTypeID").equals(type)) {
                code = p;
            }
        }
        if (code == null) {
            code = new JsonObject();
            code.addProperty("PromoCode", newCode());
            code.addProperty("PromoCodeTypeID", Integer.parseInt(type));
            code.addProperty("UserID", userId);
            code.addProperty("IsRedeemed", false);
            Db.table("PromoCodes").add(code);
        }
        JsonObject d = code.deepCopy();
        d.remove("IsRedeemed");
        return ok("", d);
    }

    private static String newCode() {
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = b.toString();
        } while (Db.find("PromoCodes", "PromoCode", code) != null);
        return code;
    }

    /** Redeems one of the user's own promo codes, once; records the free weeks it grants. */
    private static Object redeem(StubServer.Req r) {
        JsonObject u = r.user();
        JsonObject code = Db.find("PromoCodes", "PromoCode", r.str("PromoCode").trim());
        if (code == null || Db.num(code, "UserID") != Db.num(u, "UserID")) {
            return fail("Invalid promo code.");
        }
        if (Db.flag(code, "IsRedeemed")) {
            return fail("This promo code has already been redeemed.");
        }
        JsonObject s = settings();
        boolean referral = Db.str(code, "PromoCodeTypeID").equals(Db.str(s, "ReferralPromoCodeTypeID"));
        int weeks = Db.num(s, referral ? "ReferralPlanDuration" : "SharingPlanDuration");
        code.addProperty("IsRedeemed", true);
        code.addProperty("FreeWeeks", weeks);
        return ok("Your promo code is redeemed: " + weeks + " week free trial of the Pro version. "
                + "Download the Pro app and sign in with this account.", null);
    }

    private static Object contactUs(StubServer.Req r) {
        JsonObject u = r.user();
        String text = r.str("Description").trim();
        if (text.isEmpty()) {
            return fail("Please enter description");
        }
        JsonObject row = new JsonObject();
        row.addProperty("FeedbackID", Db.nextId("Feedback", "FeedbackID"));
        row.addProperty("UserID", Db.num(u, "UserID"));
        row.addProperty("Description", text);
        Db.table("Feedback").add(row);
        return ok("Thank you for writing to us. We will get back to you soon.", null);
    }
}
