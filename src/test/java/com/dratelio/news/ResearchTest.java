/*
 * Checks the research screens: the Dashboard's analyst list (tab 1) and fundamental list (tab 2),
 * FlipDetailActivity, which pages through items by vertical drags, and the PDF and image web
 * viewers. setUp resets the stub server and signs in a customer before each test. The helpers
 * build the Dashboard on a tab, drag the flip pager, rebuild a page's view by detaching and
 * attaching its fragment, and read likes from the stub's Likes table. Opened viewers are checked
 * through the URL their WebView last loaded.
 */
package com.dratelio.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.anupcowkur.reservoir.Reservoir;
import com.dratelio.AppConfig;
import com.dratelio.AppTestRunner;
import com.dratelio.Jobs;
import com.dratelio.R;
import com.dratelio.activities.AnalystImgWebViewActivity;
import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.FlipDetailActivity;
import com.dratelio.activities.PdfViewerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Fundamental reports and analyst views on the Dashboard, their flip-through details and the viewers. */
@RunWith(AppTestRunner.class)
public class ResearchTest {
    /**
     * Base of every file URL the tests expect the app to build from a stub file name.
     */
    private static final String FILES = "https://api.example/files/";

    @Before
    public void setUp() {
        Jobs.server();
        StubServer.reset();
        // Every test runs as a customer (false).
        Jobs.signIn(false);
    }

    /** The Dashboard with one of its tabs selected, as the user taps it. */
    static DashboardActivity tab(int index) {
        // Builds a new Dashboard on every call; no earlier instance is reused.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.dashboard_tabs)).getTabAt(index).select();
        return home;
    }

    /**
     * Null when the row at that position is not laid out.
     */
    static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    static boolean liked(String type, int id) {
        // Reads the Likes row keyed by UserID 2. Null means that no like was stored.
        String like = StubServer.row("Likes", "UserID", "2");
        // The comma after the id stops ID 1 from also matching ID 10 or 12. This relies on another
        // field following ID in the stored row.
        return like != null && like.contains("\"Type\":\"" + type + "\"") && like.contains("\"ID\":" + id + ",");
    }

