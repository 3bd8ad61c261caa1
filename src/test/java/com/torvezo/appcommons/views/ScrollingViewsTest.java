/*
 * Robolectric tests for the scrolling views: an item-snapping picker and its arrow variant, a
 * one-axis ScrollableViewGroup, a Gallery subclass, and the pinch-zoom TouchImageView. show
 * attaches a group to the activity with plain children and runs one frame. drag sends a synthetic
 * horizontal gesture that either ends fast enough to fling or is held still before release. frames
 * and galleryFrames then move the clock so scrollers and fling runnables step forward, and the
 * tests read scroll or selection once the motion settles.
 */
package com.torvezo.appcommons.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvezo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScrollingViewsTest {
    /**
     * One set-up activity per test instance; each call to show replaces its content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The children are 10 by 50, but the pickers set their own item widths, as the first assertion
     * shows: child 1 starts at 100 in a 300 px picker showing 3.
     */
    private <T extends ViewGroup> T show(T group, int children, int width) {
        for (int i = 0; i < children; i++) {
            group.addView(new View(activity), new ViewGroup.LayoutParams(10, 50));
        }
        activity.setContentView(group, new FrameLayout.LayoutParams(width, 50));
        // One frame, so layout and a first draw happen before any touch.
        frames(1);
        return group;
    }

    /** Frames as a device runs them: the clock moves on and the window draws (computeScroll). */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing the decor view reaches each child's computeScroll, where a running scroll
            // takes its next step from the advanced clock.
            activity.getWindow().getDecorView().draw(new DrawLog());
        }
    }

    /** Gallery's fling runnable reposts itself at once: one task a frame keeps its clock moving. */
    private static void galleryFrames() {
        // A hundred 16 ms steps, 1.6 s in all; each runs a single task after moving the clock, so
        // the self-reposting runnable sees time pass between its runs.
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** A drag along x from 250 by dx, held still before the release unless flung. */
    private static void drag(View view, float dx, boolean fling) {
        // Two moves split dx in half 10 ms apart, so dx -60 gives x 220 then 190; a fling releases
        // 10 ms later, while a held drag adds a still move 5 ms before an up at 500 ms, so no
        // recent motion is left to fling with.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 250 + dx / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 250 + dx, 10, 0));
        long up = fling ? down + 30 : down + 500;
        if (!fling) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, up - 5, MotionEvent.ACTION_MOVE, 250 + dx, 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 250 + dx, 10, 0));
    }

    @Test
    public void imagePickerScrollsByDragAndSnapsToItems() {
        ImagePicker picker = show(new ImagePicker(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.visibleCount, "3").build()), 6, 300);
        // 300 px shared by 3 visible items makes each item 100 px, so the second starts at 100.
        assertEquals(100, picker.getChildAt(1).getLeft());
        drag(picker, -60, false);
        // While dragging, the scroll follows the finger exactly: 60 px.
        assertEquals(60, picker.getScrollX());
        frames(60);
        // Released at 60, past half an item (50), it snaps on to the next item at 100.
        assertEquals(100, picker.getScrollX());
        // 30 px more gives 130, short of the next half at 150, so it settles back to 100.
        drag(picker, -30, false);
        frames(60);
        assertEquals(100, picker.getScrollX());
        // 150 px back goes past the first item, and the scroll settles at 0, never before it.
        drag(picker, 150, false);
        frames(60);
        assertEquals(0, picker.getScrollX());
        // Six 100 px items in a 300 px view end at 600 - 300 = 300, so the fling stops there.
        drag(picker, -150, true);
        frames(120);
        // flung on past the 150 px dragged, to the last item
        assertEquals(300, picker.getScrollX());
    }

    @Test
    public void imagePickerArrowSnapsAndTellsWhichArrowsToShow() {
        final List<String> arrows = new ArrayList<>();
        // An empty attribute set: the 100 px item width comes from the class's defaults, not from
        // the test.
        ImagePickerArrow picker = new ImagePickerArrow(activity, Robolectric.buildAttributeSet().build());
        // Each arrow change logs left/right as text, so the list shows the sequence of states.
        picker.setPageListener(new ImagePickerArrow.PageListener() {
            @Override
            public void onArrowsChanged(boolean left, boolean right) {
                arrows.add(left + "/" + right);
            }
        });
        // 4.5 items of 100 px in 450 px: the last of 8 shows at 350
        show(picker, 8, 450);
        // At scroll 0 only the right arrow shows, reported once on the first layout.
        assertEquals("[false/true]", arrows.toString());
        // 60 px, past the half at 50, snaps to 100, where both arrows show.
        drag(picker, -60, false);
        frames(60);
        assertEquals(100, picker.getScrollX());
        assertEquals("true/true", arrows.get(arrows.size() - 1));
        // back past half an item settles on the item before
        drag(picker, 60, false);
        frames(60);
        assertEquals(0, picker.getScrollX());
        assertEquals("false/true", arrows.get(arrows.size() - 1));
        // short of the right end (350) the right arrow stays
        drag(picker, -260, false);
        frames(60);
        assertEquals(300, picker.getScrollX());
        assertEquals("true/true", arrows.get(arrows.size() - 1));
        // A fling from 300 stops at the end, 350, where the right arrow goes.
        drag(picker, -200, true);
        frames(120);
        assertEquals(350, picker.getScrollX());
        assertEquals("true/false", arrows.get(arrows.size() - 1));
    }

    @Test
    public void scrollableViewGroupScrollsAlongItsAxisWithinItsBounds() {
        // An anonymous subclass sets the bounds 0 to 300 in its initialiser and lays out nothing,
        // so only scrolling is tested; the vertical moves below show that its axis is y.
        ScrollableViewGroup group = new ScrollableViewGroup(activity, null) {
            {
                setScrollBounds(0, 300);
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
            }
        };
        long down = SystemClock.uptimeMillis();
        // Down at y 400, then moves to 350, 300 and 330, 10 ms apart.
        float[][] moves = { { 100, 400 }, { 100, 350 }, { 100, 300 }, { 100, 330 } };
        for (int i = 0; i < moves.length; i++) {
            group.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, moves[i][0], moves[i][1], 0));
        }
        // past the slop at 350, then 50 px up and 30 back
        assertEquals(20, group.getScrollY());
        // Down to y 500, far past the start, clamps at the lower bound 0.
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        assertEquals(0, group.getScrollY());
        // Up to -500 clamps at the upper bound 300.
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_MOVE, 100, -500, 0));
        assertEquals(300, group.getScrollY());
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, 100, -500, 0));

        // across the axis nothing moves
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Horizontal moves of 300 and 400 px leave both scroll values where they were.
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_MOVE, 400, 100, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 0, 100, 0));
        assertEquals(300, group.getScrollY());
        assertEquals(0, group.getScrollX());

        // a drag that begins by stopping a running scroll is no click
        final int[] clicks = { 0 };
        group.setOnClickListener(v -> clicks[0]++);
        // The scroller field is reachable from the same package; a scroll from 300 toward 0 is
        // running when the finger comes down.
        group.scroller.startScroll(0, 300, 0, -300, 1000);
        // No frame runs, so the scroll is still at 300; the finger's 60 px move down leaves 240,
        // and the up reports no click.
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_DOWN, 100, 100, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_MOVE, 100, 160, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(down, down + 130, MotionEvent.ACTION_UP, 100, 160, 0));
        assertEquals(240, group.getScrollY());
        assertEquals(0, clicks[0]);
    }

    @Test
    public void hotPhotoDetailGalleryMovesByDragAndSelectionButNotByFling() {
        // The adapter yields eight 100 by 50 items and the spacing is 0, so one item is 100 px;
        // show adds no children because the gallery fills itself from the adapter.
        HotPhotoDetailGallery gallery = new HotPhotoDetailGallery(activity, null);
        gallery.setAdapter(new android.widget.BaseAdapter() {
            public int getCount() { return 8; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = new View(activity);
                item.setLayoutParams(new android.widget.Gallery.LayoutParams(100, 50));
                return item;
            }
        });
        gallery.setSpacing(0);
        show(gallery, 0, 300);
        // A quick 40 px drag leaves the selection at 0: the fling does not carry it on to another
        // item.
        drag(gallery, -40, true);
        galleryFrames();
        assertEquals(0, gallery.getSelectedItemPosition());
        // A slow 240 px drag, 2.4 items of 100 px, lands on item 2.
        drag(gallery, -240, false);
        galleryFrames();
        assertEquals(2, gallery.getSelectedItemPosition());
        // setSelection moves straight to 5 once the queued work has run.
        gallery.setSelection(5);
        galleryFrames();
        assertEquals(5, gallery.getSelectedItemPosition());
    }

    /**
     * Builds a multi-pointer event in which pointer i has id i and x xs[i], all at y 200; the down
     * time is passed in, and the event time is now.
     */
    private static MotionEvent fingers(long down, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // Meta and button state 0, x and y precision 1, and device, edge flags, source and flags
        // all 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Returns x scale, x translation and y translation of the image matrix, the three values the
     * zoom checks compare.
     */
    private static float[] matrix(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return new float[] { values[android.graphics.Matrix.MSCALE_X], values[android.graphics.Matrix.MTRANS_X],
                values[android.graphics.Matrix.MTRANS_Y] };
    }

    @Test
    public void touchImageViewPinchZoomsUpToItsLimitAndPansWithinTheImage() {
        TouchImageView view = new TouchImageView(activity, null);
        // An 800 by 400 bitmap in a 400 by 400 view fits at 400 / 800 = 0.5.
        view.setImageBitmap(android.graphics.Bitmap.createBitmap(800, 400, android.graphics.Bitmap.Config.ARGB_8888));
        // At 0.45 the image is 360 by 180, so centring leaves (400 - 360) / 2 = 20 and (400 - 180)
        // / 2 = 110.
        DrawingViewsTest.layout(view, 400, 400);
        // fitted (0.5) and shown at 0.9 of that, centred
        org.junit.Assert.assertArrayEquals(new float[] { 0.45f, 20, 110 }, matrix(view), 0.01f);

        long down = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 100));
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | second, 100, 300));
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 0, 400));
        // The 1.5 matches 600 / 400, the spread at the first move, not 600 / 200 from the pointer
        // down; about the fingers' midpoint (200, 200) it gives 200 + (20 - 200) × 1.5 = -70 and
        // 200 + (110 - 200) × 1.5 = 65.
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, -100, 500));
        // fingers 1.5 times as far apart: 0.45 * 1.5, about the centre
        org.junit.Assert.assertArrayEquals(new float[] { 0.675f, -70, 65 }, matrix(view), 0.01f);
        // A 1200 px spread would ask for 0.45 × 3 = 1.35; capped at 1, the 800 by 400 image spans
        // x -200 to 600 and fills the height from 0.
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, -400, 800));
        // capped at twice the fitted size
        org.junit.Assert.assertArrayEquals(new float[] { 1f, -200, 0 }, matrix(view), 0.01f);
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | second, -400, 800));
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, -400));

        // One finger now pans: a 50 px move right takes x from -200 to -150.
        down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, 100));
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 150));
        assertEquals(-150, matrix(view)[1], 0.01f);
        // A 500 px move right would pull the left edge past 0, so x stops at 0; far left it stops
        // at -400, where the 800 px image's right edge meets the 400 px view.
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, 650));
        assertEquals(0, matrix(view)[1], 0.01f);
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, -650));
        assertEquals(-400, matrix(view)[1], 0.01f);
    }
}
