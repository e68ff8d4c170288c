/*
 * Robolectric tests of the account screens' failure paths against the local test server:
 * client-side validation, server refusals shown as toasts or dialogs, a failed request reaching
 * the log endpoint, an image load that does not block, a profile that never loaded, a device
 * change, and OTP verification. Each test starts and resets the server so that rows changed by one
 * test do not leak into the next. Each also grants the storage and SMS permissions and sets the
 * device id that sign-in sends, so no permission prompt gets in the way.
 */
package com.dratelio.account;

import static com.dratelio.Jobs.dialog;
import static com.dratelio.Jobs.started;
import static com.dratelio.Jobs.text;
import static com.dratelio.Jobs.toast;
import static com.dratelio.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.EditProfileActivity;
import com.dratelio.activities.ForgotPasswordActivity;
import com.dratelio.activities.GetMobileNumberActivity;
import com.dratelio.activities.SignInActivity;
import com.dratelio.activities.SignUpActivity;
import com.dratelio.network.HTTPWebRequest;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules and error paths the account jobs rest on: the screens' own validation, the server's refusals, 103, 110, OTP, the log. */
@RunWith(AppTestRunner.class)
public class AccountErrorsTest {

    @Before
    public void setUp() {
        Jobs.server();
        StubServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
        // The same id that Jobs.signIn uses for the customer, so sign-in matches the stored
        // device; deviceChangeConfirmedSignsIn overrides it to provoke the device-change prompt.
        AppConfig.preferencePutString("android_id", "device-customer-1");
    }

    /**
     * Fills in the form and submits it without waiting, so each test chooses what to wait for: a
     * field error, a toast, a dialog or the next screen.
     */
    private static SignInActivity signIn(String mobile, String password) {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(screen, R.id.edtMobileNo, mobile);
        type(screen, R.id.edtPassword, password);
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }

    private static CharSequence error(Activity screen, int id) {
        // The error is set on the TextInputLayout two parents up from the EditText, because the
        // layout wraps its child in an inner frame.
        return ((TextInputLayout) screen.findViewById(id).getParent().getParent()).getError();
    }

    /** The screen as its callers start it: sign-in's "forgot password" link ("") and the profile's "Change Password" card. */
    private static ForgotPasswordActivity forgot(String type) throws Exception {
        // PageTitle and FRAGMENT_TYPE are the extras the screen is started with; an empty type
        // selects the forgot-password form and "Change Password" selects the change form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class);
        return Jobs.open(intent.putExtra("PageTitle", type.isEmpty() ? "Forgot Password" : type).putExtra("FRAGMENT_TYPE", type));
    }

