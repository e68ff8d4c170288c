/*
 * Exercises a signed-in customer's paid-plan screens against StubServer: plan categories and their
 * details with benefits dialogs, the trial offer and its once-per-device rule, the plan grid that
 * leads to the payment web page, a payment-completion signal that signs the user out, paged and
 * searchable payment history, the daily offer and the upsell screens. setUp resets the server and
 * signs in before every test. Several tests change a server row with StubServer.put before the
 * step that reads it, so the screen loads the changed data. The static helpers dialog, filled, tap
 * and planGrid wrap the waits and clicks those tests repeat.
 */
package com.dratelio.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.BuyChatProActivity;
import com.dratelio.activities.BuyProVersionActivity;
import com.dratelio.activities.LoginActivity;
import com.dratelio.activities.MyOffersActivity;
import com.dratelio.activities.PaidAppWorkFlowActivity;
import com.dratelio.activities.PaymentHistoryActivity;
import com.dratelio.activities.PdfViewerActivity;
import com.dratelio.activities.PlanActivity;
import com.dratelio.activities.PlanDetailsActivity;
import com.dratelio.activities.SelectPlanListActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Plans, trial, payments, offers and the PRO upsell screens, from the signed-in customer's Dashboard, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class PlanJobsTest {

    @Before
    public void setUp() {
        Jobs.server();
        // The server is reset before signing in, so the sign-in and every later load see the same
        // starting rows; the rows later checked for UserID 2 belong to this user.
        StubServer.reset();
        Jobs.signIn(false);
    }

    /** Waits for an alert dialog and returns its texts. */
    static String dialog() {
        return Jobs.texts(Jobs.dialog().getWindow().getDecorView());
    }

    static boolean filled(RecyclerView list) {
        // Requires a laid-out child as well as an adapter, because callers go on to read children
        // and views by position.
        return list.getAdapter() != null && list.getChildCount() > 0;
    }

    /** A finger tap on a row of a list watched by RecyclerItemClickListener. */
    static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for a position that is not laid out, so callers pass a
        // position that is on screen.
        Jobs.tap(list, list.getLayoutManager().findViewByPosition(position));
    }

    /** The plan grid, as the trial offer's "purchase plan" opens it. */
    static PlanActivity planGrid() throws Exception {
        // The trial offer and the grid are both PlanActivity: the grid is a second instance opened
        // from the intent the purchase button starts, returned only once its recycler has rows.
        PlanActivity trial = Jobs.menu(R.id.action_basic_plan);
        trial.findViewById(R.id.btn_purchasePlan).performClick();
        PlanActivity grid = Jobs.open(Jobs.next(trial));
        assertTrue(Jobs.waitFor(() -> filled(grid.findViewById(R.id.plans_recycler))));
        return grid;
    }

    @Test
    public void browsesPlanCategories() throws Exception {
        SelectPlanListActivity plans = Jobs.drawer(4);
        RecyclerView list = plans.findViewById(R.id.rv_plan_list);
        assertTrue(Jobs.waitFor(() -> filled(list)));
        // Drawer item 4 lists three categories, and the shown text starts with the title followed
        // by each category and its link text.
        assertEquals(3, list.getAdapter().getItemCount());
        String text = Jobs.shown(plans);
        assertTrue(text, text.startsWith("Plans\nEquity\nView subscriptions\nCommodity\n"));
        // In this data the category at position 1 carries plan_cat 2 into PlanDetailsActivity.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent details = Jobs.next(plans);
        assertEquals(PlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("plan_cat", 0));
        // Call us dials the number held in the str_contact_no_mobile resource.
        plans.findViewById(R.id.tv_call_us).performClick();
        assertEquals("tel:" + plans.getString(R.string.str_contact_no_mobile), Jobs.next(plans).getDataString());
        // The how-it-works link finishes the category screen as it opens the next one.
        plans.findViewById(R.id.tv_paid_app_work).performClick();
        assertTrue(plans.isFinishing());
        PaidAppWorkFlowActivity how = Jobs.open(Jobs.next(plans));
        assertTrue(Jobs.shown(how).contains("Step 3"));
        // Buy Now goes back to the category list, and the download button opens a store page.
        how.findViewById(R.id.btnBuyNow).performClick();
        assertEquals(SelectPlanListActivity.class.getName(), Jobs.started(how));
        how.findViewById(R.id.btnDownloadPro).performClick();
        assertEquals("market://details?id=com.kaira.marketinsight", Jobs.next(how).getDataString());
    }

    @Test
    public void showsPlansOfACategoryWithBenefitsAndPaytm() throws Exception {
        SelectPlanListActivity categories = Jobs.drawer(4);
        RecyclerView list = categories.findViewById(R.id.rv_plan_list);
        assertTrue(Jobs.waitFor(() -> filled(list)));
        list.getLayoutManager().findViewByPosition(0).performClick();
        PlanDetailsActivity details = Jobs.open(Jobs.next(categories));
        RecyclerView plans = details.findViewById(R.id.rec_plan_details);
        assertTrue(Jobs.waitFor(() -> filled(plans)));
        String text = Jobs.shown(details);
        // Category 0 must list Equity Cash with its 3-month prices 2700 and 2295, and Equity
        // Futures with no 6 Months duration at all.
        assertTrue(text, text.contains("Equity Cash\n") && text.contains("3 Months\nRs. 2700\nRs. 2295"));
        assertTrue(text, text.contains("Equity Futures\n") && !text.contains("6 Months"));
        View first = plans.getLayoutManager().findViewByPosition(0);
        TextView struck = first.findViewById(R.id.strike_price);
        assertEquals("Rs. 1000", struck.getText().toString());
        // The bitwise test checks only the strike-through flag, whatever other paint flags are
        // set.
        assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        first.findViewById(R.id.btn_knw_more).performClick();
        Dialog benefits = ShadowDialog.getLatestDialog();
        // The result is ignored; the call is made for its wait, before the dialog's text is read.
        Jobs.waitFor(() -> true);
        String rows = Jobs.texts(benefits.getWindow().getDecorView());
        assertTrue(rows, rows.contains("2-3 intraday cash calls a day") && rows.contains("Chat with an analyst"));
        // The dialog's own button closes it.
        benefits.findViewById(R.id.btn_dialog_benefits).performClick();
        assertFalse(benefits.isShowing());

        // Tapping the amount opens an alert dialog that names the payment option.
        first.findViewById(R.id.tv_amout).performClick();
        assertTrue(dialog().contains("Pay by Paytm"));
    }

    @Test
    public void blankBenefitShowsNoBenefitsText() throws Exception {
        // Opened directly with plan_cat 2, skipping the category list; the first plan there has a
        // blank benefit, so its dialog shows the empty-benefits text.
        PlanDetailsActivity details = Jobs.open(new Intent(AppConfig.getContext(), PlanDetailsActivity.class).putExtra("plan_cat", 2));
        RecyclerView plans = details.findViewById(R.id.rec_plan_details);
        assertTrue(Jobs.waitFor(() -> filled(plans)));
        plans.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_knw_more).performClick();
        Jobs.waitFor(() -> true);
        String rows = Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(rows, rows.contains("Bullion, energy and base metal calls\n") && rows.contains("No benefits Found"));
    }

    @Test
    public void activatesTrialOnceAndRecordsIt() throws Exception {
        PlanActivity offer = Jobs.menu(R.id.action_basic_plan);
        assertTrue(Jobs.shown(offer).contains("Activate Trial"));
        // After OK the trial flag and a trial time of 10 are stored, with defaults opposite to the
        // expected values, the offer screen finishes, and the server marks user 2's trial active.
        offer.findViewById(R.id.btn_activateTrial).performClick();
        assertTrue(dialog().contains("Your 10 day free trial is now active."));
        Jobs.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppConfig.preferenceGetBoolean(offer.getString(R.string.preference_isTrial), false));
        assertEquals(10, AppConfig.preferenceGetInteger(offer.getString(R.string.preference_TrialTime), 0));
        assertTrue(offer.isFinishing());
        assertTrue(StubServer.row("Users", "UserID", "2").contains("\"IsTrialActive\":true"));

        // The trial is recorded as a payment: the first history row is titled Free Trial and names
        // the 10-day trial.
        Activity history = Jobs.drawer(5);
        RecyclerView rows = history.findViewById(R.id.payment_history_recycler);
        assertTrue(Jobs.waitFor(() -> filled(rows)));
        assertTrue(Jobs.texts(rows.getChildAt(0)).startsWith("Free Trial\n"));
        assertTrue(Jobs.texts(rows.getChildAt(0)).contains("10 Days Trial"));
    }

    @Test
    public void secondTrialOnTheSameDeviceIsRefused() throws Exception {
        PlanActivity offer = Jobs.menu(R.id.action_basic_plan);
        offer.findViewById(R.id.btn_activateTrial).performClick();
        dialog();
        Jobs.press(AlertDialog.BUTTON_POSITIVE);
        // the app's data is cleared (e.g. a reinstall): the trial offer shows again on the same device
        AppConfig.preferencePutBoolean(offer.getString(R.string.preference_isTrial), false);
        PlanActivity again = Jobs.menu(R.id.action_basic_plan);
        // A second activation on the same device is refused: the trial flag stays false and,
        // unlike the first activation, the offer screen stays open.
        again.findViewById(R.id.btn_activateTrial).performClick();
        assertTrue(dialog().contains("The free trial has already been used on this device."));
        Jobs.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(AppConfig.preferenceGetBoolean(offer.getString(R.string.preference_isTrial), true));
        assertFalse(again.isFinishing());
    }

    @Test
    public void planGridOpensThePaymentPageOfThePlan() throws Exception {
        PlanActivity grid = planGrid();
        RecyclerView list = grid.findViewById(R.id.plans_recycler);
        String first = Jobs.texts(list.getLayoutManager().findViewByPosition(0));
        // A discounted plan shows title, price, discount and discounted price (1000 at 10 % off
        // gives 900); a plan without discount shows only title and price.
        assertEquals("Equity Cash\n1000\n10 % Off\n900\n", first);
        assertEquals("Equity Futures\n1500\n", Jobs.texts(list.getLayoutManager().findViewByPosition(1)));
        // Buy Now on the grid only shows the buy message, dismissed with the positive button
        // before a row is tapped.
        grid.findViewById(R.id.btnBuyNow).performClick();
        assertTrue(dialog().contains(grid.getString(R.string.str_buy_message)));
        Jobs.press(AlertDialog.BUTTON_POSITIVE);

        // Tapping position 2 opens PdfViewerActivity with PlanID 3, so the row's plan id travels
        // as the extra.
        tap(list, 2);
        Intent pay = Jobs.next(grid);
        assertEquals(PdfViewerActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("PlanID", 0));
        PdfViewerActivity page = Jobs.open(pay);
        WebView web = page.findViewById(R.id.webview01);
        // The payment page URL ends with the plan id and then the stored Token preference, here
        // plan 3.
        assertEquals("https://advisory-api.example/AdvisoryApp/public/index.php/payment/payment/3/" + AppConfig.preferenceGetString("Token", ""),
                shadowOf(web).getLastLoadedUrl());

        RecyclerView.ViewHolder discounted = list.findViewHolderForAdapterPosition(0);
        // Rebinding the discounted row's holder to a plan without discount must leave only title
        // and price, so binding has to hide the discount views rather than keep the old values.
        list.getAdapter().bindViewHolder(discounted, 1); // the row recycled for a plan without discount
        assertEquals("Equity Futures\n1500\n", Jobs.texts(discounted.itemView));
    }

    @Test
    public void unverifiedMobileGetsTheServersMessage() throws Exception {
        PlanActivity grid = planGrid();
        // The change comes after the grid has loaded, so the verification check happens when the
        // row is tapped; the server's message is shown and no activity starts.
        StubServer.put("Users", "UserID", "2", "IsVerified", "false");
        tap(grid.findViewById(R.id.plans_recycler), 0);
        assertTrue(dialog().contains("Please verify your mobile number before buying a plan."));
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void playedPaymentCompletionLogsOut() throws Exception {
        // The token is read before the page opens because the completion flow clears it.
        String token = AppConfig.preferenceGetString("Token", "");
        // Opened directly with IsLoadPDF false, plan 1 and a page title.
        PdfViewerActivity page = Jobs.open(new Intent(AppConfig.getContext(), PdfViewerActivity.class)
                .putExtra("IsLoadPDF", false).putExtra("PlanID", 1).putExtra("PageTitle", "Plan Purchase"));
        WebView web = page.findViewById(R.id.webview01);
        // played by the test: the page signalling a completed payment
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "marketinsightsapp://payment-done");
        assertTrue(dialog().contains("Please download our pro application."));
        // The negative button starts two intents in order: the store page first, then
        // LoginActivity.
        Jobs.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.example.proapp", Jobs.next(page).getDataString());
        assertEquals(LoginActivity.class.getName(), Jobs.next(page).getComponent().getClassName());
        // The token is cleared locally and StubServer no longer accepts the old one, so the
        // sign-out also reaches the server.
        assertEquals("", AppConfig.preferenceGetString("Token", ""));
        assertFalse(StubServer.tokenValid(token));
    }

    @Test
    public void paymentHistoryShowsRowsMoreOnScrollingAndSearches() throws Exception {
        PaymentHistoryActivity history = Jobs.drawer(5);
        RecyclerView rows = history.findViewById(R.id.payment_history_recycler);
        assertTrue(Jobs.waitFor(() -> filled(rows)));
        // The first page holds 10 payments, each row showing plan name, start date, end date and
        // amount, with the rupee icon visible.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("All in One\nStart date - 2025-02-01\nEnd date - 2025-03-02\n2125\n", Jobs.texts(rows.getChildAt(0)));
        ImageView rupee = rows.getChildAt(0).findViewById(R.id.row_img_Rupess);
        assertTrue(rupee.isShown() && rupee.getDrawable() != null);
        // Scrolling far past the end loads the next page, taking the count from 10 to 12, so the
        // second page adds 2 rows.
        rows.scrollBy(0, 100000);
        assertTrue(Jobs.waitFor(() -> rows.getAdapter().getItemCount() == 12));
        // A second scroll brings position 11, the last row, into view; this waitFor's result is
        // ignored.
        rows.scrollBy(0, 100000);
        Jobs.waitFor(() -> rows.findViewHolderForAdapterPosition(11) != null);
        String last = Jobs.texts(rows.findViewHolderForAdapterPosition(11).itemView);
        assertEquals("Equity Cash\nStart date - 2024-01-05\nEnd date - 2024-02-04\n900\n", last);

        // Submitting a query replaces the list with the 4 matching Equity Cash payments.
        history.onQueryTextSubmit("Equity Cash");
        assertTrue(Jobs.waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() > 0));
        assertTrue(Jobs.texts(rows.getChildAt(0)).startsWith("Equity Cash\n"));
    }

    @Test
    public void emptyHistoryShowsItsText() throws Exception {
        // Moves user 2's payment rows to user 99, leaving the signed-in user with no history.
        StubServer.put("Payments", "UserID", "2", "UserID", "99");
        Activity history = Jobs.drawer(5);
        View none = history.findViewById(R.id.tvNohistory);
        // An empty history shows its text view and hides the recycler.
        assertTrue(Jobs.waitFor(() -> none.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, history.findViewById(R.id.payment_history_recycler).getVisibility());
    }

    @Test
    public void todaysOfferOrTheOtherText() throws Exception {
        MyOffersActivity offers = Jobs.menu(R.id.action_my_offers);
        // The offer panel shows once today's offer loads, greeting the user and showing the
        // discount.
        assertTrue(Jobs.waitFor(() -> offers.findViewById(R.id.linear_offer_visible).getVisibility() == View.VISIBLE));
        String text = Jobs.shown(offers);
        assertTrue(text, text.contains("Hey Ravi\n") && text.contains("20% OFF\n"));
        // View Plans on the offer screen starts the category list.
        offers.findViewById(R.id.btnViewPlans).performClick();
        assertEquals(SelectPlanListActivity.class.getName(), Jobs.started(offers));

        // With offer 1 disabled on the server, a freshly opened offers screen shows the other
        // panel and its text instead.
        StubServer.put("DailyOffers", "OfferID", "1", "IsOfferEnable", "false");
        MyOffersActivity none = Jobs.menu(R.id.action_my_offers);
        assertTrue(Jobs.waitFor(() -> none.findViewById(R.id.linear_offer_not_visible).getVisibility() == View.VISIBLE));
        assertTrue(Jobs.shown(none).contains("There is no offer for you today."));
    }

    @Test
    public void proUpsellScreensLeadToTheStoreAndThePlans() throws Exception {
        BuyProVersionActivity pro = Jobs.menu(R.id.action_buy_pro_version);
        assertTrue(Jobs.shown(pro).contains("Chat with our analysts"));
        // Both upsell screens have a download button, but they lead to different store pages.
        pro.findViewById(R.id.btnDownloadProVersion).performClick();
        assertEquals("market://details?id=com.kaira.marketinsight", Jobs.next(pro).getDataString());
        // Only the PRO screen's View Plans button is exercised; it starts the category list.
        pro.findViewById(R.id.btnViewPlans).performClick();
        assertEquals(SelectPlanListActivity.class.getName(), Jobs.started(pro));

        BuyChatProActivity chat = Jobs.menu(R.id.action_buy_chat_pro);
        assertTrue(Jobs.shown(chat).contains("available in the PRO version"));
        chat.findViewById(R.id.btnDownloadProVersion).performClick();
        assertEquals("market://details?id=com.example.proversion", Jobs.next(chat).getDataString());
    }
}
