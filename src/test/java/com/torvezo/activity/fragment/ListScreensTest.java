/*
 * Robolectric tests that drive the app's list screens against a BackendServer started before each
 * test and stopped after it. The screens covered are the category fragment, the menu, the shop
 * list, search results and the paged lists. Each test checks which item names are shown and which
 * requests the server recorded, and several stop the server mid-test to check the error view, the
 * retry and paging. Local helpers host a fragment in a plain FragmentActivity, read the category
 * button texts, run a search through its dialog and build LoadFragmentActivity intents. Tests that
 * restart the server assign the new one to the same field.
 */
package com.torvezo.activity.fragment;

import static com.torvezo.activity.fragment.HomeFeedTest.drag;
import static com.torvezo.activity.fragment.HomeFeedTest.names;
import static com.torvezo.activity.fragment.HomeFeedTest.open;
import static com.torvezo.activity.fragment.HomeFeedTest.detailItem;
import static com.torvezo.activity.fragment.HomeFeedTest.showsText;
import static com.torvezo.activity.fragment.HomeFeedTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.activity.CommonActivity;
import com.torvezo.activity.LoadFragmentActivity;
import com.torvezo.model.ItemBean;
import com.torvezo.push.PushNotifications;
import com.torvezo.service.UpgradeApkService;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product lists the home feed and the other screens open, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ListScreensTest {
    BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Adds the fragment to a plain FragmentActivity, as a host app would. */
    static <T extends Fragment> T host(T fragment) {
        // setup() takes the activity through create, start, resume and visible, and window focus
        // is then given, as a focused host would have it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().windowFocusChanged(true).get();
        // commitNow runs the transaction synchronously, so the fragment's view and fields already
        // exist when callers read getView() or its fields on return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The texts of the shown category buttons, row by row. */
    static List<String> buttons(ViewGroup rows) {
        // Gives one string per child row: the texts of that row's visible buttons, in the order of
        // the four ids, joined by "|", for example "9.9 Free Shipping|Women|Men|Home"; a row with
        // no visible button gives "".
        List<String> texts = new ArrayList<String>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[] {R.id.cate_title_btn_one, R.id.cate_title_btn_two, R.id.cate_title_btn_three, R.id.cate_title_btn_four}) {
                // Every row must contain all four ids; a missing one gives null here and the
                // visibility check throws.
                TextView button = (TextView) rows.getChildAt(r).findViewById(id);
                if (button.getVisibility() == View.VISIBLE) {
                    row.append(row.length() > 0 ? "|" : "").append(button.getText());
                }
            }
            texts.add(row.toString());
        }
        return texts;
    }

    /** Types the word into the search panel the view opens and presses its search button. */
    static View search(View opener, String word) throws Exception {
        // The click must come first so that the panel it opens is the latest dialog; the search
        // button then starts an activity, whose intent is opened and whose content view is
        // returned.
        opener.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((TextView) panel.findViewById(R.id.searcherInputEditText)).setText(word);
        panel.findViewById(R.id.catelist_searcherDoSearcherButton).performClick();
        return open(shadowOf((Activity) opener.getContext()).getNextStartedActivity());
    }

    @Test
    public void cateFragmentShowsCategoriesPagesAndSearches() throws Exception {
        CateFragment cate = host(new CateFragment());
        // The first page of category 1 holds four products; the wait covers the asynchronous load.
        TestSupport.waitUntil(() -> names(cate.listView).size() == 4);
        assertEquals("[Microfiber hand towel, Phone lanyard strap, Enamel mug with lid, Cable organizer for charger]",
                names(cate.listView).toString());
        // The first container holds a single row and the other holds two; the second row stays
        // hidden until the arrow button on the first row is clicked.
        assertEquals("[9.9 Free Shipping|Women|Men|Home]", buttons(cate.titleOneContainer).toString());
        assertEquals("[Mobile Exclusives|Shoes|Bags, Beauty|Snacks|Digital]", buttons(cate.titleOtherContainer).toString());
        assertEquals(View.GONE, cate.titleOtherContainer.getVisibility());
        cate.titleOneContainer.findViewById(R.id.cate_title_btn_next).performClick();
        assertEquals(View.VISIBLE, cate.titleOtherContainer.getVisibility());

        // Dragging to the end starts the next page, and the footer reports state 3 while that page
        // loads.
        drag(cate.listView, 300);
        assertEquals(3, cate.footerView.getState());
        // Position adapter.getCount() is the slot just after the items, where the footer sits;
        // clicking it starts no activity.
        cate.listView.performItemClick(cate.footerView.getFooterView(), cate.adapter.getCount(), 0);
        assertNull("the loading footer opens nothing", shadowOf(cate.getActivity()).getNextStartedActivity());
        TestSupport.waitUntil(() -> cate.footerView.getState() == 2);
        // Requests recorded so far: page 1, then page 2 from the drag, both for c=1.
        assertEquals("[p=1&c=1, p=2&c=1]", backend.recorded("cate").toString());

        cate.titleOneContainer.findViewById(R.id.cate_title_btn_two).performClick();
        TestSupport.waitUntil(() -> names(cate.listView).contains("Floral summer dress"));
        assertEquals("[Floral summer dress, Pleated midi skirt, Cashmere blend sweater, Wool trench coat]",
                names(cate.listView).toString());
        // from the arrow row, a category with no cached rows; back on the first, paging goes on at page 3
        cate.titleOtherContainer.getChildAt(0).findViewById(R.id.cate_title_btn_two).performClick();
        TestSupport.waitUntil(() -> names(cate.listView).contains("Canvas sneakers"));
        cate.titleOneContainer.findViewById(R.id.cate_title_btn_one).performClick();
        TestSupport.waitUntil(() -> names(cate.listView).contains("Microfiber hand towel"));
        drag(cate.listView, 300);
        // The five "cate" requests are p1 and p2 for c=1, one for the second button's category,
        // one for the arrow-row category, and then p=3 for c=1. Returning to category 1 therefore
        // fetched no new page 1 and kept its page counter.
        TestSupport.waitUntil(() -> backend.recorded("cate").size() == 5);
        assertEquals("p=3&c=1", backend.recorded("cate").get(4));

        // The title bar opens the search panel; "dress" matches one product, and the results
        // screen shows the word.
        View found = search(cate.getView().findViewById(R.id.title_layout), "dress");
        TestSupport.waitUntil(() -> names(found).size() > 0);
        assertEquals("[Floral summer dress]", names(found).toString());
        assertTrue(showsText(found, "dress"));
        // past the last result the footer ends paging; a tap on it while it loads opens nothing
        SearchFragment results = (SearchFragment) ((FragmentActivity) found.getContext()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        AdapterView<?> grid = (AdapterView<?>) found.findViewById(R.id.grid_view);
        // With a single result, the footer is at position 1, so the click on it passes that
        // position.
        drag((ViewGroup) grid, 300);
        assertEquals(3, results.footerView.getState());
        grid.performItemClick(results.footerView.getFooterView(), 1, 0);
        assertNull("the loading footer opens nothing", shadowOf((Activity) found.getContext()).getNextStartedActivity());
        // The wait lasts until the results task ends; the footer then reports state 2.
        TestSupport.waitUntil(() -> results.task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(2, results.footerView.getState());
        // A word with no match shows the search_show_txt view instead of a grid.
        View none = search(cate.getView().findViewById(R.id.title_layout), "zzz");
        TestSupport.waitUntil(() -> none.findViewById(R.id.search_show_txt).isShown());
        // "sou" records the first page and the paged request for "dress", then the single request
        // for "zzz".
        assertEquals("[key=dress&p=1, key=dress&p=2, key=zzz&p=1]", backend.recorded("sou").toString());
    }

    @Test
    public void menuEntriesAndTheShopList() throws Exception {
        MenuFragment menu = host(new MenuFragment());
        menu.getView().findViewById(R.id.menu_clear).performClick();
        // Clearing the cache is confirmed only by this toast text.
        assertEquals("图片缓存清除成功", ShadowToast.getTextOfLatestToast());
        menu.getView().findViewById(R.id.menu_check_update).performClick();
        // Checking for updates starts UpgradeApkService with the boolean extra "flag" set to true.
        Intent check = shadowOf(menu.getActivity()).getNextStartedService();
        assertEquals(UpgradeApkService.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("flag", false));

        menu.getView().findViewById(R.id.menu_shop).performClick();
        View shops = open(shadowOf(menu.getActivity()).getNextStartedActivity());
        TestSupport.waitUntil(() -> names(shops).size() > 0);
        // Shop rows show the category name followed by "  >".
        assertEquals("[Women  >, Men  >, Home  >, Digital  >]", names(shops).toString());
        assertTrue(showsText(shops, "Shops"));
        GridView grid = (GridView) shops.findViewById(R.id.grid_view);
        // Tapping the third grid child opens a detail screen whose item carries the shop's url in
        // its category field.
        tap(grid, grid.getChildAt(2));
        ItemBean shop = detailItem(shadowOf((Activity) shops.getContext()).getNextStartedActivity());
        assertEquals("http://backend.example/item/901", shop.getCategory());
        // a shop's row recycled as a header carries no shop
        View header = grid.getAdapter().getView(0, grid.getChildAt(2), grid);
        // Asking the adapter for position 0 while passing the shop row as convertView must yield a
        // view with no tag under R.id.bottom.
        assertNull(header.getTag(R.id.bottom));
    }

    /** In the backend's place: every request is answered 200 with an empty body. */
    static HttpServer emptyAnswers() throws Exception {
        // Listens on port 80 of the address that the backend host name resolves to, answering
        // every path; the caller must stop it.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("backend.example"), 80), 0);
        server.createContext("/", exchange -> {
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void anEmptyFirstAnswerShowsTheErrorAndARetryAsksForPageOne() throws Exception {
        // The server is stopped before the empty-answering one starts, so only the empty server
        // answers.
        backend.stop();
        HttpServer empty = emptyAnswers();
        // Both a LoadFragmentActivity list of type 8 and a hosted CateFragment load their first
        // page from the empty server and must show RequestError.
        View[] screens = {open(list(8, "", "")), host(new CateFragment()).getView()};
        try {
            for (View screen : screens) {
                View error = screen.findViewById(R.id.RequestError);
                TestSupport.waitUntil(() -> error.isShown());
            }
        } finally {
            // Stopping in finally frees the port even if a wait fails, so the restart below can
            // run.
            empty.stop(0);
        }
        backend = BackendServer.start();
        for (View screen : screens) {
            screen.findViewById(R.id.public_request_loading_view).performClick();
            TestSupport.waitUntil(() -> names(screen).size() > 0);
        }
        // The new server sees only the retries, one page-1 request for each screen, which shows
        // that a retry after a failed first page asks for page one again.
        assertEquals("[p=1]", backend.recorded("guang").toString());
        assertEquals("[p=1&c=1]", backend.recorded("cate").toString());
    }

    @Test
    public void aRecreatedScreenShowsItsListOnce() throws Exception {
        Intent[] screens = {list(8, "", ""), new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("COMMON_STRING", 3)};
        for (Intent screen : screens) {
            // The activity class is read back from the intent's component, so one loop covers both
            // LoadFragmentActivity and CommonActivity.
            Class<? extends FragmentActivity> type = Class.forName(screen.getComponent().getClassName()).asSubclass(FragmentActivity.class);
            FragmentActivity shown = Robolectric.buildActivity(type, screen).setup().recreate().get();
            TestSupport.waitUntil(() -> names(shown.findViewById(android.R.id.content)).size() > 0);
            // After recreate() the list loads and the manager holds exactly one fragment, not one
            // from before the recreation and one from after.
            assertEquals(1, shown.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void leavingTheCategoryListWhileItsRetryLoadsDropsThatPage() throws Exception {
        backend.stop();
        CateFragment cate = host(new CateFragment());
        // With the server stopped, the first load fails and RequestError is shown.
        View error = cate.getView().findViewById(R.id.RequestError);
        TestSupport.waitUntil(() -> error.isShown());
        backend = BackendServer.start();
        // The retry click creates the task read into loadTask, which is captured before the
        // fragment is removed.
        cate.getView().findViewById(R.id.public_request_loading_view).performClick();
        CateFragment.CateLoadTask loading = cate.loadTask;
        cate.getFragmentManager().beginTransaction().remove(cate).commitNow();
        try {
            // get() waits for the task; on a cancelled task it throws CancellationException, which
            // is expected here.
            loading.get();
        } catch (CancellationException e) {
            // the page was dropped
        }
        // Idling the main looper runs anything the task posted before the cancelled state is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isCancelled());
    }

    /**
     * Builds a LoadFragmentActivity intent with the screen type under "LOAD_FRAGNENT_TYPE" and one
     * extra: an Integer value is stored as an int, and any other value is cast to String, so other
     * types throw ClassCastException. Callers pass "" and "" when a screen needs no extra.
     */
    static Intent list(int type, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadFragmentActivity.class).putExtra("LOAD_FRAGNENT_TYPE", type);
        return value instanceof Integer ? intent.putExtra(key, (Integer) value) : intent.putExtra(key, (String) value);
    }

    @Test
    public void listsShowTheirFailureAndRetryWhenTheBackendIsBack() throws Exception {
        backend.stop();
        Context context = RuntimeEnvironment.getApplication();
        // the screen (null: CateFragment in a host), texts it shows, and a product it lists
        Object[][] screens = {
            {list(3, "INDEX_CATE_FRAGMENT_TYPE", 9), "Memory foam pillow"},
            {list(7, "", ""), "Floral summer dress"},
            {list(8, "", ""), "Microfiber hand towel"},
            {list(2, "INDEX_CATE_TYPE", 1), "Recommended", "Running sneakers"},
            {list(4, "SEARCH_FRAGMENT_KEY", "sneakers"), "Canvas sneakers", "Running sneakers"},
            {PushNotifications.createDistributeIntent(context, 1, "Bag deals", "http://backend.example/api/c/?c=4"), "Bag deals", "Laptop backpack"},
            {new Intent(context, CommonActivity.class).putExtra("COMMON_STRING", 3), "Women  >"},
            {null, "Microfiber hand towel"},
        };
        View[] shown = new View[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // A null first element means a CateFragment hosted in a plain activity instead of an
            // opened intent.
            shown[i] = screens[i][0] == null ? host(new CateFragment()).getView() : open((Intent) screens[i][0]);
            View error = shown[i].findViewById(R.id.RequestError);
            TestSupport.waitUntil(() -> error.isShown());
            // Every screen's error text must be the request_loading_fail string while the server
            // is down.
            assertEquals(context.getString(R.string.request_loading_fail),
                    ((TextView) shown[i].findViewById(R.id.RequestLoadingErrorText)).getText().toString());
        }
        backend = BackendServer.start();
        for (int i = 0; i < screens.length; i++) {
            View screen = shown[i];
            // Clicking the loading view is the retry, sent to the restarted server.
            screen.findViewById(R.id.public_request_loading_view).performClick();
            String last = (String) screens[i][screens[i].length - 1];
            TestSupport.waitUntil(() -> names(screen).contains(last));
            // Once the product is listed, the loading view must no longer be shown.
            assertTrue(last, !screen.findViewById(R.id.loading_view).isShown());
            // Loops over the middle elements only, so single-text rows check no extra text.
            for (int t = 1; t < screens[i].length - 1; t++) {
                assertTrue((String) screens[i][t], showsText(screen, (String) screens[i][t]));
            }
        }
    }

    @Test
    public void pagedListsOpenItemsPageOnAndRetryAFailedPage() throws Exception {
        // Each row holds the screen intent, the item path expected in the first item's detail, the
        // endpoint name recorded by the server, and the requests that endpoint must record after
        // the retry.
        Object[][] screens = {
            {list(3, "INDEX_CATE_FRAGMENT_TYPE", 2), "/item/101", "c", "[p=2&c=2]"},
            {list(7, "", ""), "/item/101", "everyday", "[p=2]"},
            {list(8, "", ""), "/item/115", "guang", "[p=2]"},
        };
        for (Object[] screen : screens) {
            View shown = open((Intent) screen[0]);
            ViewGroup grid = (ViewGroup) shown.findViewById(R.id.list_view);
            TestSupport.waitUntil(() -> names(grid).size() > 0);
            // Tapping the first row opens a detail screen whose item category is the backend
            // address plus the row's path.
            tap(grid, grid.getChildAt(0));
            assertEquals("http://backend.example" + screen[1],
                    detailItem(shadowOf((Activity) shown.getContext()).getNextStartedActivity()).getCategory());

            // With the server down, the long drag reaches the footer, and its next-page request
            // fails.
            backend.stop();
            drag(grid, 3000);
            View retry = grid.findViewById(R.id.next_page_layout_retry);
            assertTrue(grid.findViewById(R.id.next_page_layout).isShown());
            ((AdapterView<?>) grid).performItemClick((View) retry.getParent(), grid.getChildCount() - 1, 0);
            assertNull("the loading footer opens nothing", shadowOf((Activity) shown.getContext()).getNextStartedActivity());
            TestSupport.waitUntil(() -> retry.isShown());
            backend = BackendServer.start();
            // After the restart, tapping the footer retries. Because each restart gives a fresh
            // record, the expected list shows that only page 2 was asked for, not page 1 again.
            tap(grid, (View) retry.getParent());
            TestSupport.waitUntil(() -> !retry.isShown() && backend.recorded((String) screen[2]).size() > 0);
            assertEquals(screen[3], backend.recorded((String) screen[2]).toString());
        }
        // The search results grid uses grid_view rather than list_view; one drag on "e" must page
        // on to p=2.
        View found = open(list(4, "SEARCH_FRAGMENT_KEY", "e"));
        ViewGroup grid = (ViewGroup) found.findViewById(R.id.grid_view);
        TestSupport.waitUntil(() -> names(grid).size() > 0);
        drag(grid, 3000);
        TestSupport.waitUntil(() -> backend.recorded("sou").size() == 2);
        assertEquals("[key=e&p=1, key=e&p=2]", backend.recorded("sou").toString());
    }
}
