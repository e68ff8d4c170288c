/*
 * Drives the trading-call screens under Robolectric against StubServer data and checks what each
 * screen shows and what the server stores. It covers segment lists, current and past call lists
 * with paging, empty and trial states, fetch failures, the admin's add, edit, outcome and hide
 * actions, push-opened details and the admin's all-calls list. Small helpers advance the main
 * looper, touch RecyclerView rows with synthesized events, record adapter insert ranges to prove
 * paging appends, and make a chosen path fail through Ion middleware. next, form, select,
 * pickScript, refresh and save step through the add-call form in the order a user would. setUp
 * resets the server and rebuilds the local lookup database before each test.
 */
package com.dratelio.calls;

import static com.dratelio.Jobs.count;
import static com.dratelio.Jobs.dialog;
import static com.dratelio.Jobs.toast;
import static com.dratelio.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.AddCallsActivity;
import com.dratelio.activities.CallsDetailActivity;
import com.dratelio.activities.CallsDetailsNotificationActivity;
import com.dratelio.activities.CallsListActivity;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.DashboardCallListActivity;
import com.dratelio.activities.UpdateCallActivity;
import com.dratelio.database.Database;
import com.haozhang.lib.SlantedTextView;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;

import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Trading calls: segments, current and past lists, and the admin's add, edit, outcome and hide, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class CallsTest {

    @Before
    public void setUp() {
        Jobs.server();
        StubServer.reset();
        // The local lookup database, as SplashActivity creates it at the app's start.
        Database db = new Database(AppConfig.getContext());
        db.close();
        db.createDatabase();
    }

    private static void settle() {
        // Runs main-looper work due within the next 100 ms, including posted layout and delayed
        // callbacks; almost every action is followed by it so views reflect the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView list, int position) {
        settle();
        // findViewByPosition only returns rows that are laid out and returns null otherwise, so
        // callers scroll before reading rows past the first screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A tap, or a held press, on a shown row. */
    private static void press(RecyclerView list, int position, boolean hold) {
        View row = row(list, position);
        // Takes the row's centre in the list's coordinates, since rows are the list's direct
        // children.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // Holding for a second runs past Android's long-press timeout, so the long-click
            // handler fires before the up event.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The up event's time, 1000 ms held or 50 ms tapped, matches the idle that came before it,
        // so handlers see a long press or a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, hold ? 1000 : 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Long-presses a row and picks an item of the admin's menu. */
    private static void menu(RecyclerView list, int position, int item) {
        press(list, position, true);
        // The menu opens as a list dialog, and the item is passed as both position and id.
        dialog().getListView().performItemClick(null, item, item);
        settle();
    }

    private static String message() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Returns null for dialogs without a message view, such as list dialogs.
        return text == null ? null : text.getText().toString();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    /** The segment's calls screen as TradingCallsFragment opens it. */
    private static ActivityController<CallsDetailActivity> segment(int id, String name) {
        Intent intent = new Intent(AppConfig.getContext(), CallsDetailActivity.class);
        intent.putExtra("SegmentID", id);
        intent.putExtra("SegmentName", name);
        return Robolectric.buildActivity(CallsDetailActivity.class, intent).setup();
    }

    private static RecyclerView loaded(Activity screen, int id, int rows) {
        RecyclerView list = screen.findViewById(id);
        // Waits for both the row count and visibility, since the list can hold rows while a loader
        // still covers it; the failure message shows the count reached.
        assertTrue("rows: " + count(list), Jobs.waitFor(() -> count(list) == rows && list.getVisibility() == View.VISIBLE));
        return list;
    }

    /** The row ranges the list's adapter is told of as inserted, each as start and count. */
    private static List<Integer> inserted(RecyclerView list) {
        List<Integer> ranges = new ArrayList<>();
        // Only inserts notified after this call are recorded, as a flat start, count, start, count
        // list; for example [10, 2] means two rows were added at position 10 in a single
        // notification.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                ranges.addAll(Arrays.asList(start, count));
            }
        });
        return ranges;
    }

    /** Makes the app's requests to this path fail as a refused connection does; returns what undoes it. */
    private static Runnable unreachable(String path) {
        AsyncHttpClient client = Ion.getDefault(AppConfig.getContext()).getHttpClient();
        SimpleMiddleware refuse = new SimpleMiddleware() {
            @Override
            public Cancellable getSocket(GetSocketData data) {
                if (!data.request.getUri().getPath().endsWith(path)) {
                    // Returning null leaves requests to other paths on their normal connection.
                    return null;
                }
                // Reports the refusal to the connect callback, so the app's error handler receives
                // "Connection refused", the text the tests then expect in a toast.
                data.connectCallback.onConnectCompleted(new ConnectException("Connection refused"), null);
                return SimpleCancellable.COMPLETED;
            }
        };
        client.insertMiddleware(refuse);
        // The caller runs this, usually in a finally block, so later requests in the same test go
        // through again.
        return () -> client.getMiddleware().remove(refuse);
    }

    private static void scrollToEnd(RecyclerView list) {
        settle();
        // A very large scroll reaches the end of the list and triggers its load-more listener.
        list.scrollBy(0, 100000);
    }

    /** Opens the next screen of from, leaving from paused as the system does until the next one finishes. */
    private static <T extends Activity> T next(ActivityController<?> from, Class<T> type) throws Exception {
        Intent intent = Jobs.next(from.get());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pausing before opening the next screen lets a later screen.resume() rerun the old
        // screen's resume-time reload, as happens when the user returns.
        from.pause();
        return Jobs.open(intent);
    }

    /** Selects a spinner's item; the selection reaches the screen once, when the spinner lays out, as on a device. */
    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position, false);
        // Without animation, the selection takes effect when layout runs during settle, and only
        // then does the screen react.
        settle();
    }

    /** The add-call form once its lookups have arrived. */
    private static AddCallsActivity form(AddCallsActivity screen) {
        // The form is usable only once it is visible and the segment spinner holds its 5 entries
        // from the lookups.
        assertTrue(Jobs.waitFor(() -> screen.findViewById(R.id.relative_addcall).getVisibility() == View.VISIBLE
                && ((Spinner) screen.findViewById(R.id.sp_segments)).getCount() == 5));
        settle();
        return screen;
    }

    /** Types the start of a script's name and picks the first suggestion. */
    private static void pickScript(AddCallsActivity screen, String start) {
        AutoCompleteTextView box = screen.findViewById(R.id.tvAutoCompleteScript);
        // More than one entry means the scripts have reached the suggestion box.
        assertTrue(Jobs.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 1));
        box.setText(start);
        // Filtering runs asynchronously, so the test waits until the first suggestion starts with
        // the typed text.
        assertTrue(Jobs.waitFor(() -> box.getAdapter().getItem(0).toString().startsWith(start)));
        box.showDropDown();
        // AutoCompleteTextView has no public getter for its drop-down, so the private mPopup field
        // is read to reach the list.
        ListPopupWindow popup = ReflectionHelpers.getField(box, "mPopup");
        settle();
        popup.getListView().performItemClick(popup.getListView().getChildAt(0), 0, 0);
        settle();
    }

    /** The script lookups refreshed from the menu; the script box is enabled again once they are stored. */
    private static void refresh(AddCallsActivity screen) {
        View box = screen.findViewById(R.id.tvAutoCompleteScript);
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        // Checking that the box is disabled first proves a refresh actually started, not that it
        // had already finished.
        assertFalse(box.isEnabled());
        assertTrue(Jobs.waitFor(box::isEnabled));
    }

    private static void save(AddCallsActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_add_call);
        settle();
    }

    @Test
    public void segmentsShowOnDashboardAndDrawerScreenAndOpenTheirCalls() throws Exception {
        Jobs.signIn(false);
        ActivityController<DashboardActivity> home = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The dashboard shows four segments, Equity first and Futures & Options second.
        RecyclerView segments = loaded(home.get(), R.id.trading_calls_recycler, 4);
        assertTrue(Jobs.texts(segments).startsWith("Equity\nFutures & Options\n"));
        press(segments, 1, false);
        Intent calls = Jobs.next(home.get());
        assertEquals(CallsDetailActivity.class.getName(), calls.getComponent().getClassName());
        // The second row, position 1, opens segment id 2 and passes its name along.
        assertEquals(2, calls.getIntExtra("SegmentID", 0));
        assertEquals("Futures & Options", calls.getStringExtra("SegmentName"));

        DashboardCallListActivity drawerScreen = Robolectric.buildActivity(DashboardCallListActivity.class).setup().get();
        // The drawer's call-list screen shows the same four segments.
        assertTrue(Jobs.texts(loaded(drawerScreen, R.id.trading_calls_recycler, 4)).contains("Commodity"));
    }

    @Test
    public void segmentShowsCurrentCallsPagedAndPastCallsWithResults() {
        Jobs.signIn(false);
        ActivityController<CallsDetailActivity> screen = segment(1, "Equity");
        RecyclerView current = loaded(screen.get(), R.id.current_calls_recycler, 10);
        String first = Jobs.texts(row(current, 0));
        // The first current call is an SBIN sell at 640.
        assertTrue(first, first.startsWith("SBIN\n") && first.contains("Sell Price : \n640\n"));
        assertEquals("Sell", ((SlantedTextView) row(current, 0).findViewById(R.id.tvAppTypeLabel)).getText());
        assertEquals("Buy", ((SlantedTextView) row(current, 1).findViewById(R.id.tvAppTypeLabel)).getText());
        // Recording starts before the scroll, so only page two's insert is captured: one
        // notification of 2 rows at position 10, 12 rows in all.
        List<Integer> inserted = inserted(current);
        scrollToEnd(current);
        assertTrue(Jobs.waitFor(() -> count(current) == 12));
        assertEquals(Arrays.asList(10, 2), inserted);
        scrollToEnd(current);
        // Scrolling again lays out row 11 before it is read.
        assertTrue(Jobs.texts(row(current, 11)).startsWith("INFY\n"));
        // Opening the segment records one view for user 2.
        assertTrue(StubServer.row("CallViews", "UserID", "2").contains("\"Views\":1"));

        RecyclerView past = loaded(screen.get(), R.id.past_calls_recycler, 2);
        assertTrue(Jobs.texts(row(past, 0)).contains("Stop loss (3840) hit"));
        // Past calls show their outcome text, such as a stop loss hit or target 1 achieved.
        assertTrue(Jobs.texts(row(past, 1)).contains("Target 1 (2480) achieved"));

        // Back on the screen the list starts again at page one, and scrolling still loads the next page.
        screen.pause().resume();
        // After resume the list is back at 10 rows, and paging must still work from there.
        loaded(screen.get(), R.id.current_calls_recycler, 10);
        scrollToEnd(current);
        assertTrue(Jobs.waitFor(() -> count(current) == 12));
    }

    @Test
    public void emptySegmentAndTrialCustomerShowTheNoCallsTexts() {
        Jobs.signIn(false);
        CallsDetailActivity empty = segment(4, "BTST").get();
        assertTrue(Jobs.waitFor(() -> empty.findViewById(R.id.tvNoCurrentCalls).getVisibility() == View.VISIBLE
                && empty.findViewById(R.id.tvNoPastCalls).getVisibility() == View.VISIBLE));

        // Marks the customer as on trial, then signs in again so the app sees the flag.
        StubServer.put("Users", "UserID", "2", "IsTrialActive", "true");
        Jobs.signIn(false);
        CallsDetailActivity trial = segment(1, "Equity").get();
        // A single settle is enough here because a trial customer gets the no-calls texts without
        // any list loading; the null adapter shows no list was built.
        settle();
        assertEquals(View.VISIBLE, trial.findViewById(R.id.tvNoCurrentCalls).getVisibility());
        assertEquals(View.VISIBLE, trial.findViewById(R.id.tvNoPastCalls).getVisibility());
        assertNull(((RecyclerView) trial.findViewById(R.id.current_calls_recycler)).getAdapter());
    }

    @Test
    public void pastCallsLoadTheirNextPageIntoTheShownList() {
        // Adds copies of call 1 under ids 20 to 28, nine rows, so segment 1's 2 past calls become
        // 11: a first page of 10 and a second page of 1.
        for (int id = 20; id < 29; id++) {
            StubServer.add("Calls", StubServer.row("Calls", "CallID", "1").replace("\"CallID\":1,", "\"CallID\":" + id + ","));
        }
        Jobs.signIn(false);
        RecyclerView past = loaded(segment(1, "Equity").get(), R.id.past_calls_recycler, 10);
        List<Integer> inserted = inserted(past);
        scrollToEnd(past);
        assertTrue(Jobs.waitFor(() -> count(past) == 11));
        assertEquals(Arrays.asList(10, 1), inserted);
    }

    @Test
    public void segmentsAndPastCallsThatCannotBeFetchedStopTheLoader() {
        Jobs.signIn(false);
        // Only the segments path fails, so sign-in and other requests still work.
        Runnable undo = unreachable("call/segments");
        try {
            DashboardCallListActivity drawerScreen = Robolectric.buildActivity(DashboardCallListActivity.class).setup().get();
            assertTrue(toast("Connection refused"));
            assertEquals(View.GONE, drawerScreen.findViewById(R.id.layout_loader).getVisibility());
        } finally {
            undo.run();
        }
        // Clears the first toast so the next check cannot match it.
        ShadowToast.reset();
        undo = unreachable("call/gethistorycalls");
        try {
            // The past list's loader is a sibling inside the list's parent, so it is looked up
            // from there.
            View past = (View) segment(1, "Equity").get().findViewById(R.id.past_calls_recycler).getParent();
            assertTrue(toast("Connection refused"));
            assertEquals(View.GONE, past.findViewById(R.id.layout_loader).getVisibility());
        } finally {
            undo.run();
        }
    }

    @Test
    public void adminAddsAnOptionCallForPlanUsersAndItShowsInTheSegment() throws Exception {
        Jobs.signIn(true);
        ActivityController<CallsDetailActivity> screen = segment(2, "Futures & Options");
        // Segment 2 starts with one current call; after the add it has two.
        loaded(screen.get(), R.id.current_calls_recycler, 1);
        screen.get().findViewById(R.id.fab_add_call).performClick();
        AddCallsActivity add = form(next(screen, AddCallsActivity.class));
        assertEquals("Add Call", ((TextView) add.findViewById(R.id.toolbar_title)).getText().toString());
        refresh(add);
        select(add, R.id.sp_actions, 1);
        select(add, R.id.sp_segments, 2);
        // NIF picks the NIFTY script, stored later as ScriptID 9.
        pickScript(add, "NIF");
        // Ticking the option box shows the subsection and strike price fields used next.
        add.findViewById(R.id.cbIsOption).performClick();
        select(add, R.id.sp_subsection, 1);
        type(add, R.id.edt_strikePrice, "21000");
        type(add, R.id.edt_initiatingPrice, "95");
        type(add, R.id.edt_t1, "120");
        type(add, R.id.edt_t2, "140");
        type(add, R.id.edt_sl, "80");
        // The view with id 2 is assigned in code, not from resources; clicking it opens the plan
        // list dialog.
        add.findViewById(2).performClick();
        RecyclerView plans = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_plan_list);
        // Ticking the first plan row stores the plan list 0 to 5 with the call.
        row(plans, 0).findViewById(R.id.chk_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        save(add);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());

        // The new call gets CallID 18, the next id after the seeded calls.
        String stored = StubServer.row("Calls", "CallID", "18");
        assertTrue(stored, stored.contains("\"ScriptID\":9") && stored.contains("\"SubSection\":\"Put\"")
                && stored.contains("\"PostTypes\":[2]") && stored.contains("\"PlanList\":[0,1,2,3,4,5]"));
        // Resuming reloads the segment, and the new call shows first.
        screen.resume();
        RecyclerView current = loaded(screen.get(), R.id.current_calls_recycler, 2);
        String first = Jobs.texts(row(current, 0));
        assertTrue(first, first.startsWith("NIFTY\n") && first.contains("21000") && first.contains("Buy Price : \n95\n"));
    }

    @Test
    public void addCallRefusesMissingFieldsAndAScriptOfAnotherSegment() throws Exception {
        Jobs.signIn(true);
        Intent intent = new Intent(AppConfig.getContext(), AddCallsActivity.class).putExtra("PageTitle", "Add Call");
        AddCallsActivity add = form(Jobs.open(intent));
        // Saving an empty form marks the price field and shows a toast asking for a value.
        save(add);
        assertNotNull(((EditText) add.findViewById(R.id.edt_initiatingPrice)).getError());
        assertTrue(toast("Select a value"));

        refresh(add);
        select(add, R.id.sp_actions, 1);
        select(add, R.id.sp_segments, 1);
        type(add, R.id.edt_initiatingPrice, "2500");
        type(add, R.id.edt_t1, "2530");
        type(add, R.id.edt_t2, "2560");
        type(add, R.id.edt_sl, "2470");
        save(add);
        // With prices filled but no script picked, the save is refused with the script message.
        assertTrue(toast(add.getString(R.string.str_script_validation)));

        // A script picked in one segment is dropped when the segment changes: the save asks for a script again.
        pickScript(add, "REL");
        select(add, R.id.sp_segments, 3);
        ShadowToast.reset();
        save(add);
        assertTrue(toast(add.getString(R.string.str_script_validation)));
        // None of the refused saves stored a call.
        assertNull(StubServer.row("Calls", "CallID", "18"));
    }

    @Test
    public void adminRefreshesScriptsIntoTheLocalDatabase() throws Exception {
        Jobs.signIn(true);
        // Renames script 3 on the server; only refresh brings the new name into the local database
        // the suggestions read from.
        StubServer.put("CallScripts", "ScriptID", "3", "ScriptName", "\"INFOSYS\"");
        AddCallsActivity add = form(Jobs.open(new Intent(AppConfig.getContext(), AddCallsActivity.class)));
        AutoCompleteTextView box = add.findViewById(R.id.tvAutoCompleteScript);
        refresh(add);
        select(add, R.id.sp_segments, 1);
        assertTrue(Jobs.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() == 9));
        // Segment 1 now offers 9 scripts, and the fourth one shows the renamed script.
        assertEquals("INFOSYS", box.getAdapter().getItem(3).toString());
    }

    @Test
    public void adminEditsACurrentCall() throws Exception {
        Jobs.signIn(true);
        ActivityController<CallsDetailActivity> screen = segment(1, "Equity");
        // Menu item 0 on a current call opens the edit form.
        menu(loaded(screen.get(), R.id.current_calls_recycler, 10), 0, 0);
        AddCallsActivity edit = form(next(screen, AddCallsActivity.class));
        // The form is prefilled from the call: action position 2, segment position 1 and price
        // 640.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.sp_actions)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) edit.findViewById(R.id.sp_segments)).getSelectedItemPosition());
        assertEquals("640", ((EditText) edit.findViewById(R.id.edt_initiatingPrice)).getText().toString());
        // Another segment shows none of its scripts as picked; the call's own segment picks its script again.
        AutoCompleteTextView box = edit.findViewById(R.id.tvAutoCompleteScript);
        refresh(edit);
        select(edit, R.id.sp_segments, 2);
        assertTrue(Jobs.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() == 3));
        assertEquals("", box.getText().toString());
        select(edit, R.id.sp_segments, 1);
        assertTrue(Jobs.waitFor(() -> "SBIN".equals(box.getText().toString())));
        type(edit, R.id.edt_t1, "628");
        save(edit);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());

        screen.resume();
        RecyclerView current = loaded(screen.get(), R.id.current_calls_recycler, 10);
        assertTrue(Jobs.waitFor(() -> Jobs.texts(row(current, 0)).contains("628")));
        String stored = StubServer.row("Calls", "CallID", "15");
        // T1 is stored as the string "628", and the script stays ScriptID 6.
        assertTrue(stored, stored.contains("\"T1\":\"628\"") && stored.contains("\"ScriptID\":6"));
    }

    @Test
    public void adminRecordsAPartialBookAndTheCallMovesToPast() throws Exception {
        Jobs.signIn(true);
        ActivityController<CallsDetailActivity> screen = segment(1, "Equity");
        // Menu item 1 opens the outcome screen for the call.
        menu(loaded(screen.get(), R.id.current_calls_recycler, 10), 0, 1);
        UpdateCallActivity update = next(screen, UpdateCallActivity.class);
        assertTrue(Jobs.texts(update.findViewById(R.id.rg_options).getRootView()).contains("SBIN\n"));
        update.findViewById(R.id.radio_partialBook).performClick();
        update.findViewById(R.id.btn_update_call).performClick();
        assertEquals("Please enter value...", ((EditText) update.findViewById(R.id.edt_partialBook_value)).getError());
        type(update, R.id.edt_partialBook_value, "636");
        update.findViewById(R.id.btn_update_call).performClick();
        // Cancelling the confirmation leaves the value field editable.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(update.findViewById(R.id.edt_partialBook_value).isEnabled());
        update.findViewById(R.id.btn_update_call).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Jobs.waitFor(() -> "Call status updated successfully.".equals(message())));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(update.isFinishing());

        screen.resume();
        RecyclerView current = loaded(screen.get(), R.id.current_calls_recycler, 10);
        // SBIN has left the current list, ICICIBANK now leads it, and the past list grows to 3.
        assertTrue(Jobs.texts(row(current, 0)).startsWith("ICICIBANK\n"));
        RecyclerView past = loaded(screen.get(), R.id.past_calls_recycler, 3);
        String moved = Jobs.texts(row(past, 0));
        // The moved call shows its partial booking at 636.
        assertTrue(moved, moved.startsWith("SBIN\n") && moved.contains("Partial profit booked at 636"));
    }

    @Test
    public void adminHidesCallsFromTheCurrentAndPastLists() {
        Jobs.signIn(true);
        ActivityController<CallsDetailActivity> screen = segment(1, "Equity");
        RecyclerView current = loaded(screen.get(), R.id.current_calls_recycler, 10);
        // Menu item 2 on a current call hides it; the hide goes ahead on the dialog's negative
        // button.
        menu(current, 0, 2);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Jobs.waitFor(() -> "Call hidden successfully.".equals(message())));
        click(DialogInterface.BUTTON_POSITIVE);
        // The list still shows 10 rows after the hide, now led by ICICIBANK.
        assertTrue(Jobs.waitFor(() -> count(current) == 10 && Jobs.texts(row(current, 0)).startsWith("ICICIBANK\n")));

        RecyclerView past = loaded(screen.get(), R.id.past_calls_recycler, 2);
        // On the past list, the hide action is menu item 0.
        menu(past, 0, 0);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Jobs.waitFor(() -> "Call hidden successfully.".equals(message())));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Jobs.waitFor(() -> count(past) == 1));
    }

    @Test
    public void callDetailsFromAPushShowTheCallAndBackGoesHome() throws Exception {
        Jobs.signIn(false);
        Intent push = new Intent(AppConfig.getContext(), CallsDetailsNotificationActivity.class)
                .putExtra("call_id", 16).putExtra("IsFromPush", true);
        CallsDetailsNotificationActivity details = Jobs.open(push);
        assertTrue(Jobs.waitFor(() -> details.findViewById(R.id.linear_call).getVisibility() == View.VISIBLE));
        String shown = Jobs.texts(details.findViewById(R.id.linear_call));
        assertTrue(shown, shown.contains("NIFTY\n") && shown.contains("Buy\n") && shown.contains("21500\n") && shown.contains("120\n"));
        details.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), Jobs.next(details).getComponent().getClassName());

        // The same push intent with an unknown id shows the not-available text.
        CallsDetailsNotificationActivity unknown = Jobs.open(push.putExtra("call_id", 999));
        TextView message = unknown.findViewById(R.id.tvNoCallDetails);
        assertTrue(Jobs.waitFor(() -> "This call is not available.".equals(message.getText().toString())));
    }

    @Test
    public void adminListsAllCallsPagedFromTheDashboardMenu() throws Exception {
        Jobs.signIn(true);
        ActivityController<DashboardActivity> home = Robolectric.buildActivity(DashboardActivity.class).setup();
        shadowOf(home.get()).clickMenuItem(R.id.action_calls_list);
        CallsListActivity all = next(home, CallsListActivity.class);
        RecyclerView list = loaded(all, R.id.allCalls_recycler, 10);
        // The all-calls list starts with GOLD.
        assertTrue(Jobs.texts(row(list, 0)).startsWith("GOLD\n"));
        List<Integer> inserted = inserted(list);
        scrollToEnd(list);
        assertTrue(Jobs.waitFor(() -> count(list) == 17));
        // Page two adds 7 rows at position 10, 17 rows in all.
        assertEquals(Arrays.asList(10, 7), inserted);
        // The list moves on to the first added row, at its foot.
        settle();
        // After loading, the list moves so the first added row, position 10, is the last visible
        // one.
        assertEquals(10, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        // A customer is refused the list: the loader gives way to the server's message.
        Jobs.signIn(false);
        CallsListActivity refused = Jobs.open(new Intent(AppConfig.getContext(), CallsListActivity.class));
        assertTrue(toast("Only an admin can do this."));
        // A customer sees the server's refusal as a toast, and the loader is hidden.
        assertEquals(View.GONE, refused.findViewById(R.id.layout_loader).getVisibility());
    }
}
