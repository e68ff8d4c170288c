/*
 * Drives the app's account screens under Robolectric and checks both where each flow lands and
 * what StubServer and the AppConfig preferences hold afterwards. The flows covered are the login
 * choice, sign-in, sign-up with photo, referrer and OTP, forgot and change password, profile edit,
 * mobile change by SMS, logout and an ended session. setUp resets the server and grants
 * permissions before every test. takePhoto plays the camera and crop round trip for any screen
 * with a profile picture. requested and overHttps read the HTTPWebRequest log to check which
 * endpoints were called and over which scheme.
 */
package com.dratelio.account;

import static com.dratelio.Jobs.started;
import static com.dratelio.Jobs.text;
import static com.dratelio.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.android.camera.CropImageActivity;
import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.EditProfileActivity;
import com.dratelio.activities.ForgotPasswordActivity;
import com.dratelio.activities.GetMobileNumberActivity;
import com.dratelio.activities.LoginActivity;
import com.dratelio.activities.SignInActivity;
import com.dratelio.activities.SignUpActivity;
import com.dratelio.fragments.VerifyMobileNumber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account jobs, one test each, through the screens as the app joins them, against the stand-in server. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    @Before
    public void setUp() {
        Jobs.server();
        // Runs before every test, so passwords, profiles and tokens changed by one test do not
        // carry into the next; endedSessionSignsOut relies on the same call to end a session that
        // is already stored.
        StubServer.reset();
        // Granted up front so the photo-writing and SMS-reading paths run without a runtime
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
    }

    /** Plays the media provider's part when the camera intent leaves the app: the photo's file keeps its file Uri. */
    public static class MediaScan extends ContentProvider {
        /**
         * Answers every method name the same way: it wraps arg as a file path into a file Uri
         * under EXTRA_STREAM, so the app gets back a plain file Uri for the photo it names.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started, so Robolectric can attach
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** "Take Photo": the camera writes a picture to the screen's file, then the crop screen crops it. */
    static void takePhoto(Activity screen) throws Exception {
        // Registered under the media authority so the app's calls to the media store during the
        // camera flow are answered by MediaScan.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        // Tapping the picture opens the chooser dialog, and list item 0 is the "Take Photo" choice
        // that starts the camera.
        screen.findViewById(R.id.iv_profile_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Robolectric records a for-result launch in both the for-result queue and the plain
        // started queue, so both entries are popped; otherwise a later next or started would read
        // the camera intent.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        // The path is used directly as a filesystem path, so this step depends on the app handing
        // the camera a file Uri.
        Uri file = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 300 by 400 solid blue JPEG at quality 90 gives the crop screen a real, decodable image
        // to load.
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file.getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result Intent is empty, so the app has to read the photo from the file it chose
        // rather than from the returned data.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        // The crop screen is only created, and its result is read straight afterwards, so this
        // relies on it setting its result during creation.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        // Passes the cropper's own result code and Intent back to the screen, the way the system
        // would deliver them when the crop screen returns.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The URLs of the app's JSON requests to this endpoint, as HTTPWebRequest logs them. */
    private static List<String> requested(String endpoint) {
        // A line matches when it starts with "URL:-" and ends with "index.php/" plus the endpoint;
        // for "forgot", a URL ending in index.php/forgot matches but one ending in
        // index.php/forgotten does not.
        return ShadowLog.getLogsForTag("HTTPWebRequest").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("URL:-") && m.endsWith("index.php/" + endpoint)).collect(Collectors.toList());
    }

    private static boolean overHttps(String endpoint) {
        // Returns false when the endpoint was never called, so a check with it fails on a missing
        // request as well as on a plain-http one.
        return !requested(endpoint).isEmpty() && requested(endpoint).stream().allMatch(m -> m.startsWith("URL:-https://"));
    }

    @Test
    public void loginScreenOffersSignUpAndSignIn() {
        LoginActivity choice = Robolectric.buildActivity(LoginActivity.class).setup().get();
        choice.findViewById(R.id.btnSignup).performClick();
        // Each started call is compared with a class name, and the two checks run in click order.
        assertEquals(SignUpActivity.class.getName(), started(choice));
        choice.findViewById(R.id.btnSignIn).performClick();
        assertEquals(SignInActivity.class.getName(), started(choice));
        // Picking sign-in also finishes the choice screen, so back does not return to it.
        assertTrue(choice.isFinishing());
    }

    @Test
    public void signInLandsOnDashboardWithSession() {
        // The device id is stored before the screen is built, so it is already in preferences when
        // the login request goes out.
        AppConfig.preferencePutString("android_id", "device-admin-1");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.edtMobileNo, "9000000001");
        type(signIn, R.id.edtPassword, "admin123");
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals(DashboardActivity.class.getName(), started(signIn));
        // The token kept in preferences must be one the server still accepts, and the user id,
        // name and admin flag must match seeded user 1.
        assertTrue(StubServer.tokenValid(AppConfig.preferenceGetString("Token", "")));
        assertEquals(1, AppConfig.preferenceGetInteger(signIn.getString(R.string.preference_userid), 0));
        assertEquals("Asha", AppConfig.preferenceGetString(signIn.getString(R.string.preference_username), ""));
        assertTrue(AppConfig.preferenceGetBoolean("IsAdmin", false));
    }

    @Test
    public void signUpWithPhotoAndReferrerThenVerifyOtp() throws Exception {
        // The referrer extra is URL-encoded; the app has to decode it and keep FRIEND7, and
        // waitFor holds the test until referralCode is stored so the form built next can prefill
        // it.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3DFRIEND7");
        AppConfig.getContext().sendBroadcast(referrer);
        Jobs.waitFor(() -> !AppConfig.preferenceGetString("referralCode", "").isEmpty());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btnSignup).performClick();
        // The intent that sign-in started is built into a live SignUpActivity, so the form is
        // reached the way a user would reach it.
        SignUpActivity form = Jobs.open(Jobs.next(signIn));
        assertEquals("FRIEND7", text(form, R.id.edt_refer_code));
        type(form, R.id.edt_first_name, "Meera");
        type(form, R.id.edt_last_name, "Shah");
        type(form, R.id.edt_email, "meera@example.com");
        type(form, R.id.edt_password, "secret1");
        type(form, R.id.edt_confirm_password, "secret1");
        type(form, R.id.edt_city, "Surat");
        type(form, R.id.edt_state, "Gujarat");
        takePhoto(form);
        form.findViewById(R.id.btn_signUp).performClick();
        GetMobileNumberActivity steps = Jobs.open(Jobs.next(form));
        type(steps, R.id.edt_userMobileNumber, "9000000003");
        steps.findViewById(R.id.btn_sendNumber).performClick();
        // The code field only appears after the OTP request comes back, so the test waits for the
        // view to exist before typing into it.
        assertTrue(Jobs.waitFor(() -> steps.findViewById(R.id.edt_userVerificationCode) != null));
        // Uses the code the server generated for this number, as the user would read it from the
        // SMS.
        type(steps, R.id.edt_userVerificationCode, StubServer.otpOf("9000000003"));
        steps.findViewById(R.id.btn_sendCode).performClick();
        assertEquals(DashboardActivity.class.getName(), started(steps));
        String user = StubServer.row("Users", "Mobile", "9000000003");
        // Checks the stored user row as JSON text: the user is verified, has an uploaded photo
        // path and keeps the referral code. The row itself is the failure message.
        assertTrue(user, user.contains("\"IsVerified\":true") && user.contains("/uploads/") && user.contains("FRIEND7"));
        assertTrue(AppConfig.preferenceGetBoolean("is_verified", false));
    }

    @Test
    public void forgotPasswordFromSignIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.labelForgotPassword).performClick();
        ForgotPasswordActivity forgot = Jobs.open(Jobs.next(signIn));
        // ForgotPasswordActivity serves both the forgot and the change flows, and its toolbar
        // title shows which one is open.
        assertEquals("Forgot Password", Jobs.text(forgot, R.id.toolbar_title_tab));
        type(forgot, R.id.edt_email, "ravi@example.com");
        forgot.findViewById(R.id.buttonSend).performClick();
        // The screen only finishes once the success dialog's positive button is pressed.
        Jobs.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());
        assertTrue(overHttps("forgot"));
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        // Signs in as the customer rather than the admin; drawer entry 6 leads to the profile
        // screen.
        Jobs.signIn(false);
        EditProfileActivity profile = Jobs.drawer(6);
        profile.findViewById(R.id.card_changePass).performClick();
        ForgotPasswordActivity change = Jobs.open(Jobs.next(profile));
        assertEquals("Change Password", Jobs.text(change, R.id.toolbar_title_tab));
        type(change, R.id.edt_currentPassword, "customer123");
        type(change, R.id.edtPassword, "newpass9");
        type(change, R.id.edt_confirm_password, "newpass9");
        change.findViewById(R.id.btn_update).performClick();
        Jobs.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());
        // The customer's server-side password now matches the new one, not customer123.
        assertTrue(StubServer.passwordIs("9000000002", "newpass9"));
    }

    @Test
    public void editProfileWithPhoto() throws Exception {
        Jobs.signIn(false);
        EditProfileActivity profile = Jobs.drawer(6);
        // The profile fields are filled in after the getprofile request returns, so the test waits
        // for the seeded first name before editing.
        assertTrue(Jobs.waitFor(() -> text(profile, R.id.edt_first_name).equals("Ravi")));
        assertTrue(overHttps("mobileuser/getprofile"));
        type(profile, R.id.edt_first_name, "Ravindra");
        type(profile, R.id.edt_email, "ravi.k@example.com");
        takePhoto(profile);
        profile.findViewById(R.id.btn_update).performClick();
        Jobs.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(profile.isFinishing());
        // A fresh profile screen reloads from the server, which proves the update was stored and
        // not only shown.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertTrue(Jobs.waitFor(() -> text(again, R.id.edt_email).equals("ravi.k@example.com")));
        assertEquals("Ravindra", text(again, R.id.edt_first_name));
        assertTrue(StubServer.row("Users", "UserID", "2").contains("/uploads/"));
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Jobs.waitFor(() -> true);
        // After the drawer opens, its header shows the new first name, so the changed profile
        // reaches the dashboard too.
        assertEquals("Ravindra", text(home, R.id.tv_username));
    }

    @Test
    public void changeMobileFromProfileWithOtpSms() throws Exception {
        Jobs.signIn(false);
        EditProfileActivity profile = Jobs.drawer(6);
        assertTrue(Jobs.waitFor(() -> text(profile, R.id.edt_first_name).equals("Ravi")));
        profile.findViewById(R.id.card_changeMobile).performClick();
        // Built through a controller from the intent the profile screen started, so the test can
        // drive its lifecycle afterwards.
        ActivityController<GetMobileNumberActivity> steps = Robolectric.buildActivity(GetMobileNumberActivity.class, Jobs.next(profile)).setup();
        type(steps.get(), R.id.edt_userMobileNumber, "9000000099");
        steps.get().findViewById(R.id.btn_sendNumber).performClick();
        assertTrue(Jobs.waitFor(() -> requested("sendotpformobile").size() == 1));
        steps.pause().resume().recreate(); // the user reads the SMS in another app, comes back and turns the phone
        Jobs.waitFor(() -> true);
        // Still one request after pause, resume and recreate, so coming back to the screen or
        // rotating it must not send the OTP again.
        assertEquals(1, requested("sendotpformobile").size());
        // The recreated screen keeps the verification fragment rather than returning to the number
        // step.
        assertTrue(steps.get().getFragmentManager().findFragmentById(R.id.fragment_container) instanceof VerifyMobileNumber);
        // The OTP arrives only as an SMS broadcast; nothing is typed, so verification must come
        // from the app reading the message.
        Sms.receive("INSIGN", "Your Dratelio OTP is: " + StubServer.otpOf("9000000099"));
        assertEquals(DashboardActivity.class.getName(), started(steps.get()));
        // The server row for user 2 now holds the new number.
        assertTrue(StubServer.row("Users", "UserID", "2").contains("9000000099"));
    }

    @Test
    public void logoutFromDrawerEndsSession() {
        Jobs.signIn(false);
        String token = AppConfig.preferenceGetString("Token", "");
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Position 12 of the drawer list opens the logout confirmation.
        shadowOf((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(12);
        Jobs.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SignInActivity.class.getName(), started(home));
        // Logout revokes the old token on the server, clears it locally and resets the logged-in
        // flag.
        assertFalse(StubServer.tokenValid(token));
        assertEquals("", AppConfig.preferenceGetString("Token", ""));
        assertFalse(AppConfig.preferenceGetBoolean(home.getString(R.string.preference_isloggedin), false));
    }

    @Test
    public void endedSessionSignsOut() {
        Jobs.signIn(false);
        // Resetting the server after sign-in leaves the stored token unknown to it, so the next
        // authenticated request is refused.
        StubServer.reset();
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals(SignInActivity.class.getName(), started(profile));
        // The refusal shows "Session Expired." and sends the user back to sign-in.
        assertEquals("Session Expired.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.preferenceGetBoolean(profile.getString(R.string.preference_isloggedin), false));
    }
}
