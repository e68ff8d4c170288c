/*
 * Drives the referral, promo-code and feedback screens as a user would under Robolectric, then
 * reads rows from StubServer's tables to check what each screen sent. The helpers chain these
 * steps. referMode opens the refer screen from the Dashboard menu and waits for its messages, and
 * referFriends goes on from there. redeemScreen seeds a referred friend, signs in and walks
 * through GetReferralCodeActivity to InviteEarnActivity. Each test then checks the Intent a tap
 * starts, the toast or dialog shown, the preferences left behind and the rows written.
 */
package com.dratelio.referral;

import static com.dratelio.Jobs.text;
import static com.dratelio.Jobs.toast;
import static com.dratelio.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.GetReferralCodeActivity;
import com.dratelio.activities.InviteEarnActivity;
import com.dratelio.activities.LoginActivity;
import com.dratelio.activities.ReferFriendsActivity;
import com.dratelio.activities.ReferModeActivity;
import com.dratelio.activities.SignUpActivity;
import com.dratelio.activities.WriteToUsActivity;
import com.dratelio.services.ReferrerReceiver;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Referral, promo codes and write to us: one test per job from the Dashboard's menu, then the rules they rest on. */
@RunWith(AppTestRunner.class)
public class ReferralJobsTest {

    /** The seed customer's referral code (UserID 2). */
    private static final String CODE = "DRT1002";

