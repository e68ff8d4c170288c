/*
 * Robolectric tests drive the admin's chat list and conversation screens against a stub server,
 * with both sides of each exchange taking part. setUp signs in the customer and then the admin,
 * keeping each token, so screens run as the admin while post() can still act for the customer.
 * Every activity built through start() is recorded so tearDown can close it. Assertions read what
 * the screens show (laid-out list rows, adapter-drawn bubbles) together with the log lines the app
 * writes for request URLs and poll ticks. The stored messages are also read back from the server.
 */
package com.dratelio.chat;

import static com.dratelio.Jobs.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.ChatDetailsActivity;
import com.dratelio.activities.ChatListActivity;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.SplashActivity;
import com.dratelio.database.Database;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Chat: the admin's contact list (from the Dashboard menu) and a conversation with the seed's customer. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    /**
     * Read right after the customer signs in, before the admin sign-in overwrites the shared
     * "Token" preference; post() uses it to speak as the customer.
     */
    private String customerToken;
    /**
     * Token of the session left signed in, used by stored() to read a conversation from the
     * admin's side.
     */
    private String adminToken;
    /**
     * Every controller built through start(), plus the one the paging test builds itself, so
     * tearDown can close each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Order matters: the server is started and reset before any sign-in. The admin signs in
        // last, so the app's own session is the admin's.
        Jobs.server();
        StubServer.reset();
        Jobs.signIn(false);
        customerToken = AppConfig.preferenceGetString("Token", "");
        Jobs.signIn(true);
        adminToken = AppConfig.preferenceGetString("Token", "");
        // A Database is opened, closed and createDatabase is called on it before any screen opens,
        // so the local store the mute test reads is in place.
        Database db = new Database(AppConfig.getContext());
        db.close();
        db.createDatabase();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // Activities built with setup() are resumed, so they are walked back through pause,
            // stop and destroy in lifecycle order.
            c.pause().stop().destroy();
        }
    }

    /** Posts a request as another device would (JSON envelope) and returns the reply. */
    private static JsonObject post(String route, String data, String token) throws Exception {
        // Plain http straight to the stub host, bypassing the app's request code; assertHttps
        // checks the app's own calls separately.
        HttpURLConnection c = (HttpURLConnection) new URL("http://chat-api.example/AdvisoryApp/public/index.php/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        // The data string is parsed, so it nests as a JSON object under "Data" rather than as a
        // quoted string.
        body.add("Data", new JsonParser().parse(data));
        body.addProperty("Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The reply must be a JSON object; anything else makes getAsJsonObject throw and fails the
        // test.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void signUpCustomer(String first, String mobile) throws Exception {
        // The JSON is built by concatenation, so first and mobile must not contain quotes. Sign-up
        // is posted with an empty token.
        post("signup", "{\"FirstName\":\"" + first + "\",\"LastName\":\"Test\",\"Mobile\":\"" + mobile + "\",\"Password\":\"secret1\"}", "");
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; the controller is kept so tearDown can close the
        // activity.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void frames() {
        // Advances the main looper's clock by 100 ms, running every task posted for that window,
        // such as layout passes and delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Texts of the rows the list shows. */
    private static List<String> rows(RecyclerView rv) {
        // Only laid-out children are read, so rows scrolled off screen are missing; the frames
        // call first lets the RecyclerView lay out pending changes.
        frames();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(Jobs.texts(rv.getChildAt(i)));
        }
        return out;
    }

    /** The chat bubbles as the list's adapter draws them. */
    private static List<View> bubbles(ListView lv) {
        List<View> out = new ArrayList<>();
        // getView with a null convertView inflates every position, on screen or not. A list with
        // no adapter yields an empty list.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }

    private static String last(ListView lv) {
        List<View> all = bubbles(lv);
        // An empty string, not an exception, when no bubble exists, so contains and startsWith
        // checks simply fail.
        return all.isEmpty() ? "" : Jobs.texts(all.get(all.size() - 1));
    }

    /** Asserts that the app asked for this route, and only over https (HTTPWebRequest logs each JSON request's URL). */
    private static void assertHttps(String route) {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HTTPWebRequest")) {
            if (item.msg.startsWith("URL:-") && item.msg.endsWith(route)) {
                urls.add(item.msg.substring(5));
            }
        }
        // Fails both when no request for the route was logged and when any logged URL is not
        // https; the message lists the URLs found.
        assertTrue(urls.toString(), !urls.isEmpty() && urls.stream().allMatch(u -> u.startsWith("https://")));
    }

    /** How often the conversation's poll timer has fired. */
    private static int ticks() {
        // Counts log lines exactly equal to "Timer task running", so callers compare counts before
        // and after waiting.
        return (int) ShadowLog.getLogsForTag("ChatDetailsActivity").stream().filter(i -> i.msg.equals("Timer task running")).count();
    }

    /** The messages the server holds between the admin and this user, oldest first. */
    private String stored(int userId) throws Exception {
        List<String> stored = new ArrayList<>();
        // Read with the admin token, so userId is the other party. The result is the List's
        // toString, e.g. "[First, Second]".
        JsonObject reply = post("mobileuser/viewchat", "{\"ToUserID\":" + userId + ",\"TimeStamp\":\"\"}", adminToken);
        for (JsonElement m : reply.getAsJsonObject("Data").getAsJsonArray("ChatList")) {
            stored.add(m.getAsJsonObject().get("Message").getAsString());
        }
        return stored.toString();
    }

    private static Menu menu(Activity screen) {
        frames();
        // The frames call comes first so the toolbar's menu is inflated before it is read.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    private ChatListActivity chatList() {
        return start(ChatListActivity.class, new Intent(AppConfig.getContext(), ChatListActivity.class));
    }

    private ChatDetailsActivity chatWithCustomer() {
        Intent intent = new Intent(AppConfig.getContext(), ChatDetailsActivity.class);
        // The conversation screen reads the other party's ID and display name from these extras;
        // the image URL is passed as an explicit null.
        intent.putExtra("ToUserID", 2);
        intent.putExtra("UserName", "Ravi Kumar");
        intent.putExtra("UserImageUrl", (String) null);
        ChatDetailsActivity chat = start(ChatDetailsActivity.class, intent);
        ListView lv = chat.findViewById(R.id.lvChat);
        // Waits for the two seeded messages, so every conversation test starts from exactly two
        // bubbles.
        assertTrue(Jobs.waitFor(() -> bubbles(lv).size() == 2));
        return chat;
    }

    private static void send(ChatDetailsActivity chat, String text) {
        // Types into the message field, then clicks send, as a user would.
        Jobs.type(chat, R.id.edSelectMessage, text);
        chat.findViewById(R.id.ivSendMessage).performClick();
    }

    @Test
    public void adminOpensChatsFromTheDashboardAndTapsAContact() throws Exception {
        // The 1100 ms idle lets the splash's delayed hand-off fire. Since setUp left the admin
        // signed in, it leads to the Dashboard.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        DashboardActivity home = Jobs.open(Jobs.next(splash));
        MenuItem chats = menu(home).findItem(R.id.action_chat_list);
        // The chat list entry is shown to the admin; HomeTest checks it is hidden for a customer.
        assertTrue(chats.isVisible());
        menu(home).performIdentifierAction(R.id.action_chat_list, 0);
        // The intent the menu action started is launched through start(), so tearDown closes that
        // screen too.
        Intent next = Jobs.next(home);
        ChatListActivity list = start(ChatListActivity.class, next);
        RecyclerView rv = list.findViewById(R.id.chat_recycler);
        // Only the seeded customer exists, so one row, carrying the name, last message, date and
        // plan status.
        assertTrue(Jobs.waitFor(() -> count(rv) == 1));
        String row = rows(rv).get(0);
        assertTrue(row, row.contains("Ravi Kumar") && row.contains("Yes, hold it with the stop loss.")
                && row.contains("17 Dec 2024") && row.contains("All in One (expired)"));

        Jobs.tap(rv, rv.getChildAt(0));
        Intent chat = Jobs.next(list);
        assertEquals(ChatDetailsActivity.class.getName(), chat.getComponent().getClassName());
        // The tapped row hands the conversation the contact's ID 2 and name.
        assertEquals(2, chat.getIntExtra("ToUserID", 0));
        assertEquals("Ravi Kumar", chat.getStringExtra("UserName"));
    }

    @Test
    public void searchFiltersByNameAndClosingItShowsAllAgain() throws Exception {
        // Meena becomes the second contact, hence the wait for two rows.
        signUpCustomer("Meena", "9000000101");
        ChatListActivity list = chatList();
        RecyclerView rv = list.findViewById(R.id.chat_recycler);
        assertTrue(Jobs.waitFor(() -> count(rv) == 2));
        MenuItem search = menu(list).findItem(R.id.action_search);
        search.expandActionView();
        SearchView field = (SearchView) search.getActionView();

        // The lowercase query must still find "Meena Test". setQuery with true submits it.
        field.setQuery("meena", true);
        assertTrue(Jobs.waitFor(() -> count(rv) == 1));
        assertTrue(rows(rv).get(0).contains("Meena Test"));

        field.setQuery("nobody", true);
        // A query with no match toasts and hides the list rather than showing it empty.
        assertTrue(Jobs.toast("No users found."));
        assertEquals(View.GONE, rv.getVisibility());

        // Collapsing the search restores the full list of two.
        search.collapseActionView();
        assertTrue(Jobs.waitFor(() -> count(rv) == 2 && rv.getVisibility() == View.VISIBLE));
        assertHttps("userlistchat");
    }

    @Test
    public void scrollingLoadsTheNextPageAlsoAfterTheListReloads() throws Exception {
        // Eleven sign-ups plus the seeded customer make 12 contacts. Names run CustomerA to
        // CustomerK ('A' + 10 = 'K'). Mobiles run "9000000210" to "9000000220", so all are
        // distinct.
        for (int i = 0; i < 11; i++) {
            signUpCustomer("Customer" + (char) ('A' + i), "90000002" + (10 + i));
        }
        ActivityController<ChatListActivity> c = Robolectric.buildActivity(ChatListActivity.class).setup();
        opened.add(c);
        RecyclerView rv = c.get().findViewById(R.id.chat_recycler);
        // Round 1 runs after pause and resume, checking that paging still works once the list has
        // reloaded.
        for (int round = 0; round < 2; round++) {
            // The first page holds 10 rows, leaving 2 for the next page.
            assertTrue(Jobs.waitFor(() -> count(rv) == 10));
            List<String> inserted = new ArrayList<>();
            // A new observer on the current adapter records insert ranges; "10+2" means the two
            // extra rows were announced as one insert at position 10.
            rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    inserted.add(start + "+" + count);
                }
            });
            // Lays the list out before scrolling, then scrolls far past the end to trigger loading
            // the next page.
            frames();
            rv.scrollBy(0, 100000);
            assertTrue("round " + round, Jobs.waitFor(() -> count(rv) == 12));
            assertEquals("the shown list hears of rows 10 and 11", "[10+2]", inserted.toString());
            frames();
            // Scrolls again so the last row, CustomerK, is laid out and rows() can see it.
            rv.scrollBy(0, 100000);
            assertTrue(rows(rv).toString(), rows(rv).toString().contains("CustomerK Test"));
            // Pause and resume make the screen reload its first page, which the next round waits
            // for.
            c.pause().resume();
        }
        assertHttps("userlistchat");
    }

    @Test
    public void adminAndCustomerExchangeMessages() throws Exception {
        ChatDetailsActivity chat = chatWithCustomer();
        ListView lv = chat.findViewById(R.id.lvChat);
        // A bubble's text is the sender line, then the message; the admin's own messages are
        // labelled "Me".
        assertTrue(Jobs.texts(bubbles(lv).get(0)).contains("Ravi Kumar\nHello, is today's NIFTY call still open?"));
        assertTrue(Jobs.texts(bubbles(lv).get(1)).contains("Me\nYes, hold it with the stop loss."));

        send(chat, "Book half the profit now.");
        // The new bubble shows "Sending..." at once, and it clears when the send completes.
        assertTrue(last(lv), last(lv).contains("Book half the profit now.\nSending..."));
        assertTrue(Jobs.waitFor(() -> bubbles(lv).size() == 3 && !last(lv).contains("Sending...")));
        assertTrue(last(lv), last(lv).startsWith("Me\nBook half the profit now.\n"));

        // The customer sends to user ID 1 with its own token; the conversation's polling must pick
        // it up.
        post("mobileuser/sendchat", "{\"ToUserID\":1,\"Message\":\"Done, thanks!\"}", customerToken);
        assertTrue(Jobs.waitFor(() -> last(lv).startsWith("Ravi Kumar\nDone, thanks!")));
        // Four bubbles means the polled message was added once and nothing was duplicated.
        assertEquals(4, bubbles(lv).size());
        assertHttps("viewchat");
    }

    @Test
    public void messagesQueuedWhileSendingAreStoredAndShownOnce() throws Exception {
        ChatDetailsActivity chat = chatWithCustomer();
        ListView lv = chat.findViewById(R.id.lvChat);
        send(chat, "First");
        send(chat, "Second");
        // Both messages appear at once (2 seeded + 2), even though the second is sent while the
        // first is still in flight.
        assertEquals(4, bubbles(lv).size());
        assertTrue(Jobs.waitFor(() -> bubbles(lv).size() == 4 && !last(lv).contains("Sending...")));
        assertTrue(last(lv), last(lv).startsWith("Me\nSecond\n"));
        // Each message is stored once, in send order, and the count stays at 4 after the replies
        // arrive.
        assertEquals("[Hello, is today's NIFTY call still open?, Yes, hold it with the stop loss., First, Second]", stored(2));
        assertEquals(4, bubbles(lv).size());
    }

    @Test
    public void aFirstConversationStoresAndShowsEachMessageOnce() throws Exception {
        // Meena becomes user 3, after the seeded accounts 1 and 2, and has no messages yet.
        signUpCustomer("Meena", "9000000101");
        Intent intent = new Intent(AppConfig.getContext(), ChatDetailsActivity.class);
        intent.putExtra("ToUserID", 3);
        ChatDetailsActivity chat = start(ChatDetailsActivity.class, intent);
        ListView lv = chat.findViewById(R.id.lvChat);
        // The loader hides once the empty conversation has loaded, so sending starts from zero
        // bubbles and no "UserName" extra is passed.
        assertTrue(Jobs.waitFor(() -> chat.findViewById(R.id.layout_loader).getVisibility() == View.GONE));
        send(chat, "Welcome");
        send(chat, "Ask us anything");
        assertEquals(2, bubbles(lv).size());
        assertTrue(Jobs.waitFor(() -> bubbles(lv).size() == 2 && !last(lv).contains("Sending...")));
        assertEquals("[Welcome, Ask us anything]", stored(3));
    }

    @Test
    public void aMessageTheServerRefusesStaysQueuedAndGoesWithTheNextOne() throws Exception {
        ChatDetailsActivity chat = chatWithCustomer();
        ListView lv = chat.findViewById(R.id.lvChat);
        // Renames the customer's row to ID 20 so sends to ID 2 are refused; the next put restores
        // it.
        StubServer.put("Users", "UserID", "2", "UserID", "20"); // the customer's account is unavailable for a while
        send(chat, "First");
        assertTrue(Jobs.toast("This user is not available for chat."));
        StubServer.put("Users", "UserID", "20", "UserID", "2");
        post("mobileuser/sendchat", "{\"ToUserID\":1,\"Message\":\"Still there?\"}", customerToken);
        // The refused "First" still shows, so this poll brings the bubble count to 4.
        assertTrue(Jobs.waitFor(() -> last(lv).startsWith("Ravi Kumar\nStill there?")));
        int polls = ticks();
        // Waits for at least two more poll ticks to show that later polls add nothing.
        assertTrue(Jobs.waitFor(() -> ticks() >= polls + 2));
        assertEquals("later polls fetch nothing again", 4, bubbles(lv).size());

        send(chat, "Second");
        assertTrue(Jobs.waitFor(() -> bubbles(lv).size() == 5 && !last(lv).contains("Sending...")));
        // "First" was stored after "Still there?": it stayed queued after the refusal and was sent
        // along with "Second".
        assertEquals("[Hello, is today's NIFTY call still open?, Yes, hold it with the stop loss., Still there?, First, Second]", stored(2));
    }

    @Test
    public void aPickedImageIsSentAndShownAsAnImageBubble() throws Exception {
        ChatDetailsActivity chat = chatWithCustomer();
        ListView lv = chat.findViewById(R.id.lvChat);
        chat.findViewById(R.id.ivAttachment).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // The bytes are the start of the standard PNG signature, enough for the file to be taken
        // as an image.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // Delivers the picker's result as if the user had chosen the temp file.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(Jobs.waitFor(() -> bubbles(lv).size() == 3 && !last(lv).contains("Sending...")));
        // ChatID 3 follows the two seeded messages. The image row has an empty Message and an
        // uploaded-file URL.
        String stored = StubServer.row("Chats", "ChatID", "3");
        assertTrue(stored, stored.contains("\"Message\":\"\"") && stored.contains(StubServer.BASE + "/uploads/"));
        View bubble = bubbles(lv).get(2);
        // Image bubbles show the image container and hide the text container.
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.linearRightImageContainer).getVisibility());
        assertEquals(View.GONE, bubble.findViewById(R.id.linearRightMsgContainer).getVisibility());

        send(chat, "See the chart");
        chat.findViewById(R.id.ivAttachment).performClick();
        Intent again = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Picked while "See the chart" is still sending, so the image is queued behind it: text
        // gets ChatID 4 and the image ChatID 5.
        shadowOf(chat).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // waits behind the text
        assertTrue(Jobs.waitFor(() -> bubbles(lv).size() == 5 && !last(lv).contains("Sending...")));
        String queued = StubServer.row("Chats", "ChatID", "5");
        assertTrue(queued, queued.contains(StubServer.BASE + "/uploads/"));
    }

    @Test
    public void muteAndUnmuteAreStoredInTheLocalDatabase() {
        ChatDetailsActivity chat = chatWithCustomer();
        Menu menu = menu(chat);
        assertTrue(menu.findItem(R.id.action_unmute).isVisible());
        // The item titled "Mute" has the id action_unmute; the ids and the titles run opposite
        // ways.
        assertEquals("Mute", menu.findItem(R.id.action_unmute).getTitle().toString());
        menu.performIdentifierAction(R.id.action_unmute, 0);
        // Tapping it stores 1 in the local database; the next lines check the two items swap
        // visibility.
        assertEquals(1, new Database(chat).getMuteData(1));
        assertTrue(menu.findItem(R.id.action_mute).isVisible());
        assertFalse(menu.findItem(R.id.action_unmute).isVisible());

        menu.performIdentifierAction(R.id.action_mute, 0);
        // Tapping the other item stores 0 and brings the "Mute" item back.
        assertEquals(0, new Database(chat).getMuteData(1));
        assertTrue(menu.findItem(R.id.action_unmute).isVisible());
    }
}
