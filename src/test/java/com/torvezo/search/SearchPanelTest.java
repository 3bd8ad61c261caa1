package com.torvezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.activity.MainActivity;
import com.torvezo.activity.SearchWebActivity;
import com.torvezo.activity.fragment.CateFragment;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {
    BackendServer backend;
    MainActivity main;
    Dialog dialog;
    EditText input;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Taps the home tab's search button; the keyboard message and the fade-in are delayed. */
    private void open() {
        main.findViewById(R.id.title_right_btn).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        input = dialog.findViewById(R.id.searcherInputEditText);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Types the text and returns the suggestions listed for it. */
    private String suggest(String typed) throws Exception {
        ListView auto = dialog.findViewById(R.id.list_search_searcherAutoList);
        input.setText(typed);
        TestSupport.waitUntil(() -> auto.getVisibility() == View.VISIBLE && auto.getChildCount() > 0
                && rowText(auto, 0, R.id.searcherPromptItemTextView).contains(typed));
        String shown = "";
        for (int i = 0; i < auto.getChildCount(); i++) {
            shown += " " + rowText(auto, i, R.id.searcherPromptItemTextView);
        }
        return shown.trim();
    }

    /** The query of the newest request to the suggestion service. */
    private String lastSuggestionQuery() throws Exception {
        List<String> asked = backend.recorded("/sug");
        return asked.isEmpty() ? "" : BackendServer.params(asked.get(asked.size() - 1)).get("q");
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof WebView) && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    private SearchWebActivity searchOpened() {
        assertFalse(dialog.isShowing());
        return Robolectric.buildActivity(SearchWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void suggestsSearchesAndKeepsHistory() throws Exception {
        open();
        assertEquals("coat cookies", suggest("co"));
        input.setText("t&shirt");
        TestSupport.waitUntil(() -> lastSuggestionQuery().startsWith("t"));
        assertEquals("t&shirt", lastSuggestionQuery());
        assertEquals("phone earphones", suggest("ph"));
        ListView auto = dialog.findViewById(R.id.list_search_searcherAutoList);
        auto.performItemClick(auto.getChildAt(0), 0, 0);
        assertEquals("phone", input.getText().toString());
        tap(R.id.catelist_searcherDoSearcherButton);
        SearchWebActivity web = searchOpened();
        assertEquals("phone", ((TextView) web.findViewById(R.id.title)).getText().toString());
        WebView page = webView(web.findViewById(R.id.webview));
        assertEquals("http://shop.example/api/s/?key=phone", shadowOf(page).getLastLoadedUrl());
        // Refresh loads the search again from a product page; Previous page steps back
        page.loadUrl("http://shop.example/item/112");
        web.findViewById(R.id.web_refreash).performClick();
        assertEquals("http://shop.example/api/s/?key=phone", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://shop.example/api/s/?key=phone");
        shadowOf(page).pushEntryToHistory("http://shop.example/item/112");
        web.findViewById(R.id.web_goback).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.title_left_btn).performClick();
        assertTrue(web.isFinishing());

        open();
        input.setText("lamp");
        tap(R.id.search_del_btn);
        assertEquals("", input.getText().toString());
        input.setText(" lamp ");
        tap(R.id.catelist_searcherDoSearcherButton);
        web = searchOpened();
        assertEquals("lamp", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // with no page to go back to, Previous page closes the screen
        web.findViewById(R.id.web_goback).performClick();
        assertTrue(web.isFinishing());

        open();
        ListView history = dialog.findViewById(R.id.searcherHistoryListView);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("lamp", rowText(history, 0, R.id.searcherRecommendItemTextView));
        assertEquals("phone", rowText(history, 1, R.id.searcherRecommendItemTextView));
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("phone", input.getText().toString());
        input.setText("");
        history.getChildAt(2).findViewById(R.id.searcherRecommendButton).performClick();
        assertEquals(main.getString(R.string.search_delete_history_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.empty_searcher_text).getVisibility());

        // a key of two words reaches the search page whole
        input.setText("cotton shirt");
        tap(R.id.catelist_searcherDoSearcherButton);
        String url = shadowOf(webView(searchOpened().findViewById(R.id.webview))).getLastLoadedUrl();
        String found = new Scanner(URI.create(url).toURL().openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(found, found.contains("Oxford cotton shirt"));
    }

    @Test
    public void refusesEmptyAndUnsearchableText() throws Exception {
        String[][] cases = {{"", "infolist_search_hint_text"}, {"?", "search_dismatch_rule"}, {" ?! ", "search_dismatch_rule"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            open();
            input.setText("x");
            input.setText(c[0]);
            tap(R.id.catelist_searcherDoSearcherButton);
            int toast = main.getResources().getIdentifier(c[1], "string", main.getPackageName());
            assertEquals(c[0], main.getString(toast), ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        assertTrue(new SearchHistory(main).getHistory().isEmpty());
    }

    @Test
    public void historyKeepsFiftyNewestWithoutRepeats() {
        SearchHistory history = new SearchHistory(main);
        for (int i = 0; i <= 50; i++) {
            history.addHistory("w" + i);
        }
        history.addHistory("w10");
        history.addHistory("  ");
        List<String> words = history.getHistory();
        assertEquals(50, words.size());
        assertEquals("w10", words.get(0));
        assertEquals("w50", words.get(1));
        assertEquals("w1", words.get(49));
        assertEquals(1, java.util.Collections.frequency(words, "w10"));
    }

    @Test
    public void cateFragmentPanelOpensSearchList() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CateFragment()).commitNow();
        idle();
        host.findViewById(R.id.title_layout).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        input = dialog.findViewById(R.id.searcherInputEditText);
        suggest("sk");
        tap(R.id.catelist_searcherDoSearcherButton);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(4, started.getIntExtra("LOAD_FRAGNENT_TYPE", 0));
        assertEquals("sk", started.getStringExtra("SEARCH_FRAGMENT_KEY"));
    }
}
