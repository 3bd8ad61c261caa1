/*
 * Checks MainActivity's category-related screens against data served by a BackendServer that is
 * started before each test and stopped after it. Tests switch tabs on the FragmentTabHost, idle
 * the main looper and wait for background loads with TestSupport.waitUntil. They then click views,
 * take the intent the activity recorded, and build the next activity from it to read the result. A
 * shared helper follows a category cell through to the product list it opens, and the last test
 * drives both category grid adapters directly to check icon binding when a cell view is reused.
 */
package com.torvezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.activity.fragment.adapter.CategoryGridAdapter;
import com.torvezo.activity.fragment.adapter.CategoryGridAdapter2;
import com.torvezo.model.Note;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    BackendServer backend;
    MainActivity main;

    /**
     * A fresh MainActivity per test, created after the backend is up so its first loads reach it.
     */
    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Fails the test at this lookup if the id is missing from parent, or if its view is not a
     * TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the switch runs what the tab change posted to the main looper, so the tab's
     * views exist when they are looked up.
     */
    private void showTab(int tab) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started activity intent off the queue, builds SearchWebActivity from it and
     * returns the text of its title view, where the search term shows.
     */
    private String searchTitle() {
        Intent started = shadowOf(main).getNextStartedActivity();
        return text(Robolectric.buildActivity(SearchWebActivity.class, started).setup().get().getWindow().getDecorView(), R.id.title);
    }

    @Test
    public void categoryTabSwitchesKeywordsAndSearches() throws Exception {
        showTab(1);
        ListView cates = main.findViewById(R.id.home_search_cate_listview);
        ListView keys = main.findViewById(R.id.home_search_item_listview);
        // The keyword list fills asynchronously and is awaited; the category list must then
        // already show its three rows.
        TestSupport.waitUntil(() -> keys.getChildCount() > 0);
        assertEquals(3, cates.getChildCount());
        assertEquals("Clothing", text(cates.getChildAt(0), R.id.search_text_item_title));
        assertEquals("Home", text(cates.getChildAt(2), R.id.search_text_item_title));
        assertEquals(2, keys.getChildCount());
        View row = keys.getChildAt(0);
        // The first keyword row holds three titles that, joined with single spaces, must read
        // exactly "dress shirt jeans".
        assertEquals("dress shirt jeans", text(row, R.id.search_item_title_one) + " "
                + text(row, R.id.search_item_title_two) + " " + text(row, R.id.search_item_title_three));
        ImageView picture = row.findViewById(R.id.search_item_pic_two);
        // Compared by the resource id Robolectric records for the drawable, not by pixels, so the
        // picture must come from R.drawable.cate_men itself.
        assertEquals(R.drawable.cate_men, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Clicks the second category with position and id both 1; idling lets the keyword list
        // rebind to that category before its rows are read.
        cates.performItemClick(cates.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Selection moves: the clicked row's background view becomes selected and the first row's
        // is cleared.
        assertTrue(cates.getChildAt(1).findViewById(R.id.search_text_item_bg).isSelected());
        assertFalse(cates.getChildAt(0).findViewById(R.id.search_text_item_bg).isSelected());
        row = keys.getChildAt(1);
        assertEquals("keyboard", text(row, R.id.search_item_title_one));
        // The third cell must be INVISIBLE, which keeps its space in the row, rather than GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.search_item_three).getVisibility());
        row.findViewById(R.id.search_item_two).performClick();
        assertEquals("Digital_mouse", searchTitle());

        // Tapping the title bar opens the search panel as a dialog; 400 ms of looper time lets the
        // delayed work it posted run before the dialog is fetched.
        main.findViewById(R.id.title_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog panel = ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.searcherInputEditText)).setText("lamp");
        panel.findViewById(R.id.catelist_searcherDoSearcherButton).performClick();
        // A typed query must reach the search screen as the title unchanged, with no category
        // added.
        assertEquals("lamp", searchTitle());
    }

    /** Taps the grid's cell and reads the product list it opens. */
    private void opensCategoryList(Activity from, GridView grid, int position, String title, String id, String first)
            throws Exception {
        // Waits until a cell exists at position, since the grid's adapter fills after an
        // asynchronous load.
        TestSupport.waitUntil(() -> grid.getChildCount() > position);
        assertEquals(title, text(grid.getChildAt(position), R.id.cate_item_title));
        // Passes the position as both position and id, so a listener reading either gets the same
        // value.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent started = shadowOf(from).getNextStartedActivity();
        // The extra must be 3; the default of 0 makes a missing extra fail as well.
        assertEquals(3, started.getIntExtra("LOAD_FRAGNENT_TYPE", 0));
        LoadFragmentActivity list = Robolectric.buildActivity(LoadFragmentActivity.class, started).setup().get();
        // The list view appears only once the loaded fragment is in place, so its presence is
        // awaited first and then more than one row.
        TestSupport.waitUntil(() -> list.findViewById(R.id.list_view) != null
                && ((AdapterView<?>) list.findViewById(R.id.list_view)).getChildCount() > 1);
        assertEquals(title, text(list.getWindow().getDecorView(), R.id.index_cate_title));
        // The first request on the c path must ask for page 1 of the category's id, e.g.
        // "p=1&c=13" for Mobile Exclusives.
        assertEquals("p=1&c=" + id, backend.recorded("c").get(0));
        assertEquals(first, text(((AdapterView<?>) list.findViewById(R.id.list_view)).getChildAt(0), R.id.index_item_name));
    }

    @Test
    public void specialsTabOpensCategoryList() throws Exception {
        // Tab index 2; the arguments are the cell position, then the expected title, category id
        // and first product name.
        showTab(2);
        opensCategoryList(main, main.findViewById(R.id.category_gridview), 1, "Mobile Exclusives", "13",
                "Phone case with stand");
    }

    @Test
    public void allCategoriesScreenOpensCategoryList() throws Exception {
        // The entry to the all-categories screen exists only once the home screen has built it, so
        // it is awaited before the click.
        TestSupport.waitUntil(() -> main.findViewById(R.id.idenx_cate_four) != null);
        main.findViewById(R.id.idenx_cate_four).performClick();
        CategoryActivity all = Robolectric.buildActivity(CategoryActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Here CategoryActivity starts the list, so the helper reads the started intent from that
        // activity, not from main.
        opensCategoryList(all, all.findViewById(R.id.category_gridview), 3, "Home", "9", "Memory foam pillow");
    }

    @Test
    public void recycledCellKeepsItsBundledIcon() throws Exception {
        // both category grids: a cell still loading a remote icon is rebound to a bundled one
        String[] pictures = {"http://backend.example/img/c91.png", "http://backend.example/img/c92.png"};
        // Runs once for CategoryGridAdapter (i == 0) and once for CategoryGridAdapter2 (i == 1),
        // each with its own remote picture address.
        for (int i = 0; i < pictures.length; i++) {
            ArrayList<Note> notes = new ArrayList<Note>();
            // Two notes named Men: the first with a remote icon address, the second with the
            // bundled key "cate_men".
            for (String icon : new String[] {pictures[i], "cate_men"}) {
                Note note = new Note();
                note.setName("Men");
                note.setIcon(icon);
                notes.add(note);
            }
            BaseAdapter adapter = i == 0 ? new CategoryGridAdapter(main, notes) : new CategoryGridAdapter2(main, notes);
            GridView grid = new GridView(main);
            // The view made for position 0 is passed back as convertView for position 1, so the
            // same cell is rebound while its remote load may still be pending.
            View cell = adapter.getView(1, adapter.getView(0, null, grid), grid);
            ImageView image = cell.findViewById(R.id.cate_item_pic);
            // the loader forgets a cell's load once it is shown or cancelled
            TestSupport.waitUntil(() -> ImageLoader.getInstance().getLoadingUriForView(image) == null);
            // With no load left on the image, its drawable must still come from cate_men, showing
            // the earlier remote load did not replace it; the picture address names the failing
            // adapter.
            assertEquals(pictures[i], R.drawable.cate_men, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}
