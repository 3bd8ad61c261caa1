/*
 * Checks browsing history and collections as they pass from the detail screen, through
 * SaveBrowseService and the content provider, into the person-center lists. openDetail keeps every
 * controller it builds in details so closeDetails can tear them all down. Nothing is written until
 * runStartedServices runs the intents that were queued, so each action that starts the service
 * must be followed by it. The lists are read through listOf, which waits for the loader and lays
 * the ListView out so that its rows exist as children. The last two tests call SaveBrowseService
 * and InfoStore directly to check the row cap and the edit-mode selection.
 */
package com.torvezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.database.InfoStore;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.activity.fragment.PersonCenterFragment;
import com.torvezo.model.ItemBean;
import com.torvezo.parser.ProductParser;
import com.torvezo.service.SaveBrowseService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 6: browsing history and favourites kept in the content provider. The service package runs
 * on Robolectric's clock, so the browse times (systetime) advance only as the test says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torvezo.service")
public class StorageTest {

    /**
     * The item goes through the app's own parser, so it carries whatever parseProduct fills from
     * these fields; an empty sku is passed through unchanged.
     */
    private static ItemBean item(String sku, String name) throws Exception {
        return ProductParser.parseProduct(new JSONObject().put("id", sku).put("name", name)
                .put("costPrice", "99").put("discountPrice", "49").put("url", "http://backend.example/item/" + sku));
    }

    /**
     * Detail controllers opened by the current test, in the order they were opened; closeDetails
     * walks this list.
     */
    private final List<ActivityController<DetailActivity>> details = new ArrayList<ActivityController<DetailActivity>>();

