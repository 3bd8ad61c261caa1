/*
 * Covers the person-center tab: sending feedback, turning down bad feedback input, and clearing
 * the image cache. Each test runs with its own BackendServer and reads what reached it through
 * recorded and params. Screens are reached by switching MainActivity's tab to index 3 and clicking
 * menu entries, with the main looper idled after each step that posts work.
 */
package com.torvezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.torvezo.R;
import com.torvezo.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void openPersonCenter(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both fields and taps send; idling runs the work the click posted, such as showing its
     * toast.
     */
    private static void submit(FeedbackActivity feedback, String issue, String number) {
        ((EditText) feedback.findViewById(R.id.FeedbackIssueEdit)).setText(issue);
        ((EditText) feedback.findViewById(R.id.FeedbackNumberEdit)).setText(number);
        feedback.findViewById(R.id.FeedbackButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackFromPersonCenterReachesBackend() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openPersonCenter(main);
        main.findViewById(R.id.menu_feed_back).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();

        // Both inputs carry spaces: the issue sent must be trimmed, and every space must be
        // removed from the number, so "138 0013 8000" becomes "13800138000".
        submit(feedback, "  Search is slow ", "138 0013 8000");
        assertEquals(feedback.getString(R.string.feedback_toast_post_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The request reaches the backend off the main thread, so its arrival is awaited instead
        // of checked at once.
        TestSupport.waitUntil(() -> !backend.recorded("feedback").isEmpty());
        Map<String, String> sent = BackendServer.params(backend.recorded("feedback").get(0));
        assertEquals("Search is slow", sent.get("issue"));
        assertEquals("13800138000", sent.get("number"));
    }

    @Test
    public void wrongFeedbackInputGivesItsToastAndSendsNothing() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Each row holds an issue, a number and the expected toast: a blank issue, a blank number,
        // a number with a letter, and numbers of 4 and 16 digits, which are both rejected.
        String[][] cases = {
                {"   ", "12345", feedback.getString(R.string.feedback_toast_fill_suggestion)},
                {"Crash", "  ", feedback.getString(R.string.feedback_toast_write_number)},
                {"Crash", "12a45", feedback.getString(R.string.feedback_toast_correct_number)},
                {"Crash", "1234", feedback.getString(R.string.feedback_toast_correct_number)},
                {"Crash", "1234567890123456", feedback.getString(R.string.feedback_toast_correct_number)},
        };
        // One activity serves every case; none of the submits may finish it, and the number serves
        // as the failure message.
        for (String[] c : cases) {
            submit(feedback, c[0], c[1]);
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());
        }
        // None of the five submits may have sent a request to the feedback path.
        assertTrue(backend.recorded("feedback").isEmpty());
    }

    @Test
    public void clearCacheDropsShownPicturesFromMemory() throws Exception {
        String picture = "http://backend.example/img/101.png";
        ImageLoader loader = ImageLoader.getInstance();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home feed has put this picture into ImageLoader's memory cache, so the
        // clear has something to remove.
        TestSupport.waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(picture, loader.getMemoryCache()).isEmpty());

        openPersonCenter(main);
        main.findViewById(R.id.menu_clear).performClick();
        // The toast text is compared literally, so it must match the exact string the clear action
        // shows.
        assertEquals("图片缓存清除成功", ShadowToast.getTextOfLatestToast());
        // No cached bitmap of any size may remain for the picture's address afterwards.
        assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(picture, loader.getMemoryCache()).isEmpty());
    }
}
