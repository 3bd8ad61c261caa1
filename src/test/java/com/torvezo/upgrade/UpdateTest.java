package com.torvezo.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.TestSupport;
import com.torvezo.activity.MainActivity;
import com.torvezo.android.lib.util.commons.AppConstants;
import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.model.ShopInfo;
import com.torvezo.service.UpgradeApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // a device with a mounted SD card and room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The host's part: runs the service the app started, with the intent it was started with. */
    private UpgradeApkService runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(UpgradeApkService.class, intent).create().startCommand(0, 1).get();
    }

    private static void checkFromPersonCenter(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.menu_check_update).performClick();
    }

    private static Dialog waitForNewDialog(int shownBefore) throws Exception {
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() > shownBefore);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateButtonDownloadsTheNewApkAndInstallsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runStartedService();
        Dialog dialog = waitForNewDialog(0);
        assertEquals("New version: 1.1", ((TextView) dialog.findViewById(R.id.UpdateDialogInfoTitle)).getText().toString());

        // the stand-in is down: the download fails and its notification offers a retry
        backend.stop();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        UpgradeApkService service = runStartedService();
        assertEquals(R.layout.menu_update_notification, shadowOf(notifications).getNotification(18).contentView.getLayoutId());
        TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        Notification failed = shadowOf(notifications).getNotification(18);

        backend = BackendServer.start();
        failed.contentIntent.send();
        runStartedService();
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), AppConstants.rootDir + "/apkfile/torvezo-1.1.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/app.apk")), Files.readAllBytes(apk.toPath()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("DOWNLOAD_SUCCESS", broadcasts.get(broadcasts.size() - 1).getAction());
        assertNull(shadowOf(notifications).getNotification(18));

        // asked for, the answered version is prompted again; the file is there, so it installs at once
        checkFromPersonCenter(main);
        runStartedService();
        dialog = waitForNewDialog(1);
        backend.stop();
        dialog.findViewById(R.id.positiveButton).performClick();
        runStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void answeredVersionIsNotPromptedAgainAndUpToDateCheckOnlyToasts() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedService();
        Dialog dialog = waitForNewDialog(0);
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        // the next start checks silently again: the answered version is not prompted, nothing shows
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpgradeApkService silent = runStartedService();
        TestSupport.waitUntil(() -> shadowOf(silent).isStoppedBySelf());
        assertEquals(2, backend.recorded("update").size());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(0, ShadowToast.shownToastCount());

        // with version 1.1 installed, the asked-for check says so and shows no dialog
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        AppInfo.initialize(app);
        checkFromPersonCenter(main);
        UpgradeApkService asked = runStartedService();
        TestSupport.waitUntil(() -> shadowOf(asked).isStoppedBySelf());
        assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forcedUpdateOffersOnlyTheUpdateAndKeepsItsDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).getNextStartedService();
        ShopInfo forced = new ShopInfo();
        forced.setVersion("2.0");
        forced.setForce("1");
        forced.setApkPath("http://backend.example/apk/torvezo-1.1.apk");
        forced.setPromptText("Required update");
        main.sendBroadcast(new Intent("UPDATE_DIALOG_SHOW").putExtra("UPDATE_DIALOG_SHOW_DATA", forced));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());

        View update = dialog.findViewById(R.id.positiveButton);
        update.performClick();
        assertTrue(dialog.isShowing());
        assertFalse(update.isClickable());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(2, download.getIntExtra("work_style", 0));
        assertEquals(forced.getApkPath(), download.getStringExtra("apk_down_path"));
        main.sendBroadcast(new Intent("DOWNLOAD_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isClickable());
    }
}
