/*
 * Drives the app's start through Robolectric as one runnable test that prints what it sees instead
 * of asserting. A custom runner switches Robolectric to native graphics when matching native
 * resources are on the classpath, and start() later reads the same system property to decide
 * whether it can take a screenshot. The flow runs the launcher activity, advances the main
 * looper's clock, and builds MainActivity from the intent the splash started. It then plays the
 * host's part by running queued services and moving tab views into the TabWidget. A local
 * BackendServer is started first and always stopped in finally.
 */
package com.torvezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import com.torvezo.activity.LaunchActivity;
import com.torvezo.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;

/**
 * The start command (README, "Start"): Robolectric plays Android, the host. It starts the launcher
 * activity with the backend stand-in serving, lets the splash's 2 s pass on Robolectric's clock,
 * starts what the app asked for, and prints what the main screen then shows; where Robolectric's
 * native graphics run on this machine it also saves target/start.png.
 * Run: mvn -B -q test -Dtest=AppStart (not part of the test run: StartTest walks the same start).
 */
@RunWith(AppStart.Runner.class)
public class AppStart {

    /** Robolectric with native graphics where its native runtime ships for this machine. */
    public static final class Runner extends RobolectricTestRunner {
        /**
         * The property is set while the argument to super is computed, so it is in place before
         * the runner is constructed; the test class itself is passed through unchanged.
         */
        public Runner(Class<?> test) throws InitializationError {
            super(withNativeGraphicsWherePossible(test));
        }

        private static Class<?> withNativeGraphicsWherePossible(Class<?> test) {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            // Builds a path such as native/linux/x86_64/ from os.name and os.arch; any OS other
            // than Linux or macOS is taken as Windows, and any architecture other than amd64 or
            // x86_64 as aarch64.
            String dir = "native/" + (os.startsWith("linux") ? "linux" : os.startsWith("mac") ? "mac" : "windows")
                    + "/" + (System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : "aarch64") + "/";
            // The directory is only looked up as a classpath resource; when it is absent the
            // property is left alone and Robolectric keeps its default graphics mode.
            if (Runner.class.getClassLoader().getResource(dir) != null) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return test;
        }
    }

    @Test
    public void start() throws Exception {
        // Started before any activity so the app's network calls find it; the finally block stops
        // it even when a later step throws.
        BackendServer backend = BackendServer.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.torvezo", LaunchActivity.class.getName());
            // setup() takes the splash through create, start, postCreate, resume and visible
            // before the clock is advanced.
            ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
            // Advances the paused main looper's clock by 2000 ms and runs everything that comes
            // due by then, including the splash's delayed start of the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
            // getNextStartedActivity removes the recorded intent from the queue, so it can be read
            // only once.
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            System.out.println("LaunchActivity, 2 s later on Robolectric's clock: finishing=" + splash.get().isFinishing()
                    + ", started " + next.getComponent().getShortClassName());
            // Pausing the splash before MainActivity is set up and stopping it afterwards follows
            // the order Android uses when one activity starts another.
            splash.pause();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
            splash.stop().destroy();
            MainActivity main = controller.get();
            // Robolectric only records services that MainActivity starts, so they are run here by
            // hand before the feed is awaited.
            startServices(main);
            // The feed loads on background threads, so this waits up to ten seconds for at least
            // two named product cells.
            TestSupport.waitUntil(() -> products(main).size() >= 2);

            TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
            // Must run before the TabWidget is read, since Robolectric otherwise leaves its tab
            // views in the TabHost.
            placeTabViews(tabHost);
            TabWidget tabBar = tabHost.getTabWidget();
            List<String> labels = new ArrayList<String>();
            String current = null;
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                // A tab's label is the first text found depth-first in its indicator; the selected
                // tab is recorded as its index, a space and its label, and stays null if none is
                // selected.
                labels.add(texts(tabBar.getChildAt(i)).get(0));
                current = tabBar.getChildAt(i).isSelected() ? i + " " + labels.get(i) : current;
            }
            System.out.println("activity: " + main.getClass().getName());
            System.out.println("tabs: " + labels);
            System.out.println("current tab: " + current);
            System.out.println("home feed, first products (from the stand-in):");
            for (String product : products(main)) {
                System.out.println("  " + product);
            }
            // recorded(...) lists what BackendServer received on each path; only the stat count is
            // printed, the other two lists in full.
            System.out.println("stand-in saw: stat " + backend.recorded("stat").size() + ", jing " + backend.recorded("jing")
                    + ", update " + backend.recorded("update"));
            // getLatestDialog can return a dialog that was already dismissed, so isShowing is
            // checked as well.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog on top: " + texts(dialog.getWindow().getDecorView()));
            }
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                // Taken only when the runner chose native graphics; the PNG is written under
                // target relative to the working directory, and quality 100 has no effect on the
                // lossless PNG format.
                Bitmap screen = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
                File png = new File("target/start.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen " + screen.getWidth() + "x" + screen.getHeight() + " saved as " + png);
            } else {
                System.out.println("no PNG: Robolectric's native graphics do not run on " + System.getProperty("os.name")
                        + " " + System.getProperty("os.arch"));
            }
        } finally {
            backend.stop();
        }
    }

    /** The host's part for services: each service the app started is created and given its intent. */
    private static void startServices(Activity activity) throws Exception {
        // Drains the started-service queue: each getNextStartedService removes one intent, and the
        // loop ends when it returns null.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
            // The class named by the intent's component is loaded and must extend Service,
            // otherwise asSubclass throws ClassCastException.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // create and then startCommand with flags 0 and start id 1 give each service the calls
            // a fresh start would bring.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            System.out.println("service started: " + intent.getComponent().getShortClassName());
        }
    }

    /** Name and price of each product cell the home feed's grid shows. */
    private static List<String> products(MainActivity main) {
        List<String> products = new ArrayList<String>();
        // Only the grid's current child views are read, so products not laid out as children are
        // not counted.
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.index_item_name);
            // Cells with no name view, or whose name is still empty, are skipped, so they do not
            // count towards the two products start() waits for.
            if (name != null && name.getText().length() > 0) {
                TextView price = (TextView) grid.getChildAt(i).findViewById(R.id.index_item_discountPrice);
                products.add(name.getText() + "  " + price.getText());
            }
        }
        return products;
    }

    /**
     * The host's part for the tab bar: Android's TabHost puts each tab's view into its TabWidget and
     * marks the current one selected; Robolectric's keeps them in the tab host itself.
     */
    private static void placeTabViews(TabHost tabHost) {
        // One indicator for each MainActivity.TabType constant, found through the tab spec whose
        // tag is the constant's name.
        for (MainActivity.TabType type : MainActivity.TabType.values()) {
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabHost).getSpecByTag(type.name()));
            View tab = spec.getIndicatorAsView();
            // The view is removed from the TabHost first because a view can have only one parent,
            // and addView throws for a view that is still attached.
            tabHost.removeView(tab);
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabHost.getTabWidget().addView(tab);
        }
        // Copies the host's current tab into the TabWidget so that tab's view is marked selected,
        // which the label loop in start() reads.
        tabHost.getTabWidget().setCurrentTab(tabHost.getCurrentTab());
        // Runs whatever the moves posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects TextView texts depth-first in child order; an EditText counts as a TextView, and
     * views that are neither kind add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
