/*
 * Runs MainActivity's home tab, IndexFragment, against a BackendServer started fresh for each
 * test, and drives its grid with synthetic touches and clicks. The tests check paging through the
 * footer state and the requests the server records, and that a page still loading is dropped when
 * the activity is destroyed. They also check the fallback to rows cached in the provider when the
 * server is down, and the screens the header buttons open. names, showsText and rowNamed walk the
 * view tree to read what is on screen, and open builds any activity from the intent the app
 * started. Fragment fields such as gridView, footerView, adapter and loadTask are read directly.
 */
package com.torvezo.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.activity.MainActivity;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.model.ItemBean;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home tab (MainActivity tab 0, IndexFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Some tests stop and restart the server. The field always holds the latest instance, so
     * stopBackend stops the one that is running.
     */
    BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The product names the rows on screen show below root. */
    static List<String> names(View root) {
        // Walks the tree depth-first, in child order. A view that is not VISIBLE is skipped
        // together with everything below it, so names in hidden rows or headers are never counted.
        List<String> names = new ArrayList<String>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root.getId() == R.id.index_item_name) {
                names.add(((TextView) root).getText().toString());
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                names.addAll(names(((ViewGroup) root).getChildAt(i)));
            }
        }
        return names;
    }

    /** A slow finger drag upward (no fling) that starts on the list's first row. */
    static void drag(ViewGroup list, int dy) {
        // The drag starts at a quarter of the list's width, halfway down its first row.
        View first = list.getChildAt(0);
        float x = list.getWidth() / 4f, y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, 500 ms apart, each cover one twentieth of dy. With dy at 2000 each step is
        // 100 px, and the ten-second drag is slow enough to give no fling velocity.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y - i * dy / 20f, 0));
        }
        // The finger lifts at 10500 ms, at the full distance, so the list stops where the drag
        // left it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10500, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** A finger tap on a row of the list. */
    static void tap(ViewGroup list, View row) {
        // The tap is a down and an up at the row's centre, 50 ms apart.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets the click that the list posts after the up event run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static View rowNamed(View root, String name) {
        // Only the list's direct children are searched, and the first row whose visible subtree
        // shows the name is returned.
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View row = ((ViewGroup) root).getChildAt(i);
            if (names(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static ItemBean detailItem(Intent intent) {
        // The target class is asserted before the extra is read, so a wrong screen fails here
        // instead of at the cast.
        assertEquals("com.torvezo.activity.DetailActivity", intent.getComponent().getClassName());
        return (ItemBean) intent.getSerializableExtra("INDEX_ITEM_BEAN_KEY");
    }

    private IndexFragment startHome() throws Exception {
        // The window is given focus, as it would be on a shown screen, before the tab fragment is
        // looked up by its tag.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        return (IndexFragment) activity.getSupportFragmentManager().findFragmentByTag("TAB_INDEX");
    }

    @Test
    public void homeTabShowsPageOneThenPageTwoAndOpensAProduct() throws Exception {
        IndexFragment home = startHome();
        TestSupport.waitUntil(() -> names(home.gridView).contains("Floral summer dress"));

        View row = rowNamed(home.gridView, "Floral summer dress");
        // Pictures are sized from the screen width, so a row's image must be taller than 100 px.
        assertTrue("pictures as high as the screen width gives", row.findViewById(R.id.index_item_img).getHeight() > 100);
        tap(home.gridView, row);
        Intent detail = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals("101", detailItem(detail).getSku());
        // The product name travels in the item's price field, as the detail screen reads it.
        assertEquals("Floral summer dress", detailItem(detail).getPrice());

        drag(home.gridView, 2000);
        // Dragging to the end starts page two, and the footer is in state 3, which the assertion
        // message calls loading.
        assertEquals("footer loading", 3, home.footerView.getState());
        // The grid has two header rows, at positions 0 and 1, so the footer sits at adapter count
        // + 2.
        home.gridView.performItemClick(home.footerView.getFooterView(), home.adapter.getCount() + 2, 0);
        assertNull("the loading footer opens nothing", shadowOf(home.getActivity()).getNextStartedActivity());
        TestSupport.waitUntil(() -> home.adapter.getCount() == 12);
        // The server saw page 1 and then page 2, both with t=1, and page two brings the adapter to
        // 12.
        assertEquals("[p=1&t=1, p=2&t=1]", backend.recorded("jing").toString());
        assertEquals(0, home.footerView.getState());
    }

    @Test
    public void leavingTheHomeTabWhileAPageLoadsDropsThatPage() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        IndexFragment home = (IndexFragment) main.get().getSupportFragmentManager().findFragmentByTag("TAB_INDEX");
        TestSupport.waitUntil(() -> names(home.gridView).contains("Floral summer dress"));
        drag(home.gridView, 2000);
        // The task started by the drag is captured before the activity is finished and destroyed.
        IndexFragment.LoadIndexTask loading = home.loadTask;
        main.get().finish();
        main.pause().stop().destroy();
        try {
            // get() throws CancellationException once the task is cancelled; if it had finished
            // first, the isCancelled check below would fail.
            loading.get();
        } catch (CancellationException e) {
            // the page was dropped
        }
        // Any callbacks the task posted are run before checking that it was cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isCancelled());
    }

    private static void cache(String type, String name) {
        // A cached home row whose infoid is "9" followed by the type, and whose JSON holds the
        // same id and the given name, stored under the type column.
        ContentValues row = new ContentValues();
        row.put("infoid", "9" + type);
        row.put("json", "{\"id\":\"9" + type + "\",\"name\":\"" + name + "\",\"h\":3}");
        row.put("type", type);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "index"), row);
    }

    @Test
    public void homeTabCacheFailedPagesAndChangeBatch() throws Exception {
        // Rows are cached for types 1 and 2, and the server is stopped before the tab opens.
        cache("1", "Cached pick");
        cache("2", "Other feed");
        backend.stop();
        IndexFragment home = startHome();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && names(home.gridView).size() > 0);
        assertEquals(home.getString(R.string.request_update_date_fail), ShadowToast.getTextOfLatestToast());
        // The failed request gives the update-failed toast, and only the type 1 row is shown, so
        // the grid reads only that type from the cache.
        assertEquals("[Cached pick]", names(home.gridView).toString());

        // With a new server running, changing the batch loads from the network and the cached row
        // goes away.
        backend = BackendServer.start();
        home.getView().findViewById(R.id.index_change_data).performClick();
        TestSupport.waitUntil(() -> names(home.gridView).contains("Floral summer dress"));
        assertFalse(names(home.gridView).contains("Cached pick"));

        drag(home.gridView, 2000);
        TestSupport.waitUntil(() -> home.adapter.getCount() == 12);
        // With the server stopped again, the next page fails and the footer settles in state 1.
        backend.stop();
        drag(home.gridView, 3000);
        TestSupport.waitUntil(() -> home.footerView.getState() == 1);
        backend = BackendServer.start();
        // Tapping the footer retries the load: page 3 brings the count to 16. The fresh server
        // instance has recorded only that one request.
        tap(home.gridView, home.footerView.getFooterView());
        TestSupport.waitUntil(() -> home.adapter.getCount() == 16);
        assertEquals("[p=3&t=1]", backend.recorded("jing").toString());

        // The next drag leaves the footer in state 2 with the count still at 16.
        drag(home.gridView, 3000);
        TestSupport.waitUntil(() -> home.footerView.getState() == 2);
        assertEquals(16, home.adapter.getCount());
        // another list's footer changes state; this collapsed one still unfolds when it loads again
        View worth = open(ListScreensTest.list(8, "", ""));
        TestSupport.waitUntil(() -> names(worth).size() > 0);
        // The collapsed footer has a height of 1; a drag resets it to WRAP_CONTENT even after the
        // other screen's list has changed footer state.
        assertEquals(1, home.footerView.getFooterView().getLayoutParams().height);
        drag(home.gridView, 3000);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, home.footerView.getFooterView().getLayoutParams().height);
        TestSupport.waitUntil(() -> home.footerView.getState() == 2);

        // The grid is scrolled past the top, and changing the batch must bring it back to position
        // 0 with rows showing.
        assertTrue(home.gridView.getFirstVisiblePosition() > 0);
        home.getView().findViewById(R.id.index_change_data).performClick();
        TestSupport.waitUntil(() -> home.gridView.getFirstVisiblePosition() == 0 && names(home.gridView).size() > 0);
    }

    static boolean showsText(View root, String text) {
        // isShown is true only when the view and all its ancestors are visible, so text under a
        // hidden parent does not count.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the screen the intent names, as the system would, and returns its content view. */
    static View open(Intent intent) throws Exception {
        // The class named by the intent's component is loaded, and asSubclass throws if it is not
        // an Activity.
        Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Activity.class);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get()
                .findViewById(android.R.id.content);
    }

    @Test
    public void headerButtonsOpenTheirScreens() throws Exception {
        IndexFragment home = startHome();
        TestSupport.waitUntil(() -> names(home.gridView).contains("Floral summer dress"));
        // Each row gives the button id, the title the opened screen must show, and a product name
        // that screen must list.
        Object[][] buttons = {
            {R.id.idenx_cate_one, "Women", "Floral summer dress"},
            {R.id.idenx_cate_two, "Men", "Oxford cotton shirt"},
            {R.id.idenx_cate_three, "Home", "Memory foam pillow"},
            {R.id.index_header_worth, "Worth a Look", "Microfiber hand towel"},
            {R.id.index_header_shouji, "Mobile Exclusives", "Phone case with stand"},
            {R.id.index_header_new, "New Today", "Wireless earphones"},
            {R.id.index_header_nine, "9.9 Free Shipping", "Microfiber hand towel"},
            {R.id.index_header_ten, "Daily Ten", "Floral summer dress"},
        };
        for (Object[] button : buttons) {
            // The header buttons live inside the grid's header rows, so they are found through
            // gridView.
            home.gridView.findViewById((Integer) button[0]).performClick();
            View screen = open(shadowOf(home.getActivity()).getNextStartedActivity());
            TestSupport.waitUntil(() -> names(screen).contains(button[2]));
            assertTrue((String) button[1], showsText(screen, (String) button[1]));
        }
        // The fourth category button is only checked for its target class; CategoryActivity is not
        // built.
        home.gridView.findViewById(R.id.idenx_cate_four).performClick();
        assertEquals("com.torvezo.activity.CategoryActivity",
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // a tap on either header row, outside its buttons, opens nothing
        home.gridView.performItemClick(home.gridView.getChildAt(0), 0, 0);
        home.gridView.performItemClick(home.gridView.getChildAt(1), 1, 1);
        // No activity was started by either click on a header row.
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
    }
}
