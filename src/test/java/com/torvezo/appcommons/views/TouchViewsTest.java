/*
 * Robolectric tests for the touch-filtering containers. The Intercepter layouts cancel a quick
 * second still tap and swallow touches while an animation runs, and GestureViewSwitcher hands
 * touches to a GestureDetector. logChild adds a full-size child whose listener records every
 * action it receives. Each check reads the last logged action: UP when a tap got through, CANCEL
 * when the group took it over. The tests move Robolectric's clock between taps, and the event
 * helpers stamp every event with the current uptime.
 */
package com.torvezo.appcommons.views;

import static com.torvezo.appcommons.views.DrawingViewsTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.torvezo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The Intercepter classes are instrumented so that their clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torvezo.appcommons.views.Intercepter")
public class TouchViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Down time and event time are both the current uptime, so each event stands alone.
     */
    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Adds a child that fills the group and logs the actions it receives. */
    static List<Integer> logChild(ViewGroup group) {
        final List<Integer> actions = new ArrayList<>();
        View child = new View(group.getContext());
        // Returning true claims the gesture, so the child keeps receiving its later actions,
        // including a CANCEL if the parent intercepts.
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                actions.add(e.getActionMasked());
                return true;
            }
        });
        group.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 100 by 100, so the child covers the point (50, 50) that the taps use.
        layout(group, 100, 100);
        return actions;
    }

    /**
     * Down at (50, 50), a move 5 px right and moveY down, then up there; the 5 px sideways move is
     * in every tap, so only moveY decides whether a tap moved.
     */
    static void tap(View view, float moveY) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 55, 50 + moveY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 55, 50 + moveY));
    }

    @Test
    public void intercepterViewsSwallowASecondStillTapWithinTheirIntervalAndAllTouchesWhileAnimating() {
        // The interval is set to 1000 ms instead of the default, which the comments below put at
        // 400 ms.
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.intervalTime, "1000").build();
        ViewGroup[] groups = { new IntercepterFrameLayout(context, attrs),
                new IntercepterLinearLayout(context, attrs), new IntercepterRelativeLayout(context, attrs),
                new IntercepterViewSwitcher(context, attrs) };
        for (ViewGroup group : groups) {
            // Robolectric's wall clock starts near 0, where a first tap would look like a second
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            String name = group.getClass().getSimpleName();
            List<Integer> actions = logChild(group);
            tap(group, 0);
            // The first tap reaches the child in full, ending with UP.
            assertEquals(name, MotionEvent.ACTION_UP, (int) actions.get(actions.size() - 1));
            // 600 ms later (inside the 1000 ms interval, past the default 400): swallowed
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
            tap(group, 0);
            // The second still tap within the interval ends with CANCEL at the child.
            assertEquals(name, MotionEvent.ACTION_CANCEL, (int) actions.get(actions.size() - 1));
            // a tap that moved vertically goes through
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            tap(group, 3);
            // Only 100 ms after the last tap, a tap with a 3 px vertical move still gets through.
            assertEquals(name, MotionEvent.ACTION_UP, (int) actions.get(actions.size() - 1));
            ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
            // 1100 ms on, past the interval, a still tap gets through again.
            tap(group, 0);
            assertEquals(name, MotionEvent.ACTION_UP, (int) actions.get(actions.size() - 1));

            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(500);
            group.startAnimation(animation);
            int seen = actions.size();
            // While the 500 ms animation is set, a down is consumed, since dispatch returns true,
            // yet the child's log does not grow.
            assertTrue(group.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50)));
            assertEquals(name, seen, actions.size());
            group.clearAnimation();
        }

        // IntercepterAnimationRelativeLayout is checked on its own: a set animation blocks a down,
        // and once it is cleared the next down reaches the child.
        IntercepterAnimationRelativeLayout animated = new IntercepterAnimationRelativeLayout(context, attrs);
        List<Integer> actions = logChild(animated);
        animated.startAnimation(new AlphaAnimation(0f, 1f));
        animated.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        assertTrue(actions.isEmpty());
        animated.clearAnimation();
        animated.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        assertEquals(1, actions.size());
    }

    @Test
    public void gestureViewSwitcherHandsTouchesToItsGestureDetector() {
        GestureViewSwitcher switcher = new GestureViewSwitcher(context, null);
        List<Integer> actions = logChild(switcher);
        final List<Float> flings = new ArrayList<>();
        // The switcher gets a detector whose fling callback records the x velocity.
        switcher.setGestureDetector(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                flings.add(vx);
                return true;
            }
        }));
        long down = SystemClock.uptimeMillis();
        // A move from x 90 to 10 in 30 ms is one leftward fling with negative x velocity, and the
        // child's last action is CANCEL, so the switcher took the gesture from it.
        switcher.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 90, 50, 0));
        switcher.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 60, 50, 0));
        switcher.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 30, 50, 0));
        switcher.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 10, 50, 0));
        assertEquals(1, flings.size());
        assertTrue(flings.get(0) < 0);
        assertEquals(MotionEvent.ACTION_CANCEL, (int) actions.get(actions.size() - 1));
    }
}
