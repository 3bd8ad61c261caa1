package com.torvezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.etsy.android.grid.web.KWebView;
import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.activity.DetailActivity;
import com.torvezo.activity.LaunchActivity;
import com.torvezo.activity.LoadFragmentActivity;
import com.torvezo.activity.MainActivity;
import com.torvezo.service.UpgradeApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // a fresh process: the app is not running
        LaunchActivity.isActive = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void push(String content) {
        Intent message = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        message.putExtra("content", content);
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pushes a message of the given pushsource, taps its notification and returns what was started. */
    private Intent pushAndTap(int pushsource, String url) throws Exception {
        push("{\"title\":\"Deals\",\"url\":\"" + url + "\",\"pushsource\":" + pushsource + ",\"id\":\"7\",\"description\":\"Half price\"}");
        shadowOf(notifications).getNotification(pushsource * 31).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return pushsource == 2 ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushedMessagesOpenTheirScreens() throws Exception {
        // not running: the detail page opens through the splash screen
        Intent launch = pushAndTap(0, "http://backend.example/item/101");
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent detail = shadowOf(app).getNextStartedActivity();
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("http://backend.example/item/101", ((KWebView) page.findViewById(R.id.webview)).getUrl());

        // running: the pushed list opens at once and shows the stand-in's products
        Intent list = pushAndTap(1, "http://backend.example/api/today/");
        assertEquals(LoadFragmentActivity.class.getName(), list.getComponent().getClassName());
        LoadFragmentActivity screen = Robolectric.buildActivity(LoadFragmentActivity.class, list).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.grid_view);
        TestSupport.waitUntil(() -> grid.getChildCount() > 0);
        assertEquals("Deals", ((TextView) screen.findViewById(R.id.index_new_data_title)).getText().toString());
        assertEquals("Wireless earphones", ((TextView) grid.getChildAt(0).findViewById(R.id.index_item_name)).getText().toString());

        Intent download = pushAndTap(2, "http://backend.example/apk/torvezo-1.1.apk");
        assertEquals(UpgradeApkService.class.getName(), download.getComponent().getClassName());
        assertEquals(2, download.getIntExtra("work_style", 0));
        assertEquals("http://backend.example/apk/torvezo-1.1.apk", download.getStringExtra("apk_down_path"));

        // running, a source with no screen of its own: the main screen opens
        shadowOf(app).checkActivities(true);
        Intent main = pushAndTap(3, "http://backend.example/");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void messageThatIsNotPushJsonPostsNothing() {
        push("Half price today");
        push("{\"title\":\"Deals\",\"pushsource\":1}");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
