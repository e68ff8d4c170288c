/*
 * Drives the news screens end to end in Robolectric against a StubServer reset before each test:
 * an admin posts news from PostNewsActivity with a photo served by a fake media provider, and a
 * customer reads the feed, the report list, news details and report details. Each test signs in,
 * opens a screen, acts on its views, and then checks both the text shown and the rows the stub
 * server stored. ResearchTest reuses the static helpers list and inserts. list and postScreen
 * block until asynchronous loading has filled the views. inserts must be called before the scroll
 * whose insert it records.
 */
package com.dratelio.news;

import static com.dratelio.Jobs.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.NewsDetailsActivity;
import com.dratelio.activities.NewsFeedActivity;
import com.dratelio.activities.PostNewsActivity;
import com.dratelio.activities.ReportDetailsActivity;
import com.dratelio.activities.ReportListActivity;
import com.dratelio.activities.SelectPlanListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** News and reports: the admin posts, the customer reads the feed, the details and the reports. */
@RunWith(AppTestRunner.class)
public class NewsTest {

    /** The gallery's media provider: one picture, and a place for a picture saved to it. */
    public static class Photos extends ContentProvider {
        /**
         * Read by query and openFile. It is set directly by a test, or by call when the app asks
         * the provider for it. Being static, every provider instance Robolectric creates sees the
         * same value.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI and selection and returns one row with only the DATA column, holding
         * path. Any lookup of a picked image therefore resolves to that file, and a null path
         * gives a null cell.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * Every URI reports as a PNG image.
         */
        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "8");
        }

        /** The media scan of the file a camera is to write: the picture's path is kept. */
        public Bundle call(String method, String arg, Bundle extras) {
            // Neither the method name nor the extras are checked; any call replaces path.
            path = arg;
            return new Bundle();
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens path plus ".saved" rather than path itself, so a stream written through this
            // URI lands in a separate file and the picture at path keeps its copied content.
            // parseMode turns strings such as "r" or "w" into descriptor flags, and read mode on a
            // missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(path + ".saved"), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Nothing is deleted; zero rows are reported.
         */
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        /**
         * Nothing is updated; zero rows are reported.
         */
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Runs before every test, so rows that a test adds, puts or posts do not carry over into
        // the next one. The counts and titles asserted below assume the stub's starting data.
        Jobs.server();
        StubServer.reset();
    }

    /**
     * A partial match is enough, because this checks whether text occurs anywhere in what
     * Jobs.shown collects from the screen.
     */
    static boolean showing(Activity screen, String text) {
        return Jobs.shown(screen).contains(text);
    }

    /**
     * Reads the texts of the latest dialog's whole window, starting from its decor view rather
     * than from one content view.
     */
    static String dialog() {
        return Jobs.texts(Jobs.dialog().getWindow().getDecorView());
    }

    static PostNewsActivity postScreen() throws Exception {
        // true signs in as the admin who may post; the customer tests pass false.
        Jobs.signIn(true);
        PostNewsActivity post = Jobs.drawer(1);
        LinearLayout boxes = post.findViewById(R.id.linearCbContainer);
        // The four audience check boxes appear only after loading. Tests later click some of them
        // by the numeric ids 1, 3 and 4.
        assertTrue(Jobs.waitFor(() -> boxes.getChildCount() == 4));
        return post;
    }

    static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Waits until an adapter is set and at least one row is laid out, so callers can read rows
        // straight away. A list that stays empty never passes, and the assertion fails.
        assertTrue(Jobs.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return list;
    }

    /** The start and count of the last rows the list's adapter tells the list were inserted. */
    static int[] inserts(RecyclerView list) {
        // told[0] holds the start and told[1] the count. Both stay 0 if nothing is inserted.
        int[] told = new int[2];
        // Only onItemRangeInserted is overridden, so a full notifyDataSetChanged leaves told
        // unchanged. Ten rows followed by a load of five more records {10, 5}.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] = start;
                told[1] = count;
            }
        });
        // Returned before any insert happens; the caller reads it after it has triggered the load
        // and waited for it.
        return told;
    }

    @Test
    public void adminPostsNewsWithAPhotoToAGroupAndSeesItInTheFeed() throws Exception {
        PostNewsActivity post = postScreen();
        String boxes = Jobs.texts(post.findViewById(R.id.linearCbContainer));
        // Each of the four boxes shows its label with a count taken from the stub data.
        assertTrue(boxes, boxes.contains("All customers (1) \nPlan holders (1) \nGroups (1) \nReports (1) "));
        type(post, R.id.edtNotificationNews, "Budget day: markets rally\nBanks lead the gains.");
        // Box 3 is the group audience. Clicking it opens a group picker dialog in addition to
        // ticking the box.
        post.findViewById(3).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView groups = picker.findViewById(R.id.recycler_plan_list);
        // Three rows: an all-groups entry plus each group the stub holds.
        assertTrue(Jobs.waitFor(() -> groups.getChildCount() == 3));
        assertEquals("All groups (1) \nEquity traders (1) \nCommodity traders (0) \n", Jobs.texts(groups));
        // Picks the second row, Equity traders, whose id 1 is asserted in GroupList below.
        groups.getChildAt(1).performClick();
        picker.findViewById(R.id.btn_done).performClick();
        // Box 3 is still checked after Done because a group was chosen.
        assertTrue(((CheckBox) post.findViewById(3)).isChecked());

        // A temporary copy of the stub image is used, so the provider's path points at a real file
        // that this test owns.
        File photo = File.createTempFile("photo", ".png");
        Files.copy(Paths.get("stubs/server/files/news1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri picked = Uri.parse("content://photos.test/7");
        Photos.path = photo.getPath();
        // Registers Photos under the authority photos.test, which matches picked, so the app's
        // lookup of the picked URI reaches Photos.query.
        Robolectric.setupContentProvider(Photos.class, "photos.test");
        post.findViewById(R.id.iv_post_news).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the choice list starts the request treated here as the gallery pick; the
        // next test uses position 0 for the camera.
        choice.getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
        // Answers that same request intent, so the activity receives RESULT_OK with the picked URI
        // as its data.
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        post.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialog().contains("Your news has been posted."));
        String row = StubServer.row("News", "Title", "Budget day: markets rally");
        // The stored row must record post type 3, group id 1 and an uploaded file path, which
        // shows that the photo was sent with the post.
        assertTrue(row, row.contains("\"PostTypes\":[3]") && row.contains("\"GroupList\":[1]") && row.contains("/uploads/"));

        // Confirming the success dialog starts the next screen, which is opened here as the
        // Dashboard.
        Jobs.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DashboardActivity home = Jobs.open(Jobs.next(post));
        ((ViewPager) home.findViewById(R.id.dashboard_viewpager)).setCurrentItem(3);
        // After the pager moves to page 3, the new post must appear there.
        assertTrue(Jobs.waitFor(() -> showing(home, "Budget day: markets rally")));
    }

    @Test
    public void aPhotoTakenWhileThePostScreenIsRecreatedIsPosted() throws Exception {
        Jobs.signIn(true);
        // "media" is the MediaStore authority, so the app's media calls reach Photos. The call it
        // makes for the camera file sets Photos.path.
        Robolectric.setupContentProvider(Photos.class, "media");
        // Built with a controller instead of Jobs so that it can be recreated before the camera
        // result arrives.
        ActivityController<PostNewsActivity> screen = Robolectric.buildActivity(PostNewsActivity.class).setup();
        screen.get().findViewById(R.id.iv_post_news).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // Writes the picture to the path the app registered through call, as a camera would.
        Files.copy(Paths.get("stubs/server/files/news1.png"), Paths.get(Photos.path), StandardCopyOption.REPLACE_EXISTING);
        // recreate destroys the activity and builds a new one from the saved state. The result
        // then goes to the new instance, which must still know the photo path.
        PostNewsActivity post = screen.recreate().get();
        // The camera answers RESULT_OK with an empty intent, so the picture can only be found
        // through the path kept across recreation.
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, new Intent());
        LinearLayout boxes = post.findViewById(R.id.linearCbContainer);
        assertTrue(Jobs.waitFor(() -> boxes.getChildCount() == 4));
        type(post, R.id.edtNotificationNews, "Snapshot from the trading floor");
        // Box 1 is the audience for this post.
        post.findViewById(1).performClick();
        post.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialog().contains("Your news has been posted."));
        assertTrue(StubServer.row("News", "Title", "Snapshot from the trading floor").contains("/uploads/"));
    }

    @Test
    public void aRecycledFeedRowKeepsNoLinkOrImageOfItsLastItem() throws Exception {
        Jobs.signIn(false);
        RecyclerView list = list(Jobs.drawer(2), R.id.newsfeed_recycler);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        // A single holder is bound to different rows in turn, as the list does when it recycles a
        // row view.
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0); // a link and no image
        rows.bindViewHolder(row, 1); // an image and no link
        // Binding row 1 must hide the link left over from row 0.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvWebsiteLink).getVisibility());
        rows.bindViewHolder(row, 0);
        ImageView image = row.itemView.findViewById(R.id.ivNewsfeedImage);
        // Binding row 0 again must restore the default header image instead of keeping row 1's
        // picture.
        assertEquals(R.mipmap.header_default_img, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void postingRefusesABadBlogUrlAndANoAudiencePostAndReportsGoToTheReportList() throws Exception {
        PostNewsActivity post = postScreen();
        type(post, R.id.edtNotificationNews, "Weekly wrap: metals shine");
        type(post, R.id.edt_blog_url, "not a url");
        post.findViewById(R.id.btn_submit).performClick();
        // A value with no scheme or host is refused with the err_wrong_blog_url toast.
        assertEquals(post.getString(R.string.err_wrong_blog_url), ShadowToast.getTextOfLatestToast());
        // With this value, submit gets past the URL check and stops at the audience check instead.
        type(post, R.id.edt_blog_url, "blog.dratelio.example/weekly");
        post.findViewById(R.id.btn_submit).performClick();
        assertTrue(Jobs.toast("Please choose who receives this news."));
        // Neither refused submit stored a row.
        assertNull(StubServer.row("News", "Title", "Weekly wrap: metals shine"));
        // Box 4 is the report audience, so this post is stored as a report.
        post.findViewById(4).performClick();
        post.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialog().contains("Your report has been posted."));

        // A customer sees the report in the report list but not in the news feed.
        Jobs.signIn(false);
        ReportListActivity reports = Jobs.drawer(1);
        list(reports, R.id.rv_reports);
        assertTrue(Jobs.shown(reports).contains("Weekly wrap: metals shine"));
        NewsFeedActivity feed = Jobs.drawer(2);
        list(feed, R.id.newsfeed_recycler);
        assertFalse(Jobs.shown(feed).contains("Weekly wrap"));
    }

    /**
     * Native graphics mode measures text for real, which the long title set below needs in order
     * to overflow and show View more.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customerReadsTheFeedAndItsRowsOpenDetailsPlansShareAndLinks() throws Exception {
        // put takes the new value as raw JSON, hence the quotes around the text. The longer title
        // is applied to news 1.
        StubServer.put("News", "ID", "1", "Title", "\"Markets open higher on strong global cues as banking, IT and auto stocks lead the early gains while the rupee holds steady against the dollar in early trade\"");
        Jobs.signIn(false);
        NewsFeedActivity feed = Jobs.drawer(2);
        RecyclerView list = list(feed, R.id.newsfeed_recycler);
        String text = Jobs.shown(feed);
        // The asserted text shows the date before the title for this link row, and after the title
        // for the premium row below.
        assertTrue(text, text.contains("04 Jan 2024 11:00 AM\nRBI policy: what it means for borrowers - read more on the blog"));
        assertTrue(text, text.contains("Premium: sector rotation outlook for the quarter\n03 Jan 2024 10:30 AM"));
        assertFalse(text, text.contains("Commodity desk") || text.contains("Weekly market report"));

        View link = list.getLayoutManager().findViewByPosition(0);
        link.findViewById(R.id.tvWebsiteLink).performClick();
        // Tapping the link starts an intent whose data is the full http URL.
        assertEquals("http://blog.dratelio.example/rbi-policy", Jobs.next(feed).getDataString());
        View premium = list.getLayoutManager().findViewByPosition(1);
        premium.findViewById(R.id.btn_buy_now).performClick();
        assertEquals(SelectPlanListActivity.class.getName(), Jobs.next(feed).getComponent().getClassName());
        premium.findViewById(R.id.ivShareNews).performClick();
        // The share tap starts a chooser, and the actual send intent travels in its EXTRA_INTENT.
        Intent share = Jobs.next(feed).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Premium: sector rotation outlook for the quarter\nTo read more download our app"));
        // Row 2 is news 1, as the news_id asserted below shows. Its View more link turns visible
        // only once its long title has been laid out.
        list.scrollToPosition(2);
        assertTrue(Jobs.waitFor(() -> list.getLayoutManager().findViewByPosition(2) != null
                && list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tvViewMore).getVisibility() == View.VISIBLE));
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tvViewMore).performClick();
        Intent more = Jobs.next(feed);
        assertEquals(NewsDetailsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("news_id", 0));

        StubServer.add("News", "{\"ID\":9,\"Title\":\"Fresh: IPO calendar\",\"Description\":\"Fresh: IPO calendar\",\"CreatedDate\":\"07 Jan 2024 08:00 AM\",\"PostTypes\":[1],\"IsReport\":false}");
        SwipeRefreshLayout pull = feed.findViewById(R.id.newsfeed_swipeContainer);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and invoked the way a pull would invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Passes once the item added after the first load appears and the refresh spinner has
        // stopped.
        assertTrue(Jobs.waitFor(() -> showing(feed, "Fresh: IPO calendar") && !pull.isRefreshing()));
    }

    @Test
    public void feedLoadsTheNextPageOnScrollAndAnEmptyFeedSaysSo() throws Exception {
        // Adds twelve items, ids 10 to 21, on top of the stub's own news.
        for (int i = 10; i < 22; i++) {
            StubServer.add("News", "{\"ID\":" + i + ",\"Title\":\"Item " + i + "\",\"Description\":\"Item " + i + "\",\"CreatedDate\":\"\",\"PostTypes\":[1],\"IsReport\":false}");
        }
        Jobs.signIn(false);
        NewsFeedActivity feed = Jobs.drawer(2);
        RecyclerView list = list(feed, R.id.newsfeed_recycler);
        // The first page holds 10 items.
        assertEquals(10, list.getAdapter().getItemCount());
        // Registered before the scroll, so only the page that the scroll loads is recorded.
        int[] told = inserts(list);
        list.scrollToPosition(9);
        // Reaching row 9 loads the next page: 5 rows inserted at position 10, for 15 in all.
        assertTrue(Jobs.waitFor(() -> list.getAdapter().getItemCount() == 15));
        assertArrayEquals(new int[]{10, 5}, told);
        list.scrollToPosition(14);
        // A later row holds the stub's own news item with the "Markets open higher" title.
        assertTrue(Jobs.waitFor(() -> showing(feed, "Markets open higher")));

        // Marks every news item whose IsReport is false as a report, so the feed has nothing left
        // to show.
        StubServer.put("News", "IsReport", "false", "IsReport", "true");
        NewsFeedActivity empty = Jobs.drawer(2);
        assertTrue(Jobs.waitFor(() -> showing(empty, "No news yet")));
    }

    @Test
    public void newsDetailsShowAPaidItemAndBackFromAPushGoesHome() throws Exception {
        Jobs.signIn(false);
        // Opened as a push would open it: news_id 2 with IsFromPush set to true.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class);
        push.putExtra("news_id", 2);
        push.putExtra("IsFromPush", true);
        NewsDetailsActivity details = Jobs.open(push);
        // Buy now appears because item 2 is a paid item.
        assertTrue(Jobs.waitFor(() -> showing(details, "Buy now")));
        String text = Jobs.shown(details);
        assertTrue(text, text.contains("News Details\n"));
        assertTrue(text, text.contains("Premium: sector rotation outlook for the quarter\n03 Jan 2024 10:30 AM\n"
                + "Premium: sector rotation outlook for the quarter\nOur analysts expect metals and energy to outperform."));
        details.findViewById(R.id.btn_buy_now).performClick();
        assertEquals(SelectPlanListActivity.class.getName(), Jobs.next(details).getComponent().getClassName());
        // Back on a screen opened from a push starts the Dashboard and finishes this screen.
        details.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), Jobs.next(details).getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void newsDetailsRefuseAnItemForAnotherGroup() throws Exception {
        Jobs.signIn(false);
        // Item 5 must be refused with a not-available message instead of being shown.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("news_id", 5);
        NewsDetailsActivity details = Jobs.open(open);
        assertTrue(Jobs.waitFor(() -> showing(details, "This news item is not available.")));
    }

    @Test
    public void customerOpensAReportFromTheReportList() throws Exception {
        Jobs.signIn(false);
        ReportListActivity reports = Jobs.drawer(1);
        RecyclerView list = list(reports, R.id.rv_reports);
        // The stub data holds exactly one report for this customer.
        assertEquals(1, list.getAdapter().getItemCount());
        // The title view is the tap target that opens the report.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvNewsFeedTitle).performClick();
        Intent next = Jobs.next(reports);
        assertEquals(ReportDetailsActivity.class.getName(), next.getComponent().getClassName());
        ReportDetailsActivity report = Jobs.open(next);
        // card_details turns visible once the report has loaded, so its text is read only after
        // that.
        assertTrue(Jobs.waitFor(() -> report.findViewById(R.id.card_details).getVisibility() == View.VISIBLE));
        String text = Jobs.shown(report);
        assertTrue(text, text.contains("Report Details\nWeekly market report: indices end flat\n05 Jan 2024 06:00 PM\n"
                + "Weekly market report: indices end flat\nBreadth stayed positive through the week."));
    }
}
