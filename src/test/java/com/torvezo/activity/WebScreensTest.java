/*
 * Checks DetailActivity and WebActivity, whose page is shown by a WebView nested inside a
 * KWebView. Robolectric performs no real loading, so the tests call the WebViewClient and
 * WebChromeClient that each screen installs, through the shadow WebView. They then check which of
 * the progress view, error view, page and bottom bar is shown. openDetail puts the page URL in the
 * item's category field and records the controller so closeDetails can destroy it.
 */
package com.torvezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.etsy.android.grid.web.KWebView;
import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.activity.fragment.PersonCenterFragment;
import com.torvezo.model.ItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 9: the item detail page and the generic web page. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The address the detail screen should load; openDetail stores it in the item's category
     * field, not in a URL field.
     */
    static final String PAGE = "http://backend.example/item/101";

    private final List<ActivityController<DetailActivity>> details = new ArrayList<ActivityController<DetailActivity>>();

    private DetailActivity openDetail() {
        ItemBean item = new ItemBean();
        item.setSku("101");
        item.setCategory(PAGE);
        // Opening the screen builds the full lifecycle and starts loading the category URL at
        // once.
        details.add(Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("INDEX_ITEM_BEAN_KEY", item)).setup());
        return details.get(details.size() - 1).get();
    }

    /** Closing the pages stops their load timeouts, which would otherwise fire in a later test. */
    @After
    public void closeDetails() {
        for (ActivityController<DetailActivity> detail : details) {
            detail.pause().stop().destroy();
        }
    }

    /** The WebView inside the screen's KWebView. */
    private static WebView webViewOf(Activity screen) {
        // Follows first children down from the webview id until it reaches a WebView; every view
        // on that chain must be a ViewGroup, or the cast fails.
        View view = screen.findViewById(R.id.webview);
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }

    @Test
    public void detailLoadsTheItemPageAndShowsTheBottomBarWhenItFinishes() {
        DetailActivity detail = openDetail();
        WebView web = webViewOf(detail);
        ShadowWebView page = shadowOf(web);
        View progress = detail.findViewById(R.id.request_loading_layout_progress_bar);
        // The load starts during setup, with progress showing and the bottom bar hidden until the
        // page finishes.
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertTrue(progress.isShown());
        assertFalse(detail.findViewById(R.id.public_web_bottom).isShown());

        // Both callbacks are fired by hand, because the shadow WebView never calls them itself.
        page.getWebViewClient().onPageStarted(web, PAGE, null);
        page.getWebViewClient().onPageFinished(web, PAGE);
        assertFalse(progress.isShown());
        assertTrue(web.isShown());
        assertTrue(detail.findViewById(R.id.public_web_bottom).isShown());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndATapLoadsThePageAgain() {
        DetailActivity detail = openDetail();
        WebView web = webViewOf(detail);
        ShadowWebView page = shadowOf(web);
        page.getWebViewClient().onPageStarted(web, PAGE, null);
        // An error that arrives between the page starting and finishing shows the error view. The
        // finish that follows does not bring back the page or the bottom bar.
        page.getWebViewClient().onReceivedError(web, -2, "host lookup", PAGE);
        page.getWebViewClient().onPageFinished(web, PAGE);
        View error = detail.findViewById(R.id.request_loading_layout_error_text);
        assertTrue(error.isShown());
        assertFalse(detail.findViewById(R.id.public_web_bottom).isShown());

        // From now on each load of the web view succeeds.
        page.performSuccessfulPageLoadClientCallbacks();
        ((View) error.getParent().getParent()).performClick();
        // Idling the main looper runs the reload that the tap posted, and the successful callbacks
        // set up above then complete it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertFalse(error.isShown());
        assertTrue(detail.findViewById(R.id.public_web_bottom).isShown());
    }

    @Test
    public void tipShowsOnTheFirstFourVisitsOnly() {
        // The tip hides itself after 5000 ms: at 4900 ms it is still shown, and 100 ms later it is
        // gone.
        View tip = openDetail().findViewById(R.id.detail_tip);
        assertTrue(tip.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(tip.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(tip.isShown());

        // The second, third and fourth visits still show the tip; on the fourth it is closed with
        // its own button instead of the timer.
        assertTrue(openDetail().findViewById(R.id.detail_tip).isShown());
        assertTrue(openDetail().findViewById(R.id.detail_tip).isShown());
        DetailActivity fourth = openDetail();
        assertTrue(fourth.findViewById(R.id.detail_tip).isShown());
        fourth.findViewById(R.id.detail_close_tip).performClick();
        assertFalse(fourth.findViewById(R.id.detail_tip).isShown());

        // The fifth visit shows no tip, so the count of visits survives from one screen to the
        // next.
        assertFalse(openDetail().findViewById(R.id.detail_tip).isShown());
    }

    @Test
    public void personCenterWebEntriesOpenTheirPages() {
        // Each of the four entries starts WebActivity with an item. Its category holds the page
        // URL, and its price field holds the title text.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonCenterFragment()).commitNow();
        Set<String> pages = new HashSet<String>();
        for (int entry : new int[] {R.id.center_dingdan, R.id.center_gouwuche, R.id.center_wuliu, R.id.center_shoucang}) {
            host.findViewById(entry).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            ItemBean item = (ItemBean) started.getSerializableExtra("INDEX_ITEM_BEAN_KEY");
            WebActivity screen = Robolectric.buildActivity(WebActivity.class, started).setup().get();
            WebView web = webViewOf(screen);
            // The category must be an http address, and the WebView must have loaded exactly that
            // address.
            assertTrue(item.getCategory().startsWith("http://"));
            assertEquals(item.getCategory(), shadowOf(web).getLastLoadedUrl());
            assertEquals(item.getPrice(), ((TextView) screen.findViewById(R.id.title)).getText().toString());
            assertFalse(item.getPrice().isEmpty());
            pages.add(item.getCategory());
            shadowOf(web).getWebViewClient().onPageFinished(web, item.getCategory());

            // The title bar's left button finishes the screen; this is checked for each entry in
            // turn.
            screen.findViewById(R.id.title_left_btn).performClick();
            assertTrue(screen.isFinishing());
        }
        // Four distinct URLs show that no two entries open the same page.
        assertEquals(4, pages.size());
    }

    @Test
    public void backStepsThroughTheWebHistoryThenClosesTheScreen() {
        DetailActivity detail = openDetail();
        WebView web = webViewOf(detail);
        // Two entries in the history make canGoBack true, so the first back press steps back
        // instead of closing.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory("http://backend.example/item/102");

        detail.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        // The goBack count stays at 1, which shows that the second press finished the screen
        // rather than stepping back again.
        detail.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void webControlShowsProgressErrorRetryAndTimeout() throws Exception {
        ItemBean item = new ItemBean();
        item.setCategory(PAGE);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("INDEX_ITEM_BEAN_KEY", item)).setup().get();
        final WebView web = webViewOf(screen);
        ShadowWebView page = shadowOf(web);
        View progress = screen.findViewById(R.id.request_loading_layout_progress_bar);
        final View error = screen.findViewById(R.id.request_loading_layout_error_text);
        assertTrue(progress.isShown());
        // Progress reported by the chrome client is copied to the ProgressBar: 60 becomes 60.
        page.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, ((ProgressBar) progress).getProgress());

        page.getWebViewClient().onPageStarted(web, PAGE, null);
        // The error view appears as soon as the error arrives and replaces the progress view. The
        // later finish keeps the error shown and the page hidden.
        page.getWebViewClient().onReceivedError(web, -6, "refused", PAGE);
        assertTrue(error.isShown());
        assertFalse(progress.isShown());
        page.getWebViewClient().onPageFinished(web, PAGE);
        assertTrue(error.isShown());
        assertFalse(web.isShown());

        // Without a network a tap only shows the progress view, until the timeout brings the error back.
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network is switched off through the ConnectivityManager shadow.
        shadowOf(network).setDefaultNetworkActive(false);
        // A load, if one started, would now succeed and keep the error view away.
        page.performSuccessfulPageLoadClientCallbacks();
        ((View) error.getParent().getParent()).performClick();
        // The tap swaps the error view for the progress view at once.
        assertTrue(progress.isShown());
        assertFalse(error.isShown());
        // With no network, no load completes, and the error view returns once the screen's timeout
        // fires; the page stays hidden.
        TestSupport.waitUntil(() -> error.isShown());
        assertFalse(progress.isShown());
        assertFalse(web.isShown());

        // A control given no loading views loads its page and takes progress all the same.
        KWebView bare = new KWebView(screen);
        bare.loadUrl(PAGE);
        // In a bare KWebView the WebView sits two levels down, under the control's first child.
        WebView inner = (WebView) ((ViewGroup) bare.getChildAt(0)).getChildAt(0);
        shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 60);
        assertEquals(PAGE, shadowOf(inner).getLastLoadedUrl());
    }
}
