/*
 * Robolectric tests check the Dashboard's tabs, its drawer for customer and admin, its options
 * menu, and the screens these open. setUp only starts and resets the stub server, so each test
 * signs in itself; the role chosen there decides which drawer and menu items appear. Drawer items
 * are reached through the toolbar's navigation button and the slider list. The looper and the
 * drawer's scroll are advanced until the slide finishes, and the resulting intent or dialog is
 * then checked.
 */
package com.dratelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.AboutUsDisclaimerActivity;
import com.dratelio.activities.ContactUsActivity;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.LoginActivity;
import com.dratelio.activities.SettingsActivity;
import com.dratelio.activities.TermsConditionsActivity;
import com.dratelio.activities.TutorialActivity;
import com.dratelio.adapters.TabsAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home screen, its drawer and options menu, and the screens they open. */
@RunWith(AppTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Jobs.server();
        StubServer.reset();
    }

    /** Signs the user in and opens the Dashboard as sign-in does (no extras). */
    private static DashboardActivity home(boolean admin) {
        Jobs.signIn(admin);
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Runs a second of frames: the looper, and the view's slide or scroll that a drawn frame would advance. */
    private static void frames(View animated) {
        // Ten steps of 100 ms each; every step also calls computeScroll so the drawer's slide
        // reaches its end.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            animated.computeScroll();
        }
    }

    /** Opens the drawer with the toolbar's button and taps the item; returns the drawer. */
    private static DrawerLayout tapDrawer(DashboardActivity home, int item) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar, which is where the drawer toggle sits.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView list = home.findViewById(R.id.list_slidermenu);
        // The slider list has a header row at position 0 (the "Welcome" lines), so the zero-based
        // item index is shifted by one.
        list.performItemClick(null, item + 1, list.getAdapter().getItemId(item + 1));
        frames(drawer);
        return drawer;
    }

    private static Menu menu(Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Idles the looper so the toolbar menu has been inflated before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar.getMenu();
    }

    private static String page(ViewPager pager, int index) {
        Fragment shown = ((TabsAdapter) pager.getAdapter()).getItem(index);
        // Returns "" while the fragment has no view yet, so waitFor keeps polling instead of
        // throwing.
        return shown.getView() == null ? "" : Jobs.texts(shown.getView());
    }

    @Test
    public void dashboardTabsShowServerData() throws Exception {
        DashboardActivity home = home(false);
        TabLayout tabs = home.findViewById(R.id.dashboard_tabs);
        ViewPager pager = home.findViewById(R.id.dashboard_viewpager);
        assertEquals(4, tabs.getTabCount());
        String[] expected = {"Futures & Options", "Analyst view: private banks", "Fundamental report: cement makers",
                "RBI policy: what it means for borrowers"};
        for (int i = 0; i < 4; i++) {
            // Each tab is selected, then its page must come to show the expected server-provided
            // title.
            tabs.getTabAt(i).select();
            final int tab = i;
            assertTrue(page(pager, i), Jobs.waitFor(() -> page(pager, tab).contains(expected[tab])));
        }
    }

    @Test
    public void customerDrawerOpensEachScreen() throws Exception {
        DashboardActivity home = home(false);
        // Array positions match drawer items. The null at 9 is the rate entry, which opens a
        // dialog rather than a screen and is tested after the loop.
        String[] screens = {"DashboardActivity", "ReportListActivity", "NewsFeedActivity", "DashboardCallListActivity",
                "SelectPlanListActivity", "PaymentHistoryActivity", "EditProfileActivity", "AboutUsDisclaimerActivity",
                "ContactUsActivity", null, "TermsConditionsActivity"};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                // Each tap must close the drawer and start the screen named in the array.
                assertFalse(tapDrawer(home, i).isDrawerOpen(GravityCompat.START));
                assertEquals("com.dratelio.activities." + screens[i], Jobs.started(home));
            }
        }
        String header = Jobs.texts(home.findViewById(R.id.list_slidermenu));
        assertTrue(header, header.startsWith("Welcome\nRavi\nDashboard\nReports\n"));
        tapDrawer(home, 9);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), Jobs.next(home).getDataString());
    }

    @Test
    public void adminDrawerOpensEachScreenAndInvites() throws Exception {
        DashboardActivity home = home(true);
        // The null at 3 is the invite item, which opens a share chooser rather than a screen.
        String[] screens = {"DashboardActivity", "PostNewsActivity", "EditProfileActivity", null,
                "AboutUsDisclaimerActivity", "NotificationSettingsActivity"};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                tapDrawer(home, i);
                assertEquals("com.dratelio.activities." + screens[i], Jobs.started(home));
            }
        }
        tapDrawer(home, 3);
        Intent chooser = Jobs.next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the invite text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.invite_people), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutStoredRoleTheDrawerIsTheCustomers() throws Exception {
        // Only the logged-in flag is set, with no role stored, and the drawer must still fall back
        // to the customer's items.
        AppConfig.preferencePutBoolean(AppConfig.getContext().getString(R.string.preference_isloggedin), true);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        tapDrawer(home, 1);
        assertTrue(Jobs.texts(home.findViewById(R.id.list_slidermenu)).contains("Reports"));
        assertTrue(Jobs.started(home).endsWith("ReportListActivity"));
    }

    @Test
    public void editProfileOfflineToastsAndKeepsDrawerOpen() throws Exception {
        DashboardActivity home = home(false);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        DrawerLayout drawer = tapDrawer(home, 6);
        assertEquals(home.getString(R.string.msg_noInternet), ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Offline, Edit Profile only toasts, leaves the drawer open and starts nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void customerMenuHidesTheAdminsLists() {
        Menu menu = menu(home(false));
        // A customer's menu hides both admin lists.
        assertFalse(menu.findItem(R.id.action_chat_list).isVisible());
        assertFalse(menu.findItem(R.id.action_calls_list).isVisible());
    }

    @Test
    public void aboutUsTermsAndContactUs() throws Exception {
        DashboardActivity home = home(false);
        tapDrawer(home, 7);
        AboutUsDisclaimerActivity about = Jobs.open(Jobs.next(home));
        TabLayout tabs = about.findViewById(R.id.about_tabs);
        ViewPager pager = about.findViewById(R.id.about_viewpager);
        assertEquals("About Us", tabs.getTabAt(0).getText());
        assertTrue(page(pager, 0).contains("market analysts"));
        tabs.getTabAt(1).select();
        // Selecting the tab does not move the pager until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(pager, 1).startsWith("Disclaimer\n"));

        tapDrawer(home, 10);
        TermsConditionsActivity terms = Jobs.open(Jobs.next(home));
        assertTrue(Jobs.texts(terms.findViewById(R.id.container)).contains("Refund policy"));

        tapDrawer(home, 8);
        ContactUsActivity contact = Jobs.open(Jobs.next(home));
        contact.findViewById(R.id.tv_contact_no_mobile).performClick();
        Intent dial = Jobs.next(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the mobile number opens the dialer with that number and does not place a call.
        assertEquals("tel:+919800000000", dial.getDataString());
    }

    @Test
    public void settingsSwitchVibrateInDefaultPreferences() throws Exception {
        Jobs.signIn(false);
        // Settings is reached through the options menu after a customer sign-in.
        SettingsActivity settings = Jobs.menu(R.id.action_settings);
        PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_setting);
        ListView rows = list.getView().findViewById(android.R.id.list);
        assertTrue(Jobs.texts(rows).contains("Vibrate"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Vibrate is read with a default of true, so false proves the first row's click stored it
        // as off.
        assertFalse(AppConfig.preferenceGetBoolean(settings.getString(R.string.key_vibrate), true));
    }

    @Test
    public void tutorialAdvancesAndEndsAtLogin() throws Exception {
        DashboardActivity home = home(false);
        assertTrue(menu(home).performIdentifierAction(R.id.action_tutorial, 0));
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class, Jobs.next(home)).setup();
        TutorialActivity tutorial = controller.get();
        ViewPager pager = tutorial.findViewById(R.id.vp_tutorials);
        // Four tutorial pages, each with an indicator dot.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) tutorial.findViewById(R.id.pager_indicator)).getChildCount());
        assertTrue(Jobs.texts(pager).contains(tutorial.getString(R.string.str_1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The pages advance on their own every 5 seconds.
        assertEquals(1, pager.getCurrentItem());
        controller.pause().resume();
        // After pause and resume the automatic advance continues, reaching page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager.getCurrentItem());
        TextView button = tutorial.findViewById(R.id.btn_Get_Started);
        button.performClick();
        frames(pager);
        // The button moves to the last page and changes its label to "got it".
        assertEquals(3, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.btn_got_it), button.getText().toString());
        button.performClick();
        // On the last page the button opens Login and finishes the tutorial.
        assertEquals(LoginActivity.class.getName(), Jobs.started(tutorial));
        assertTrue(tutorial.isFinishing());
    }
}