    /** The page the flip screen shows at this position. */
    static View page(FlipDetailActivity flip, int position) {
        ViewPager pager = flip.findViewById(R.id.pager_detailFragments);
        // A child count above position means the views up to that page exist.
        assertTrue(Jobs.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > position));
        // Each page is an android.app.Fragment, and the page's root view is returned.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** A finger drag up (way 1) or down (way -1) the flip screen, from the middle of a view on the shown page, by most of
     *  the page's height. */
    static void drag(ViewPager pager, View from, int way) {
        // at holds the pager's window position and start the view's, so x and y give the view's
        // centre in the pager's own coordinates, which dispatchTouchEvent expects.
        int[] at = new int[2];
        int[] start = new int[2];
        pager.getLocationInWindow(at);
        from.getLocationInWindow(start);
        float x = start[0] - at[0] + from.getWidth() / 2f;
        float y = start[1] - at[1] + from.getHeight() / 2f;
        // Event times start at 0 and advance 10 ms per move, giving a steady drag speed.
        long time = 0;
        pager.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 8-pixel steps while below 80% of the height. A 1000-pixel pager gets 99 moves,
        // the last at 792 pixels.
        for (float moved = 8; moved < pager.getHeight() * 0.8f; moved += 8) {
            // way 1 lowers y, a drag up toward the next page; way -1 raises it, toward the
            // previous page.
            pager.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, MotionEvent.ACTION_MOVE, x, y - way * moved, 0));
        }
        // Lifts at the full 80% distance, just beyond the last move.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, time + 10, MotionEvent.ACTION_UP, x, y - way * pager.getHeight() * 0.8f, 0));
    }

    /** The text of a page after its view is destroyed and made again while the page's fragment stays. */
    static String rebuilt(FlipDetailActivity flip, int position) {
        ViewPager pager = flip.findViewById(R.id.pager_detailFragments);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // Detach and then attach, each committed with commitNow, destroy the fragment's view and
        // create it again at once. The text read afterwards is whatever the fragment rebuilds from
        // its own state.
        flip.getFragmentManager().beginTransaction().detach(page).commitNow();
        flip.getFragmentManager().beginTransaction().attach(page).commitNow();
        return Jobs.texts(page.getView());
    }

    /**
     * type is a string resource id. Its text goes into View_Data_Type, matching the value the
     * Dashboard sends in the first test.
     */
    static FlipDetailActivity flip(int id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlipDetailActivity.class);
        intent.putExtra("ItemId", id);
        intent.putExtra("View_Data_Type", RuntimeEnvironment.getApplication().getString(type));
        return Robolectric.buildActivity(FlipDetailActivity.class, intent).setup().get();
    }

    @Test
    public void customerLikesAFundamentalReportAndOpensItsDetails() throws Exception {
        DashboardActivity home = tab(2);
        RecyclerView list = NewsTest.list(home, R.id.fundamental_reports_recycler);
        // Each row reads title, date and like count. Row 0 is item id 2, as the click below shows.
        assertEquals("Fundamental report: pharma exporters\n18 Jan 2024\n0 Likes\n", Jobs.texts(row(list, 0)));
        assertEquals("Fundamental report: cement makers\n15 Jan 2024\n1 Likes\n", Jobs.texts(row(list, 1)));
        // Liking row 1 stores a like for Fundamentals id 1 and raises its count from 1 to 2.
        row(list, 1).findViewById(R.id.layout_like).performClick();
        assertTrue(Jobs.waitFor(() -> liked("Fundamentals", 1) && Jobs.texts(row(list, 1)).contains("2 Likes")));
        row(list, 0).findViewById(R.id.layout_header).performClick();
        Intent next = Jobs.next(home);
        assertEquals(FlipDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("ItemId", 0));
        assertEquals(home.getString(R.string.gcm_Fundamental), next.getStringExtra("View_Data_Type"));
    }

    @Test
    public void fundamentalReportsComeFromTheCacheUntilARefreshIsAsked() throws Exception {
        NewsTest.list(tab(2), R.id.fundamental_reports_recycler);
        // Waits until the list has been written to the Reservoir cache under FundamentalViewCache.
        // A throw from contains counts as not yet.
        assertTrue(Jobs.waitFor(() -> {
            try {
                return Reservoir.contains("FundamentalViewCache");
            } catch (Exception e) {
                return false;
            }
        }));
        // Changes the title on the server; a load from the cache must not show the change.
        StubServer.put("Fundamentals", "FundamentalID", "2", "Title", "\"Pharma exporters (revised)\"");
        DashboardActivity cached = tab(2);
        NewsTest.list(cached, R.id.fundamental_reports_recycler);
        assertFalse(Jobs.texts(cached.findViewById(R.id.fundamental_reports_recycler)).contains("revised"));
        // Setting FundamentalRefreshView makes the next Dashboard load from the server, so the
        // revised title appears.
        AppConfig.preferencePutBoolean("FundamentalRefreshView", true);
        DashboardActivity refreshed = tab(2);
        assertTrue(Jobs.waitFor(() -> Jobs.texts(refreshed.findViewById(R.id.fundamental_reports_recycler)).contains("Pharma exporters (revised)")));
    }

    @Test
    public void customerLikesAnAnalystViewAndFlipsToItsImage() throws Exception {
        DashboardActivity home = tab(1);
        RecyclerView list = NewsTest.list(home, R.id.analyst_recycler);
        assertEquals("Analyst view: auto sector\n12 Jan 2024\n1 Likes\n", Jobs.texts(row(list, 0)));
        assertEquals("Analyst view: private banks\n10 Jan 2024\n0 Likes\n", Jobs.texts(row(list, 1)));
        row(list, 1).findViewById(R.id.layout_like).performClick();
        // Row 1 goes from 0 to 1 likes once the like is stored.
        assertTrue(Jobs.waitFor(() -> liked("Analyst", 1) && Jobs.texts(row(list, 1)).contains("1 Likes")));
        row(list, 0).findViewById(R.id.layout_header).performClick();
        FlipDetailActivity flip = Jobs.open(Jobs.next(home));
        View first = page(flip, 0);
        // The first flip page shows the tapped item's title, description, likes and Share.
        assertEquals("Analyst view: auto sector\nTwo-wheeler demand is recovering in rural markets.\n1 likes\nShare\n", Jobs.texts(first));
        first.findViewById(R.id.data_img_header).performClick();
        Intent image = Jobs.next(flip);
        assertEquals(AnalystImgWebViewActivity.class.getName(), image.getComponent().getClassName());
        // The image URL is FILES plus the stub file name. It is passed as PDf even though it is an
        // image.
        assertEquals(FILES + "analyst2.png", image.getStringExtra("PDf"));
        assertEquals("Analyst view: auto sector", image.getStringExtra("PageTitle"));
        ViewPager pager = flip.findViewById(R.id.pager_detailFragments);
        // A drag up from the header moves the pager to page 1.
        drag(pager, first.findViewById(R.id.data_tv_header), 1);
        assertTrue(Jobs.waitFor(() -> pager.getCurrentItem() == 1));
        page(flip, 1).findViewById(R.id.data_img_header).performClick(); // a view with no image opens nothing
        assertNull(shadowOf(flip).getNextStartedActivity());
        // Rebuilding page 1's view keeps that page's own item.
        assertTrue(rebuilt(flip, 1).startsWith("Analyst view: private banks\nCredit growth stays strong"));
    }

    @Test
    public void flipsThroughFundamentalReportsToLikeShareAndOpenTheirImageAndPdf() throws Exception {
        // Opens the flip screen directly at fundamental id 2, without going through the Dashboard.
        FlipDetailActivity flip = flip(2, R.string.gcm_Fundamental);
        View first = page(flip, 0);
        assertEquals("Fundamental report: pharma exporters\nUS generics pricing is stabilising.\n0 likes\nShare\n", Jobs.texts(first));
        first.findViewById(R.id.layout_likes).performClick();
        // A like from the page stores a like for id 2 and updates this page's count to 1.
        assertTrue(Jobs.waitFor(() -> liked("Fundamentals", 2) && Jobs.texts(first).contains("1 likes")));
        first.findViewById(R.id.layout_share).performClick();
        Intent share = Jobs.next(flip).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dratelio \nFundamental report: pharma exporters \nhttp://research-portal.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        first.findViewById(R.id.data_img_header).performClick();
        Intent image = Jobs.next(flip);
        assertEquals(PdfViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(FILES + "fundamental2.png", image.getStringExtra("PDf"));
        // A fundamental image opens PdfViewerActivity with IsLoadImage set, whereas an analyst
        // image opens AnalystImgWebViewActivity.
        assertTrue(image.getBooleanExtra("IsLoadImage", false));

        ViewPager pager = flip.findViewById(R.id.pager_detailFragments);
        drag(pager, first.findViewById(R.id.data_tv_description), 1);
        View second = page(flip, 1);
        assertTrue(Jobs.waitFor(() -> pager.getCurrentItem() == 1));
        // Page 1's report has a PDF file, so the page also shows View PDF.
        assertEquals("Fundamental report: cement makers\nCapacity additions and pricing outlook for cement.\nView PDF\n1 likes\nShare\n", Jobs.texts(second));
        second.findViewById(R.id.layout_pdfview).performClick();
        Intent pdf = Jobs.next(flip);
        assertEquals(FILES + "fundamental1.pdf", pdf.getStringExtra("PDf"));
        assertEquals("Fundamental report: cement makers", pdf.getStringExtra("PageTitle"));
        // A PDF tap sets IsLoadPDF and leaves IsLoadImage unset.
        assertTrue(pdf.getBooleanExtra("IsLoadPDF", false));
        assertFalse(pdf.getBooleanExtra("IsLoadImage", false));
    }

    @Test
    public void flippedPagesKeepTheirOwnReportWhenFlippedBackOrRebuilt() throws Exception {
        // Adds id 3, with no image and no PDF. Opened first, it becomes page 0, ahead of pharma
        // exporters and cement makers.
        StubServer.add("Fundamentals", "{\"FundamentalID\":3,\"Title\":\"Fundamental report: IT services\",\"Description\":\"Deal wins stay healthy.\","
                + "\"ImageFile\":\"\",\"PdfFile\":\"\",\"IsEnable\":1,\"CreatedDate\":\"20 Jan 2024\"}");
        FlipDetailActivity flip = flip(3, R.string.gcm_Fundamental);
        ViewPager pager = flip.findViewById(R.id.pager_detailFragments);
        // Drags forward twice to the last page, then back once, ending on page 1.
        for (int way : new int[]{1, 1, -1}) { // to the last page and back one
            int to = pager.getCurrentItem() + way;
            drag(pager, page(flip, pager.getCurrentItem()).findViewById(R.id.data_tv_description), way);
            // Idles the main looper for one second so the page change settles before it is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(to, pager.getCurrentItem());
            // indexOf equals lastIndexOf when a title appears at most once (both are -1 when it is
            // absent), so no two pages show the same report.
            String pages = Jobs.texts(pager); // each page shows its own report
            for (String title : new String[]{"IT services", "pharma exporters", "cement makers"}) {
                assertEquals(pages, pages.indexOf(title), pages.lastIndexOf(title));
            }
        }
        // After the drags, page 1 still rebuilds as pharma exporters with 0 likes.
        assertTrue(rebuilt(flip, 1).startsWith("Fundamental report: pharma exporters\nUS generics pricing is stabilising.\n0 likes"));
    }

    @Test
    public void analystViewsAndFundamentalReportsLoadTheirNextPageOnScroll() throws Exception {
        // Adds 11 analyst views and 11 fundamental reports, ids 3 to 13, to the two seeded ones,
        // giving 13 of each.
        for (int i = 3; i < 14; i++) {
            StubServer.add("Analysts", "{\"AnalystID\":" + i + ",\"Title\":\"View " + i + "\",\"Description\":\"\",\"ImageFile\":\"\",\"IsEnable\":1,\"CreatedDate\":\"\"}");
            StubServer.add("Fundamentals", "{\"FundamentalID\":" + i + ",\"Title\":\"Report " + i + "\",\"Description\":\"\",\"ImageFile\":\"\",\"PdfFile\":\"\",\"IsEnable\":1,\"CreatedDate\":\"\"}");
        }
        // Each pair holds a tab index and the title expected at the last row after paging.
        for (String[] tab : new String[][]{{"1", "Analyst view: private banks"}, {"2", "Fundamental report: cement makers"}}) {
            DashboardActivity home = tab(Integer.parseInt(tab[0]));
            RecyclerView list = NewsTest.list(home, tab[0].equals("1") ? R.id.analyst_recycler : R.id.fundamental_reports_recycler);
            // The first page holds 10 items.
            assertEquals(10, list.getAdapter().getItemCount());
            int[] told = NewsTest.inserts(list);
            list.scrollToPosition(9);
            assertTrue(Jobs.waitFor(() -> list.getAdapter().getItemCount() == 13));
            // The scroll to row 9 loads the remaining 3 rows at position 10, for 13 in all.
            assertArrayEquals(new int[]{10, 3}, told);
            list.scrollToPosition(12);
            // The seeded second item comes last, at row 12.
            assertTrue(Jobs.waitFor(() -> row(list, 12) != null && Jobs.texts(row(list, 12)).startsWith(tab[1])));
        }
    }

    @Test
    public void viewersLoadTheDocumentOrImageTheyAreGiven() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewerActivity.class);
        intent.putExtra("PDf", FILES + "fundamental1.pdf");
        intent.putExtra("PageTitle", "Fundamental report: cement makers");
        intent.putExtra("IsLoadPDF", true);
        PdfViewerActivity pdf = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
        assertTrue(Jobs.shown(pdf).contains("Fundamental report: cement makers"));
        // A PDF loads through the Google Docs viewer URL, with the file URL appended as it is.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + FILES + "fundamental1.pdf", loaded(pdf, R.id.webview01));

        // The same intent with IsLoadImage added. IsLoadPDF stays true, and the image URL is
        // loaded directly.
        intent.putExtra("PDf", FILES + "fundamental2.png").putExtra("IsLoadImage", true);
        assertEquals(FILES + "fundamental2.png", loaded(Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get(), R.id.webview01));

        // The intent is reused for the analyst image viewer by changing its target class.
        intent.setClass(RuntimeEnvironment.getApplication(), AnalystImgWebViewActivity.class);
        intent.putExtra("PDf", FILES + "analyst2.png").putExtra("PageTitle", "Analyst view: auto sector");
        AnalystImgWebViewActivity image = Robolectric.buildActivity(AnalystImgWebViewActivity.class, intent).setup().get();
        assertTrue(Jobs.shown(image).contains("Analyst view: auto sector"));
        assertEquals(FILES + "analyst2.png", loaded(image, R.id.webview01));
    }

    static String loaded(Activity screen, int id) {
        Jobs.waitFor(() -> true);
        // The WebView shadow reports the last URL passed to it for loading.
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }
}
