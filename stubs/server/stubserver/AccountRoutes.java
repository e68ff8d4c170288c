// Stand-in backend: account endpoints (sign-in, sign-up, OTP, password, profile, mobile change, logout, log upload).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register() {
        route("authenticate", AccountRoutes::authenticate);
        route("signup", AccountRoutes::signup);
        route("sendotpformobile", AccountRoutes::sendOtp);
        route("otpverified", AccountRoutes::otpVerified);
        route("forgot", AccountRoutes::forgot);
        route("mobileuser/savepassword", AccountRoutes::savePassword);
        route("mobileuser/getprofile", r -> ok("", view(r.user())));
        route("mobileuser/saveprofile", AccountRoutes::saveProfile);
        route("mobileuser/savemobile", AccountRoutes::saveMobile);
        route("logout", AccountRoutes::logout);
        route("log", AccountRoutes::log);
    }

    /** A user's row as the app's LoginDetailsResponse reads it, without password and device. */
    static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("Password");
        v.remove("DeviceID");
        return v;
    }

    static JsonObject user(int id) {
        return Db.find("Users", "UserID", String.valueOf(id));
    }

    private static JsonObject withToken(JsonObject reply, String token) {
        reply.addProperty("Token", token);
        return reply;
    }

    private static JsonObject withOtp(JsonObject data, String mobile, int userId) {
        data.addProperty("OTP", Db.issueOtp(mobile, userId));
        return data;
    }

    private static JsonObject disabled() {
        JsonObject d = new JsonObject();
        d.addProperty("IsEnable", false);
        return fail(110, "Your account has been disabled. Please contact support.", d);
    }

    /** True when another user than u holds this mobile. */
    private static boolean taken(String mobile, JsonObject u) {
        JsonObject other = Db.find("Users", "Mobile", mobile);
        return other != null && other != u;
    }

    private static Object authenticate(StubServer.Req r) {
        String mobile = r.str("Mobile").trim();
        JsonObject u = Db.find("Users", "Mobile", mobile);
        if (u == null || !Db.str(u, "Password").equals(r.str("Password"))) {
            return fail("Invalid mobile number or password.");
        }
        if (!Db.flag(u, "IsEnable")) {
            return disabled();
        }
        String device = r.str("DeviceID");
        String known = Db.str(u, "DeviceID");
        if (!known.isEmpty() && !known.equals(device) && !r.flag("IsDeviceChange")) {
            return fail(103, "This account is in use on another device. Confirm to sign in on this device; the other device will be signed out.", null);
        }
        u.addProperty("DeviceID", device);
        int id = Db.num(u, "UserID");
        if (r.flag("IsSendOTPForVerification")) {
            return withToken(ok("An OTP has been sent to your mobile number.", withOtp(view(u), mobile, id)), Db.newToken(id));
        }
        if (!Db.flag(u, "IsVerified")) {
            return ok("Please verify your mobile number.", view(u));
        }
        return withToken(ok("Signed in successfully.", view(u)), Db.newToken(id));
    }

    private static Object signup(StubServer.Req r) {
        String mobile = r.str("Mobile").trim();
        String email = r.str("Email").trim();
        if (mobile.isEmpty() || r.str("Password").isEmpty() || r.str("FirstName").trim().isEmpty()) {
            return fail("Please fill in all required details.");
        }
        if (taken(mobile, null)) {
            return fail("This mobile number is already registered.");
        }
        if (!email.isEmpty() && Db.find("Users", "Email", email) != null) {
            return fail("This email address is already registered.");
        }
        int id = Db.nextId("Users", "UserID");
        JsonObject u = new JsonObject();
        u.addProperty("UserID", id);
        u.addProperty("RoleID", 2);
        u.addProperty("RoleName", "Customer");
        for (String k : new String[]{"FirstName", "LastName", "Email", "City", "State", "DeviceID", "ParentReferralCode"}) {
            u.addProperty(k, r.str(k).trim());
        }
        u.addProperty("Mobile", mobile);
        u.addProperty("Password", r.str("Password"));
        u.addProperty("IsIndianUser", r.flag("IsIndianUser"));
        u.addProperty("UserImageUrl", r.file != null ? StubServer.storeUpload(r.file, r.fileName) : "");
        u.addProperty("FbID", "");
        u.addProperty("GoogleID", "");
        u.addProperty("IsSocial", false);
        u.addProperty("isAndroid", r.flag("IsAndroid"));
        u.addProperty("IsEnable", true);
        u.addProperty("IsVerified", false);
        u.addProperty("IsTrialActive", false);
        u.addProperty("TimePeriod", 0);
        u.addProperty("havePlans", false);
        Db.table("Users").add(u);
        return withToken(ok("Registration successful. Please verify your mobile number.", withOtp(view(u), mobile, id)), Db.newToken(id));
    }

    /** Sends the pending OTP again, or a new one when none is pending. */
    private static Object sendOtp(StubServer.Req r) {
        String mobile = r.str("Mobile").trim();
        int id = r.num("UserID");
        JsonObject u = user(id);
        if (u == null || mobile.isEmpty()) {
            return fail("Unknown user.");
        }
        if (taken(mobile, u)) {
            return fail("This mobile number is already registered.");
        }
        Db.Otp pending = Db.pendingOtp(mobile, id);
        JsonObject d = new JsonObject();
        if (pending != null) {
            System.out.println("[stub] OTP for " + mobile + " sent again: " + pending.code);
            d.addProperty("OTP", pending.code);
        } else {
            withOtp(d, mobile, id);
        }
        return ok("An OTP has been sent to your mobile number.", d);
    }

    /** A right OTP verifies the user on that mobile (a changed mobile takes effect here) and starts a new session. */
    private static Object otpVerified(StubServer.Req r) {
        String mobile = r.str("Mobile").trim();
        int id = r.num("UserID");
        JsonObject u = user(id);
        Db.Otp pending = Db.pendingOtp(mobile, id);
        if (u == null || pending == null || !pending.code.equals(r.str("OTP").trim())) {
            return fail("Invalid or expired OTP.");
        }
        if (taken(mobile, u)) {
            return fail("This mobile number is already registered.");
        }
        Db.otps.remove(mobile);
        u.addProperty("Mobile", mobile);
        u.addProperty("IsVerified", true);
        return withToken(ok("Your mobile number is verified.", view(u)), Db.newToken(id));
    }

    private static Object forgot(StubServer.Req r) {
        String email = r.str("Email").trim();
        String mobile = r.str("Mobile").trim();
        JsonObject u = email.isEmpty() ? null : Db.find("Users", "Email", email);
        if (u == null && !mobile.isEmpty()) {
            u = Db.find("Users", "Mobile", mobile);
        }
        if (u == null) {
            return fail("No account matches these details.");
        }
        if (!Db.flag(u, "IsEnable")) {
            return disabled();
        }
        System.out.println("[stub] password reset sent to " + Db.str(u, "Email") + " / " + Db.str(u, "Mobile"));
        return ok("Instructions to reset your password have been sent to your registered email and mobile number.", null);
    }

    private static Object savePassword(StubServer.Req r) {
        JsonObject u = r.user();
        if (!Db.str(u, "Password").equals(r.str("CurrentPassword"))) {
            return fail("The current password is incorrect.");
        }
        if (r.str("NewPassword").length() < 6) {
            return fail("The new password must have at least 6 characters.");
        }
        u.addProperty("Password", r.str("NewPassword"));
        return ok("Your password has been changed.", null);
    }

    private static Object saveProfile(StubServer.Req r) {
        JsonObject u = r.user();
        if (r.str("FirstName").trim().isEmpty()) {
            return fail("Please enter your first name.");
        }
        String email = r.str("Email").trim();
        JsonObject other = email.isEmpty() ? null : Db.find("Users", "Email", email);
        if (other != null && other != u) {
            return fail("This email address is already registered.");
        }
        for (String k : new String[]{"FirstName", "LastName", "Email", "City", "State"}) {
            u.addProperty(k, r.str(k).trim());
        }
        u.addProperty("IsIndianUser", r.flag("IsIndianUser"));
        if (r.file != null) {
            u.addProperty("UserImageUrl", StubServer.storeUpload(r.file, r.fileName));
        }
        return ok("Your profile has been updated.", view(u));
    }

    /** Starts a mobile change: the new number is stored once its OTP is verified. */
    private static Object saveMobile(StubServer.Req r) {
        JsonObject u = r.user();
        String mobile = r.str("Mobile").trim();
        if (mobile.isEmpty()) {
            return fail("Please enter a mobile number.");
        }
        if (taken(mobile, u)) {
            return fail("This mobile number is already registered.");
        }
        return ok("An OTP has been sent to your new mobile number.", withOtp(new JsonObject(), mobile, Db.num(u, "UserID")));
    }

    private static Object logout(StubServer.Req r) {
        r.user();
        Db.tokens.remove(r.token);
        return ok("You have been signed out.", null);
    }

    private static Object log(StubServer.Req r) {
        JsonElement d = r.data;
        String text = d.isJsonObject() ? Db.str(d.getAsJsonObject(), "Log") : d.isJsonPrimitive() ? d.getAsString() : d.toString();
        Db.logs.add(text);
        System.out.println("[stub] log: " + text.split("\n", 2)[0]);
        return ok("", null);
    }
}
