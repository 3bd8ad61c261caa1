/*
 * Robolectric tests that draw custom views onto a DrawLog and check the recorded operations: a
 * pressed cover painted over the content, a translucent rounded backing under the children, and a
 * mirrored copy of a picture with a fading gradient. Each test builds views from the application
 * context and lays them out at an exact size with the static layout helper. It then reads the
 * first or last recorded ops of a given kind. The text and touch view tests import the same
 * helper, so they also depend on its measure-then-layout order.
 */
package com.torvezo.appcommons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvezo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawingViewsTest {
    /**
     * The application context is enough here: views are drawn directly through DrawLog and never
     * attached to a window.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measures with EXACTLY specs before laying out at the origin, so the view ends up exactly
     * width by height whatever its content asks for; layout alone would leave the measured size
     * unset for views that read it.
     */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void coversDrawTheirPressedStateOverTheContent() {
        // The cover attribute points at a drawable resource; the pressed colour is read from
        // resources so the check follows that resource rather than a literal.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cover, "@drawable/home_image_cover").build();
        int pressed = context.getResources().getColor(R.color.cover_pressed);
        // The first three take their cover from the attribute set; the last gets no attributes, to
        // check its own default.
        View[] views = { new CoverButton(context, attrs), new CoverImageView(context, attrs),
                new com.torvezo.view.CoverImageView(context, attrs),
                // this one falls back to home_image_cover by itself
                new com.torvezo.view.CoverImageView(context) };
        // ImageViews get the white drawable as their image and the others as their background, so
        // in both cases the content is a white rectangle the cover must draw over.
        for (View view : views) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(new ColorDrawable(Color.WHITE));
            } else {
                view.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
            layout(view, 80, 40);
            // Before pressing, the last rect drawn is the white content itself, so no cover colour
            // shows in the idle state.
            List<DrawLog.Op> idle = DrawLog.of(view).ops("rect");
            assertEquals(Color.WHITE, idle.get(idle.size() - 1).paint.getColor());

            // After pressing, the last rect must be the pressed colour over the full 80 by 40
            // bounds, with the white content just before it, so the cover is drawn over the
            // content, not under it.
            view.setPressed(true);
            List<DrawLog.Op> ops = DrawLog.of(view).ops("rect");
            DrawLog.Op cover = ops.get(ops.size() - 1);
            assertEquals(view.getClass().getName(), pressed, cover.paint.getColor());
            assertEquals(new RectF(0, 0, 80, 40), cover.visible);
            assertEquals(Color.WHITE, ops.get(ops.size() - 2).paint.getColor());
        }
    }

    @Test
    public void roundCornerLayoutsAndTransparentPanelDrawATranslucentBackingUnderTheChildren() {
        // Built with null attributes, so any backing colour comes from each class's own defaults.
        ViewGroup[] groups = { new RoundCornerFrameLayout(context, null),
                new RoundCornerRelativeLayout(context, null), new TransparentPanel(context, null) };
        for (ViewGroup group : groups) {
            View child = new View(context);
            child.setBackgroundDrawable(new ColorDrawable(Color.RED));
            // A 20 by 10 red child at the origin gives a known final op, showing that the children
            // draw after the backing.
            group.addView(child, new ViewGroup.LayoutParams(20, 10));
            layout(group, 100, 60);
            List<DrawLog.Op> ops = DrawLog.of(group).ops;
            // The backing must be the very first op, a round rect over the whole 100 by 60, so it
            // lies under everything else.
            DrawLog.Op backing = ops.get(0);
            assertEquals("roundRect", backing.kind);
            assertEquals(new RectF(0, 0, 100, 60), backing.rect);
            // An alpha strictly between 0 and 255 means the backing is translucent, neither
            // invisible nor opaque; the exact value is not pinned.
            int alpha = Color.alpha(backing.paint.getColor());
            assertTrue(group.getClass().getName(), alpha > 0 && alpha < 255);
            DrawLog.Op last = ops.get(ops.size() - 1);
            assertEquals(Color.RED, last.paint.getColor());
            assertEquals(new RectF(0, 0, 20, 10), last.visible);
        }
    }

    @Test
    public void mirrorViewDrawsThePictureItsFlippedCopyAndTheGradient() {
        MirrorView mirror = new MirrorView(context, null);
        mirror.setImageDrawable(new ColorDrawable(Color.BLUE));
        // A bottom padding of 20 in a 120 px view leaves a 100 by 100 area for the picture, and
        // the copy is drawn into the padding below it.
        mirror.setPadding(0, 0, 0, 20);
        layout(mirror, 100, 120);

        List<DrawLog.Op> ops = DrawLog.of(mirror).ops("rect");
        // Exactly three rects: the picture, its flipped copy, then the gradient laid over the
        // copy.
        assertEquals(3, ops.size());
        assertEquals(new RectF(0, 0, 100, 100), ops.get(0).visible);
        // the copy: flipped, its visible part the 12 rows (100 / 8) under a 2 px gap
        DrawLog.Op copy = ops.get(1);
        assertEquals(Color.BLUE, copy.paint.getColor());
        assertEquals(new RectF(0, 102, 100, 114), copy.visible);
        float[] values = new float[9];
        // Index 4 of the nine matrix values is the y scale; a value of -1 shows the copy is
        // flipped upside down, not just moved down.
        copy.matrix.getValues(values);
        assertEquals(-1f, values[4], 0f);
        // The fade covers exactly the copy's visible area and paints with a linear gradient shader
        // and a Porter-Duff transfer mode.
        DrawLog.Op fade = ops.get(2);
        assertEquals(new RectF(0, 102, 100, 114), fade.visible);
        assertTrue(fade.paint.getShader() instanceof LinearGradient);
        assertTrue(fade.paint.getXfermode() instanceof PorterDuffXfermode);
    }
}