    /** Opens the item's detail page as a list does, and runs the service it starts (the host's part). */
    private DetailActivity openDetail(ItemBean item) {
        // setup() takes the activity through create, start and resume; the item rides in the extra
        // the detail screen reads.
        details.add(Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("INDEX_ITEM_BEAN_KEY", item)).setup());
        // Opening a detail page starts the service; running it here stores the browse row before
        // the test goes on.
        runStartedServices();
        return details.get(details.size() - 1).get();
    }

    /** Closing the pages stops their load timeouts, which would otherwise fire in a later test. */
    @After
    public void closeDetails() {
        for (ActivityController<DetailActivity> detail : details) {
            // The lifecycle is taken down in its real order: pause, then stop, then destroy.
            detail.pause().stop().destroy();
        }
    }

    private static void runStartedServices() {
        Intent started;
        // Drains the queue of started services one intent at a time and stops when
        // getNextStartedService returns null. Each intent gets a freshly built service whose
        // handleIntent runs synchronously on the test thread.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(SaveBrowseService.class, started).create().handleIntent();
            // A user spends a while on each page; the rows get distinct times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Taps a person-center entry and opens the screen it starts. */
    private static FragmentActivity openFromPersonCenter(int entry) {
        // A bare FragmentActivity hosts the fragment, and commitNow attaches it at once so the
        // entry views can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonCenterFragment()).commitNow();
        host.findViewById(entry).performClick();
        // Robolectric records the started intent but does not launch it, so the target screen is
        // built here from that intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CommonActivity.class, started).setup().get();
    }

    /**
     * Waits until the adapter holds exactly the given number of rows. The list is then measured
     * and laid out at 480 by 2000, because ListView creates child views only on layout and
     * getChildAt would otherwise return null.
     */
    private static ListView listOf(final FragmentActivity screen, final int rows) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The fragment starts its loader 100 ms after it is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * getChildAt indexes visible children, so position matches the adapter position only while the
     * list is scrolled to the top.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.index_item_name)).getText().toString();
    }

    @Test
    public void detailViewsOfItemsWithSkuAreListedInHistory() throws Exception {
        // Three visits are made, and the third has an empty sku; the test expects only two history
        // rows, so that visit must leave no row.
        openDetail(item("101", "Red dress"));
        openDetail(item("102", "Blue shirt"));
        openDetail(item("", "Pushed page"));

        FragmentActivity history = openFromPersonCenter(R.id.menu_history);
        ListView list = listOf(history, 2);
        // Newest comes first: Blue shirt was stored one second after Red dress, because
        // runStartedServices advanced the clock between the two visits.
        assertEquals("Blue shirt", name(list, 0));
        assertEquals("Red dress", name(list, 1));

        // Clicking row 1, which is Red dress, should open DetailActivity with that item's sku,
        // 101.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((ItemBean) detail.getSerializableExtra("INDEX_ITEM_BEAN_KEY")).getSku());
    }

    @Test
    public void collectedItemIsListedInCollectionsUntilDeleted() throws Exception {
        ItemBean dress = item("101", "Red dress");
        Button collect = (Button) openDetail(dress).findViewById(R.id.detail_collect);
        assertTrue(collect.isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.detail_collect), collect.getText().toString());

        // A tap disables the button, changes its label to the collected text and shows the success
        // toast.
        collect.performClick();
        assertFalse(collect.isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_collect), collect.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sucess_collect), ShadowToast.getTextOfLatestToast());
        // The tap starts the service, and the row is stored only once that service runs.
        runStartedServices();
        // A second visit to the same item finds it already collected, so the button starts out
        // disabled.
        assertFalse(((Button) openDetail(dress).findViewById(R.id.detail_collect)).isEnabled());

        FragmentActivity collections = openFromPersonCenter(R.id.menu_collect);
        ListView list = listOf(collections, 1);
        assertEquals("Red dress", name(list, 0));

        // The delete button inside the row removes the item, and listOf with 0 waits for the
        // reloaded, empty list.
        list.getChildAt(0).findViewById(R.id.collect_item_delect).performClick();
        listOf(collections, 0);
        TextView empty = (TextView) collections.findViewById(R.id.RequestLoadingErrorText);
        assertTrue(empty.isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collection_no_collect), empty.getText().toString());
    }

    @Test
    public void collectedRowThatFailsToParseShowsNoOtherItem() throws Exception {
        openDetail(item("101", "Red dress")).findViewById(R.id.detail_collect).performClick();
        openDetail(item("102", "Blue shirt")).findViewById(R.id.detail_collect).performClick();
        runStartedServices();
        FragmentActivity collections = openFromPersonCenter(R.id.menu_collect);
        ListView list = listOf(collections, 2);

        // a saved row whose text is not a product gets the view that showed the deleted dress
        ContentValues row = new ContentValues();
        // The json column holds plain text rather than a product object, so this row cannot be
        // parsed.
        row.put("infoid", "103");
        row.put("json", "Green hat");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "collect"), row);
        // The id of the dress row is kept so the wait below can tell when the list has reloaded
        // after the delete.
        long dress = list.getItemIdAtPosition(0);
        list.getChildAt(0).findViewById(R.id.collect_item_delect).performClick();
        TestSupport.waitUntil(() -> list.getItemIdAtPosition(0) != dress);
        // After the reload there are two rows again: the shirt, and the unparsable row in the view
        // the dress used.
        listOf(collections, 2);
        assertEquals("Blue shirt", name(list, 0));
        assertEquals("", name(list, 1));
        // A blank name and no tag under R.id.bottom show that the recycled view kept nothing from
        // the dress.
        assertNull(list.getChildAt(1).getTag(R.id.bottom));
    }

    /**
     * Browses items first through last, inclusive, and runs the service after each one, so every
     * item gets a time one second newer than the one before.
     */
    private static void browse(int first, int last) throws Exception {
        for (int i = first; i <= last; i++) {
            SaveBrowseService.saveBrowse(RuntimeEnvironment.getApplication(), item("" + i, "Item " + i));
            runStartedServices();
        }
    }

    @Test
    public void browseHistoryKeepsTheNewestHundredOncePerItem() throws Exception {
        // Items 1 to 99 give 99 rows. Browsing 50 again leaves 99, because each item has one row.
        // Item 100 brings the count to 100.
        browse(1, 99);
        browse(50, 50);
        assertEquals(99, InfoStore.getBrowseCount(RuntimeEnvironment.getApplication()));
        browse(100, 100);
        assertEquals(100, InfoStore.getBrowseCount(RuntimeEnvironment.getApplication()));

        // Item 101 would make 101 rows, but the count stays at 100. The oldest item, 1, is
        // dropped, while item 2 and the new item 101 remain.
        browse(101, 101);
        assertEquals(100, InfoStore.getBrowseCount(RuntimeEnvironment.getApplication()));
        assertNull(InfoStore.getLatestBrowse(RuntimeEnvironment.getApplication(), "1"));
        assertTrue(InfoStore.getLatestBrowse(RuntimeEnvironment.getApplication(), "2") != null);
        assertTrue(InfoStore.getLatestBrowse(RuntimeEnvironment.getApplication(), "101") != null);
    }

    @Test
    public void historyEditModeSelectAllFollowsTheSelection() throws Exception {
        browse(1, 2);
        FragmentActivity history = openFromPersonCenter(R.id.menu_history);
        ListView list = listOf(history, 2);
        View selectAll = history.findViewById(R.id.history_select_all);
        TextView label = (TextView) history.findViewById(R.id.history_select_all_text);
        String all = history.getString(R.string.history_all_select);
        String none = history.getString(R.string.history_cancel_select);
        // The select-all control stays hidden until edit mode is switched on.
        assertFalse(selectAll.isShown());

        history.findViewById(R.id.history_edit_btn).performClick();
        assertTrue(selectAll.isShown());
        // With nothing selected, select-all is disabled; selecting one row enables it and labels
        // it as select-all.
        assertFalse(selectAll.isEnabled());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(selectAll.isEnabled());
        assertEquals(all, label.getText().toString());
        // Once both rows are selected, the label changes to cancel-select.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(none, label.getText().toString());
        // In edit mode, row clicks only change the selection and never open a detail page.
        assertNull(shadowOf(history).getNextStartedActivity());

        // With every row selected, the tap clears the selection, restores the select-all label and
        // disables the control again.
        selectAll.performClick();
        assertEquals(all, label.getText().toString());
        assertFalse(selectAll.isEnabled());
        // With one row selected, select-all selects both, and the label turns to cancel-select.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        selectAll.performClick();
        assertEquals(none, label.getText().toString());

        // Tapping the edit button a second time leaves edit mode and hides the control.
        history.findViewById(R.id.history_edit_btn).performClick();
        assertFalse(selectAll.isShown());
    }
}
