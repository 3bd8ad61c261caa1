/*
 * Checks the app's start path with Robolectric and a BackendServer for each test. The splash must
 * hand over to MainActivity after exactly two seconds, a notification intent must be followed only
 * once, back presses must return home and then exit with a single shortcut broadcast, and the
 * current tab must survive saved instance state. launch() measures the splash delay on
 * Robolectric's clock, and tests build each next activity from the intent the previous one
 * recorded.
 */
package com.torvezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TabHost;

import backend.BackendServer;

import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.model.ItemBean;
import com.torvezo.push.PushNotifications;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, then the main screen and its tabs; the notification path through the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the splash with the intent and lets its 2 s pass; returns the intent it then started. */
    private static Intent launch(Intent intent) {
        // The clock is read before setup so the delay counts from the splash's creation: idling to
        // 1999 ms must start nothing, and one more millisecond must finish the splash, which pins
        // the delay to exactly 2000 ms.
        long created = SystemClock.uptimeMillis();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // Subtracts clock time already spent in setup; e.g. if setup moved the clock by 5 ms, this
        // idles 1994 ms.
        shadowOf(Looper.getMainLooper()).idleFor(created + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        assertNull(shadowOf(launch).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertTrue(launch.isFinishing());
        return shadowOf(launch).getNextStartedActivity();
    }

    private static TabHost tabs(Activity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    @Test
    public void splashOpensMainWithFourTabsAfterTwoSeconds() throws Exception {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A request on the stat path must reach the backend; it is awaited because it arrives off
        // the main thread.
        TestSupport.waitUntil(() -> !backend.recorded("stat").isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TAB_INDEX", tabs(main).getCurrentTabTag());
        assertEquals("IndexFragment", main.getSupportFragmentManager().findFragmentByTag("TAB_INDEX").getClass().getSimpleName());
        // Selecting each of the other tags must put a fragment with that same tag into
        // R.id.realtabcontent.
        for (String tag : new String[] {"TAB_SEARCH", "TAB_CATE", "TAB_CENTER"}) {
            tabs(main).setCurrentTabByTag(tag);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tag, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag());
        }
        // MainActivity must have started UpgradeApkService; only the first recorded service intent
        // is checked.
        assertEquals("com.torvezo.service.UpgradeApkService",
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationOpensItsIntentOnceThenMain() throws Exception {
        Intent detail = PushNotifications.createDistributeIntent(RuntimeEnvironment.getApplication(), 0, "Dress",
                "http://backend.example/item/101");
        // The same intent object is launched twice below, so the second launch tests that the
        // notification is followed only once.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("is_notify_distribute", true).putExtra("random_num", "4711").putExtra("intent", detail);

        Intent first = launch(fromNotification);
        assertEquals(DetailActivity.class.getName(), first.getComponent().getClassName());
        // The address given to createDistributeIntent must come back as the category of the
        // ItemBean in the detail intent.
        assertEquals("http://backend.example/item/101",
                ((ItemBean) first.getSerializableExtra("INDEX_ITEM_BEAN_KEY")).getCategory());
        assertEquals(MainActivity.class.getName(), launch(fromNotification).getComponent().getClassName());
    }

    @Test
    public void backReturnsToHomeTabThenExitsWithOneShortcut() throws Exception {
        // Two rounds, each with a new MainActivity; after both, the shortcut count must still be
        // one.
        for (int exit = 0; exit < 2; exit++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tabs(main).setCurrentTab(2);
            // Back on a tab other than home switches to tab 0 and keeps the activity open.
            main.onBackPressed();
            assertEquals(0, tabs(main).getCurrentTab());
            assertFalse(main.isFinishing());

            // SystemClock.sleep advances Robolectric's clock; 3000 ms later the next press must
            // only show the quit toast and keep the activity.
            SystemClock.sleep(3000);
            main.onBackPressed();
            assertFalse(main.isFinishing());
            assertEquals(main.getString(R.string.app_quict), ShadowToast.getTextOfLatestToast());
            // A second press 1500 ms after the toast must finish the activity.
            SystemClock.sleep(1500);
            main.onBackPressed();
            assertTrue(main.isFinishing());
        }
        int shortcuts = 0;
        // Counts INSTALL_SHORTCUT broadcasts the application sent over both rounds.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcuts += "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, shortcuts);
    }

    @Test
    public void currentTabIsSavedAndRestored() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab 3 must be saved under the key "tab" as the tag "TAB_CENTER", and a new activity set
        // up with that bundle must return to index 3.
        tabs(controller.get()).setCurrentTab(3);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertEquals("TAB_CENTER", saved.getString("tab"));
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertEquals(3, tabs(restored).getCurrentTab());
    }
}