    @Before
    public void setUp() {
        Jobs.server();
        StubServer.reset();
        // Granted at install on a device; the Facebook dialog checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** Refer mode from the Dashboard, once the server's settings are shown. */
    private static ReferModeActivity referMode() throws Exception {
        // Jobs.menu is generic, so the variable's type picks which activity it returns.
        ReferModeActivity mode = Jobs.menu(R.id.action_refer_mode);
        // The messages come from the server's settings and appear some time after the screen
        // opens, so this polls until the first one is filled.
        // referModeWithoutItsSettingsIgnoresTaps calls Jobs.menu directly instead, because with no
        // network this wait would fail.
        assertTrue(Jobs.waitFor(() -> text(mode, R.id.tv_refer_msg_1).length() > 0));
        return mode;
    }

    /**
     * Continues from referMode: taps Refer friend, opens the started Intent as a live activity,
     * and waits until the referral code is shown. The caller must already be signed in.
     */
    private static ReferFriendsActivity referFriends() throws Exception {
        ReferModeActivity mode = referMode();
        mode.findViewById(R.id.btn_refer_friend).performClick();
        ReferFriendsActivity refer = Jobs.open(Jobs.next(mode));
        assertTrue(Jobs.waitFor(() -> text(refer, R.id.tv_promo_code).length() > 0));
        return refer;
    }

    /** A friend signed up with the customer's code; the customer takes the referral promo code to the redeem screen. */
    private static InviteEarnActivity redeemScreen() throws Exception {
        // Makes user 1 a friend referred by user 2, the owner of CODE; the value is stored as a
        // JSON string, hence the added quotes.
        StubServer.put("Users", "UserID", "1", "ParentReferralCode", "\"" + CODE + "\"");
        Jobs.signIn(false);
        // Type 2 is what the Claim button sends (see referFriendsShowsCountSharesAndClaims); the
        // Facebook share path sends type 1.
        Intent claim = new Intent(AppConfig.getContext(), GetReferralCodeActivity.class).putExtra("PromoCodeTypeID", "2");
        GetReferralCodeActivity get = Jobs.open(claim);
        // The promo code arrives from the server after the screen opens, so Continue is tapped
        // only once it is shown.
        assertTrue(Jobs.waitFor(() -> text(get, R.id.tv_promo_code).length() > 0));
        get.findViewById(R.id.btn_continue).performClick();
        return Jobs.open(Jobs.next(get));
    }

    /**
     * Only the first successful redemption shows a dialog; later taps on Submit show toasts
     * instead, as promoCodeRedeemsOnceAndThenBothOptionsAreRefused checks.
     */
    private static AlertDialog redeem(InviteEarnActivity screen) {
        screen.findViewById(R.id.btn_Submit).performClick();
        return Jobs.dialog();
    }

    @Test
    public void chooseModeOpensReferFriendsAndSharesOnFacebook() throws Exception {
        Jobs.signIn(false);
        ReferModeActivity mode = referMode();
        // The friend count of 1 in this message is the same value passed below as the friend_count
        // extra.
        assertEquals("Refer 1 Friends to get 4 week free trail plans for Pro version.", text(mode, R.id.tv_refer_msg_1));
        assertTrue(text(mode, R.id.tv_refer_msg_2).contains("get 1 week free"));
        mode.findViewById(R.id.btn_refer_friend).performClick();
        Intent friends = Jobs.next(mode);
        assertEquals(ReferFriendsActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(4, ((ArrayList<?>) friends.getSerializableExtra("sharing_medium")).size());
        assertEquals(1, friends.getIntExtra("friend_count", 0));
        // Share app starts the Facebook SDK's activity and records a Facebook share row at once,
        // before any post result comes back.
        mode.findViewById(R.id.linear_share_app).performClick();
        Intent facebook = Jobs.next(mode);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertNotNull(StubServer.row("Shares", "SharingMedium", "Facebook"));
        Bundle posted = new Bundle();
        posted.putString("post_id", "10_20");
        // Fakes a successful post: the SDK's protocol result intent wraps a bundle holding a
        // post_id, and delivering it as RESULT_OK makes the screen start GetReferralCodeActivity
        // with type 1.
        shadowOf(mode).receiveResult(facebook, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(facebook, posted, null));
        Intent get = Jobs.next(mode);
        assertEquals(GetReferralCodeActivity.class.getName(), get.getComponent().getClassName());
        assertEquals("1", get.getStringExtra("PromoCodeTypeID"));
    }

    @Test
    public void referFriendsShowsCountSharesAndClaims() throws Exception {
        AppConfig.preferencePutString("android_id", "device-friend-3");
        SignUpActivity form = Jobs.open(new Intent(AppConfig.getContext(), SignUpActivity.class));
        // fields and ids are parallel arrays: fields[i] is typed into the view ids[i], so both
        // must keep the same order and length. The last pair puts CODE in the refer code box,
        // which makes the new user a friend referred by the code's owner.
        String[] fields = {"Meera", "Shah", "meera@example.com", "secret1", "secret1", "Surat", "Gujarat", CODE};
        int[] ids = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email, R.id.edt_password, R.id.edt_confirm_password,
                R.id.edt_city, R.id.edt_state, R.id.edt_refer_code};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], fields[i]);
        }
        form.findViewById(R.id.btn_signUp).performClick();
        // Sign-up continues to a mobile number screen, and the user row appears only after the
        // number is sent, hence the wait on the Users table.
        Activity mobile = Jobs.open(Jobs.next(form));
        type(mobile, R.id.edt_userMobileNumber, "9000000003");
        mobile.findViewById(R.id.btn_sendNumber).performClick();
        assertTrue(Jobs.waitFor(() -> StubServer.row("Users", "Mobile", "9000000003") != null));

        // Signs in as the owner of CODE, as the assertion on tv_promo_code shows, whose count now
        // includes the sign-up above.
        Jobs.signIn(false);
        ReferFriendsActivity refer = referFriends();
        assertEquals(CODE, text(refer, R.id.tv_promo_code));
        assertEquals("1", text(refer, R.id.tv_referral_count));
        refer.findViewById(R.id.img_whatsapp).performClick();
        Intent send = Jobs.next(refer);
        assertEquals("com.whatsapp", send.getPackage());
        // The share text ends with a URL-encoded query: utm_source%3D is "utm_source=" followed by
        // the code, the same form installReferrerWithAParameterWithoutValueKeepsTheCode passes to
        // ReferrerReceiver.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("utm_source%3D" + CODE));
        refer.findViewById(R.id.img_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith(CODE));
        // The share rows are written asynchronously, so both are awaited together instead of
        // asserted at once.
        assertTrue(Jobs.waitFor(() -> StubServer.row("Shares", "SharingMedium", "WhatsApp") != null
                && StubServer.row("Shares", "SharingMedium", "Copy link") != null));
        // One referred friend meets the required count of 1, so Claim goes on with type 2.
        refer.findViewById(R.id.btn_claim_version).performClick();
        Intent get = Jobs.next(refer);
        assertEquals(GetReferralCodeActivity.class.getName(), get.getComponent().getClassName());
        assertEquals("2", get.getStringExtra("PromoCodeTypeID"));
    }

    @Test
    public void referralCodeRedeemedShowsServerMessageThenLogsOut() throws Exception {
        InviteEarnActivity invite = redeemScreen();
        // issued is also the assertion message, so a failure prints the whole row. The code shown
        // on the redeem screen must be the one stored for user 2.
        String issued = StubServer.row("PromoCodes", "UserID", "2");
        assertTrue(issued, issued.contains("\"PromoCode\":\"" + text(invite, R.id.edt_promo_code) + "\""));
        AlertDialog dialog = redeem(invite);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Your promo code is redeemed: 4 week"));
        // Confirming the dialog logs the user out. It starts LoginActivity and empties the Token
        // preference, and the server's row is marked redeemed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = Jobs.next(invite);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", AppConfig.preferenceGetString("Token", ""));
        assertTrue(StubServer.row("PromoCodes", "UserID", "2").contains("\"IsRedeemed\":true"));
    }

    @Test
    public void promoCodeRedeemsOnceAndThenBothOptionsAreRefused() throws Exception {
        InviteEarnActivity invite = redeemScreen();
        // The dialog from the first redemption is left unconfirmed, so the logout seen in the test
        // above does not happen and referMode below still runs signed in.
        redeem(invite);
        invite.findViewById(R.id.btn_Submit).performClick();
        // Submitting the same code a second time is refused with a toast, not a dialog.
        assertTrue(toast("This promo code has already been redeemed."));
        type(invite, R.id.edt_promo_code, "NOSUCH42");
        invite.findViewById(R.id.btn_Submit).performClick();
        assertTrue(toast("Invalid promo code."));
        // Once a promo code is used, both ways into referral give the same toast and start
        // nothing.
        ReferModeActivity mode = referMode();
        mode.findViewById(R.id.btn_refer_friend).performClick();
        assertEquals("You have already used promo code", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next assertion prove that the share tap raised its own
        // toast, rather than passing on the one left by Refer friend.
        ShadowToast.reset();
        mode.findViewById(R.id.linear_share_app).performClick();
        assertEquals("You have already used promo code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mode).getNextStartedActivity());
    }

    @Test
    public void claimNeedsEnoughFriendsAndSharingNeedsTheApp() throws Exception {
        Jobs.signIn(false);
        ReferFriendsActivity refer = referFriends();
        // Nothing seeds a referred friend here, so the count is 0 and the claim falls short of the
        // required 1.
        assertEquals("0", text(refer, R.id.tv_referral_count));
        refer.findViewById(R.id.btn_claim_version).performClick();
        assertEquals("Please refer atleast 1 Friends to claim pro version.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refer).getNextStartedActivity());
        // With checkActivities(true), Robolectric's startActivity throws when no installed
        // activity can handle an Intent. The share button for an app that is not installed then
        // fails as it would on a device and shows the application error toast.
        shadowOf(refer.getApplication()).checkActivities(true);
        refer.findViewById(R.id.img_messanger).performClick();
        assertEquals(refer.getString(R.string.str_application_error), ShadowToast.getTextOfLatestToast());
        refer.findViewById(R.id.img_copy_link).performClick();
        assertTrue(Jobs.waitFor(() -> StubServer.row("Shares", "SharingMedium", "Copy link") != null));
        // The failed share writes no Shares row, while Copy link, which needs no other app, still
        // writes its own.
        assertNull(StubServer.row("Shares", "SharingMedium", "Messenger"));
    }

    @Test
    public void referModeWithoutItsSettingsIgnoresTaps() throws Exception {
        Jobs.signIn(false);
        // With no active network the app sees no connection, so the screen shows the no-internet
        // toast and never loads its settings; taps must then start nothing.
        shadowOf((ConnectivityManager) AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReferModeActivity mode = Jobs.menu(R.id.action_refer_mode);
        assertEquals(mode.getString(R.string.msg_noInternet), ShadowToast.getTextOfLatestToast());
        mode.findViewById(R.id.btn_refer_friend).performClick();
        mode.findViewById(R.id.linear_share_app).performClick();
        assertNull(shadowOf(mode).getNextStartedActivity());
    }

    @Test
    public void installReferrerWithAParameterWithoutValueKeepsTheCode() {
        // Percent-decoded, the referrer reads utm_source=FRIEND7&gclid, where gclid has no value;
        // the receiver must still store FRIEND7 as referralCode.
        new ReferrerReceiver().onReceive(AppConfig.getContext(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3DFRIEND7%26gclid"));
        assertEquals("FRIEND7", AppConfig.preferenceGetString("referralCode", ""));
    }

    @Test
    public void writeToUsStoresTheTextAndOpensDashboard() throws Exception {
        Jobs.signIn(false);
        WriteToUsActivity write = Jobs.menu(R.id.action_write_to_us);
        type(write, R.id.edt_comments, "Please add more commodity calls.");
        write.findViewById(R.id.btn_submit_comments).performClick();
        Intent home = Jobs.next(write);
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        // The form finishes as it opens the Dashboard, so it is gone from the back stack.
        assertTrue(write.isFinishing());
        assertTrue(StubServer.row("Feedback", "UserID", "2").contains("Please add more commodity calls."));
    }

    @Test
    public void emptyFeedbackAndEmptyPromoCodeAreRefused() throws Exception {
        Jobs.signIn(false);
        WriteToUsActivity write = Jobs.menu(R.id.action_write_to_us);
        write.findViewById(R.id.btn_submit_comments).performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        // Opens the redeem screen directly with an empty promocode extra, so Submit meets an empty
        // field.
        InviteEarnActivity invite = Jobs.open(new Intent(write, InviteEarnActivity.class).putExtra("promocode", ""));
        invite.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Please enter promo code", ShadowToast.getTextOfLatestToast());
    }
}