    @Test
    public void formsRefuseInvalidInput() throws Exception {
        // Neither value is accepted, and both fields show their "mandatory" text even though they
        // are filled in.
        SignInActivity screen = signIn(" 12345 ", "abc");
        assertEquals("Mobile number is mandatory", error(screen, R.id.edtMobileNo));
        assertEquals("Password is mandatory", error(screen, R.id.edtPassword));

        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(form, R.id.edt_email, "not-an-email");
        type(form, R.id.edt_password, "secret1");
        type(form, R.id.edt_confirm_password, "secret2");
        form.findViewById(R.id.btn_signUp).performClick();
        assertEquals("First Name is mandatory", error(form, R.id.edt_first_name));
        assertEquals("Email address is mandatory", error(form, R.id.edt_email));
        assertEquals("Password doesn't match", error(form, R.id.edt_confirm_password));

        forgot("").findViewById(R.id.buttonSend).performClick();
        // With no field filled in, the forgot form answers with a toast rather than a field error.
        assertEquals("Please enter mobile Number", ShadowToast.getTextOfLatestToast());
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class).putExtra("PageTitle", "Forgot Password").putExtra("FRAGMENT_TYPE", "");
        // recreate rebuilds the activity as a rotation would; exactly one child in the container
        // shows the restored fragment was not joined by a second copy.
        ForgotPasswordActivity turned = Robolectric.buildActivity(ForgotPasswordActivity.class, link).setup().recreate().get();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());

        ForgotPasswordActivity change = forgot("Change Password");
        type(change, R.id.edt_currentPassword, "customer123");
        type(change, R.id.edtPassword, "newpass9");
        type(change, R.id.edt_confirm_password, "newpass8");
        change.findViewById(R.id.btn_update).performClick();
        // The mismatch is caught on the screen, so no request is made.
        assertEquals("Password doesn't match", error(change, R.id.edt_confirm_password));
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        // The toast text comes from the server's reply, so each refusal must match the server's
        // message exactly.
        signIn("9000000002", "wrongpass");
        assertTrue(toast("Invalid mobile number or password."));

        Jobs.signIn(false);
        ForgotPasswordActivity change = forgot("Change Password");
        type(change, R.id.edt_currentPassword, "guessed1");
        type(change, R.id.edtPassword, "newpass9");
        type(change, R.id.edt_confirm_password, "newpass9");
        change.findViewById(R.id.btn_update).performClick();
        assertTrue(toast("The current password is incorrect."));
        // The refused change must leave the stored password as it was.
        assertTrue(StubServer.passwordIs("9000000002", "customer123"));

        ForgotPasswordActivity forgot = forgot("");
        type(forgot, R.id.edt_email, "nobody@example.com");
        forgot.findViewById(R.id.buttonSend).performClick();
        assertTrue(toast("No account matches these details."));

        // Disabling the user row makes the server refuse sign-in, and the screen shows that
        // refusal in a dialog rather than a toast.
        StubServer.put("Users", "UserID", "2", "IsEnable", "false");
        signIn("9000000002", "customer123");
        AlertDialog disabled = dialog();
        assertTrue(((TextView) disabled.findViewById(android.R.id.message)).getText().toString().contains("disabled"));
    }

    @Test
    public void failedRequestIsLoggedToServer() {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // This request is expected to fail; the test waits until the entry holding its url reaches
        // the server's log endpoint, and until the user gets a toast.
        HTTPWebRequest.createJsonRequest(screen, 1000, "http://127.0.0.1:9/index.php/authenticate", "", screen, false);
        assertTrue(Jobs.waitFor(() -> StubServer.logs().stream().anyMatch(l -> l.contains("Url: http://127.0.0.1:9/"))));
        assertTrue(Jobs.waitFor(() -> ShadowToast.shownToastCount() > 0));
    }

    @Test
    public void imageLoadLeavesTheCallingThreadFree() throws Exception {
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        // The socket listens but never accepts or answers, so a load that waited for the reply on
        // the calling thread would hang; returning within 5 s shows that the download runs
        // elsewhere.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long start = System.currentTimeMillis();
            HTTPWebRequest.downloadImageFromURLWithCache(image, "http://127.0.0.1:" + silent.getLocalPort() + "/files/news1.png", 2);
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        // A real image from the test server must then end up in the view once the looper has run.
        HTTPWebRequest.downloadImageFromURLWithCache(image, StubServer.BASE + "/files/news1.png", 2);
        assertTrue(Jobs.waitFor(() -> image.getDrawable() != null));
    }

    @Test
    public void profileNotLoadedIgnoresSaveAndChangeMobile() {
        Jobs.signIn(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Being offline only while the screen is built stops its profile request; connectivity
        // returns before the taps, so a save or change-mobile request would go through if the
        // screen allowed it.
        shadowOf(cm).setActiveNetworkInfo(null);
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        shadowOf(cm).setActiveNetworkInfo(online);
        type(profile, R.id.edt_first_name, "Ravindra");
        type(profile, R.id.edt_last_name, "Kumar");
        type(profile, R.id.edt_email, "ravi.k@example.com");
        type(profile, R.id.edt_city, "Pune");
        type(profile, R.id.edt_state, "Maharashtra");
        profile.findViewById(R.id.btn_update).performClick();
        profile.findViewById(R.id.card_changeMobile).performClick();
        Jobs.waitFor(() -> true);
        // Neither tap may start a screen or write the typed name into the user row.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertFalse(StubServer.row("Users", "UserID", "2").contains("Ravindra"));
    }

    @Test
    public void deviceChangeConfirmedSignsIn() {
        // A device id different from the stored one makes the server ask about a device change;
        // here the negative button confirms it, and the new id ends up on the user row.
        AppConfig.preferencePutString("android_id", "new-phone-7");
        SignInActivity screen = signIn("9000000002", "customer123");
        AlertDialog change = dialog();
        assertTrue(((TextView) change.findViewById(android.R.id.message)).getText().toString().contains("another device"));
        change.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(DashboardActivity.class.getName(), started(screen));
        assertTrue(StubServer.row("Users", "UserID", "2").contains("new-phone-7"));
    }

    @Test
    public void unverifiedUserGetsOtpThenWrongCodeThenSkip() throws Exception {
        // Marking the user unverified sends sign-in to the OTP screen with the mobile number
        // already filled in.
        StubServer.put("Users", "UserID", "2", "IsVerified", "false");
        SignInActivity screen = signIn("9000000002", "customer123");
        Intent next = Jobs.next(screen);
        assertEquals(GetMobileNumberActivity.class.getName(), next.getComponent().getClassName());
        GetMobileNumberActivity steps = Jobs.open(next);
        assertEquals("9000000002", text(steps, R.id.edt_userMobileNumber));
        steps.findViewById(R.id.btn_sendNumber).performClick();
        // Waits both for the server to have issued a code and for the skip button to appear after
        // the number is sent.
        assertTrue(Jobs.waitFor(() -> StubServer.otpOf("9000000002") != null && steps.findViewById(R.id.btn_skip) != null));
        String otp = StubServer.otpOf("9000000002");
        // Typing whichever of the two fixed codes differs from the issued one gives a wrong code
        // every time without having to predict the OTP.
        type(steps, R.id.edt_userVerificationCode, otp.equals("111111") ? "222222" : "111111");
        steps.findViewById(R.id.btn_sendCode).performClick();
        assertTrue(toast("Invalid or expired OTP."));
        steps.findViewById(R.id.btn_skip).performClick();
        assertEquals(DashboardActivity.class.getName(), started(steps));
        // Skipping reaches the dashboard but stores the user as unverified on the device and
        // leaves IsVerified false on the server row.
        assertFalse(AppConfig.preferenceGetBoolean("is_verified", true));
        assertTrue(StubServer.row("Users", "UserID", "2").contains("\"IsVerified\":false"));
    }
}
