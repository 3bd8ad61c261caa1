/*
 * Robolectric tests for Panel, a container that slides its content open and closed in response to
 * touches on its handle child. setUp builds a top panel inside a set-up activity, adds the content
 * and handle children under the ids named in its attributes, and registers a listener that records
 * each open and close. The helpers send taps or drags straight to the handle, then advance the
 * main looper so the animation runs. The content's position is read back from the DrawLog by
 * finding the blue rect, and the handle's state from its background colour.
 */
package com.torvezo.appcommons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvezo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    private Panel panel;
    private View handle;
    private View content;
    /**
     * Each listener callback appends one word, so the list's toString shows the order of events,
     * such as [opened, closed].
     */
    private final List<String> reports = new ArrayList<>();

    /** A top panel (the default is bottom) as a layout gives it: content 200 px, handle 40 px. */
    @Before
    public void setUp() {
        // A set-up activity gives the panel a window, so its posted animation frames run on the
        // main looper that the tests advance.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handle and content are named by id and the two handle colours as literal ARGB
        // values; the children added below carry these ids.
        panel = new Panel(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.position, "top")
                .addAttribute(R.attr.handle, "@android:id/button1")
                .addAttribute(R.attr.content, "@android:id/summary")
                .addAttribute(R.attr.openedHandle, "#ff00ff00")
                .addAttribute(R.attr.closedHandle, "#ffff0000").build());
        content = new View(activity);
        content.setId(android.R.id.summary);
        content.setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        // The blue background lets contentTop pick the content out of the DrawLog; it is 200 px
        // high and the handle 40 px.
        panel.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        handle = new View(activity);
        handle.setId(android.R.id.button1);
        panel.addView(handle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
        // Called by hand because the panel is built in code rather than inflated, and only after
        // both children are added, so the ids in the attributes can resolve.
        panel.onFinishInflate();
        panel.setOnPanelListener(new Panel.PanelListener() {
            @Override
            public void onPanelClosed(Panel p) {
                reports.add("closed");
            }

            @Override
            public void onPanelOpened(Panel p) {
                reports.add("opened");
            }
        });
        activity.setContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Runs the pending layout and drawing, so every test starts with the panel settled and
        // closed.
        idle(0);
    }

    /**
     * Moves the main looper's clock on by millis and runs the frames and delayed tasks due in that
     * time; idle(0) runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Events go straight to the handle at x 10, so the test exercises the handle's touch handling
     * and not hit-testing through the panel.
     */
    private void touch(int action, float y, long downTime, long eventTime) {
        handle.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, 10, y, 0));
    }

    /**
     * A 50 ms press with no movement; the looper advances between down and up so the up carries a
     * later time, as a real tap would.
     */
    private void tap() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 10, down, down);
        idle(50);
        touch(MotionEvent.ACTION_UP, 10, down, down + 50);
    }

    /** Down at the first y, moves, up at the last, step ms apart. */
    private void drag(long step, float... ys) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first index is DOWN, the last UP, and everything between is MOVE; with a single
            // y only a DOWN is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(action, ys[i], down, down + i * step);
        }
    }

    /** Where the content is drawn: 0 when open, -200 when closed. */
    private float contentTop() {
        // Returns the top of the first blue rect drawn; when the content is GONE nothing blue is
        // drawn and NaN comes back, which fails any range check.
        for (DrawLog.Op op : DrawLog.of(panel).ops("rect")) {
            if (op.paint.getColor() == Color.BLUE) {
                return op.rect.top;
            }
        }
        return Float.NaN;
    }

    private int handleColor() {
        return ((ColorDrawable) handle.getBackground()).getColor();
    }

    @Test
    public void tapOnTheHandleOpensAndClosesThePanelAnimatedAndReportsIt() {
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(0xffff0000, handleColor());

        tap();
        // At 80 ms the animation is partway: the content lies strictly between closed (-200) and
        // open (0), and the listener has not fired yet because it reports only at the end.
        idle(80);
        float midway = contentTop();
        assertTrue("content at " + midway, midway < 0 && midway > -200);
        assertTrue(reports.isEmpty());
        idle(2000);
        assertEquals(0f, contentTop(), 0f);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Once open, the handle's background switches to the openedHandle colour.
        assertEquals(0xff00ff00, handleColor());
        assertEquals("[opened]", reports.toString());

        tap();
        idle(80);
        midway = contentTop();
        assertTrue("content at " + midway, midway < 0 && midway > -200);
        idle(2000);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(0xffff0000, handleColor());
        assertEquals("[opened, closed]", reports.toString());
    }

    @Test
    public void flingOnTheHandleOpensAndClosesThePanel() {
        // A 100 px downward drag in 30 ms is fast enough to fling the top panel open.
        drag(10, 0, 40, 80, 100);
        idle(2000);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("[opened]", reports.toString());

        // The reverse fling: after a single 16 ms frame the content has already gone more than 80
        // px toward closed, so the release speed carries straight into the close.
        drag(10, 100, 60, 20, 0);
        idle(16);
        float midway = contentTop();
        assertTrue("content at " + midway, midway < -80 && midway > -200);
        idle(2000);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("[opened, closed]", reports.toString());
    }

    @Test
    public void aShortClosingDragSpringsBackOpenAndALongOneCloses() {
        tap();
        idle(2000);
        // slow drags, held still before the release: no fling
        drag(300, 10, -20, -20, -20);
        // A 30 px upward drag, held still for 900 ms before release, carries no speed and is too
        // short to close, so the panel springs back open and reports opened again.
        idle(2000);
        assertEquals(0f, contentTop(), 0f);
        assertEquals("[opened, opened]", reports.toString());

        // A 140 px drag, most of the 200 px content, closes the panel even without speed.
        drag(300, 10, -130, -130, -130);
        idle(2000);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("[opened, opened, closed]", reports.toString());
    }
}
