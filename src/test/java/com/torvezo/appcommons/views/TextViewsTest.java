/*
 * Robolectric tests for text views that size or lay out their own text. AutofitTextView shrinks
 * its drawn text to fit, UniformTextView keeps a narrower width only while the text fits its line
 * limit, and EnhanceWordWrapTextView draws one line per paragraph and sizes its height from them.
 * Each test builds a view from an attribute set and measures or lays it out at chosen sizes. It
 * then reads the paint's text size, the measured size or the text ops recorded by DrawLog.
 */
package com.torvezo.appcommons.views;

import static com.torvezo.appcommons.views.DrawingViewsTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvezo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Under the legacy graphics mode a character measures 1 px whatever the text size, and a
 * paragraph never wraps: the widths below are chosen for that.
 */
@RunWith(RobolectricTestRunner.class)
public class TextViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every autofit view starts at 30 px text, may shrink no further than 12 px and is held to one
     * line; fit switches sizeToFit on or off.
     */
    private AutofitTextView autofit(String fit) {
        return new AutofitTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minTextSize, "12px").addAttribute(R.attr.sizeToFit, fit)
                .addAttribute(android.R.attr.maxLines, "1").addAttribute(android.R.attr.textSize, "30px")
                .build());
    }

    @Test
    public void autofitTextViewShrinksTextThatIsTooWideButNeverUnderItsMinimum() {
        AutofitTextView view = autofit("true");
        view.setText("twenty characters...");
        // Twenty characters at 1 px each fit within 50 px, so the paint keeps the full 30.
        layout(view, 50, 40);
        assertEquals(30f, view.getPaint().getTextSize(), 0f);

        // In 15 px the text fits at no size, so the paint stops at the 12 px minimum, while
        // getTextSize still reports 30: only the paint's size changes.
        layout(view, 15, 40);
        assertEquals(12f, view.getPaint().getTextSize(), 0f);
        assertEquals(30f, view.getTextSize(), 0f);

        // Widening again restores 30, so the size is worked out anew on each layout, not kept from
        // the last one.
        layout(view, 50, 40);
        assertEquals(30f, view.getPaint().getTextSize(), 0f);

        AutofitTextView paragraphs = autofit("true");
        // Setting two lines after construction overrides the one-line attribute; three paragraphs
        // still outnumber them.
        paragraphs.setMaxLines(2);
        paragraphs.setText("one\ntwo\nthree");
        layout(paragraphs, 50, 40);
        assertEquals("more paragraphs than lines end at the minimum", 12f, paragraphs.getPaint().getTextSize(), 0f);

        AutofitTextView off = autofit("false");
        off.setText("twenty characters...");
        // With sizeToFit false, the same overflow leaves the paint at 30.
        layout(off, 15, 40);
        assertEquals(30f, off.getPaint().getTextSize(), 0f);
    }

    @Test
    public void uniformTextViewShrinksOnlyWhileTheTextKeepsWithinItsLineLimit() {
        // A limit of 3 lines with a three-line text fits, so under an AT_MOST 200 width the view
        // measures narrower than what is offered.
        UniformTextView view = new UniformTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uniformMaxLines, "3").build());
        view.setText("one\ntwo\nthree");
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertTrue(view.getMeasuredWidth() < 200);

        UniformTextView tooLong = new UniformTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uniformMaxLines, "2").build());
        tooLong.setText("one\ntwo\nthree");
        // With a limit of 2, the three lines exceed it, and the view keeps the full 200.
        tooLong.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertEquals(200, tooLong.getMeasuredWidth());

        // a new text is measured anew: two lines shrink, a third keeps the full width
        tooLong.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        tooLong.setText("one\ntwo");
        // Two lines are within the limit, so the view measures under 200 even though the spec is
        // EXACTLY 200: its own shrinking overrides the spec.
        tooLong.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertTrue(tooLong.getMeasuredWidth() < 200);
        tooLong.setText("one\ntwo\nthree");
        // Back to three lines the full 200 returns, so a width shrunk for the previous text is not
        // carried over.
        tooLong.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertEquals(200, tooLong.getMeasuredWidth());
    }

    @Test
    public void enhanceWordWrapTextViewDrawsItsLinesOneUnderAnother() {
        EnhanceWordWrapTextView view = new EnhanceWordWrapTextView(context, null);
        // A left padding of 4 and a top padding of 6 show up in where each line is drawn.
        view.setPadding(4, 6, 0, 0);
        // The empty middle paragraph still takes a line of its own.
        view.setText("first\n\nthird");
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        int line = view.getLineHeight();
        // The height is the top padding 6, three line heights, and 10 px more that every height
        // check here adds; the bottom padding is 0.
        assertEquals(6 + 10 + 3 * line, view.getMeasuredHeight());
        view.layout(0, 0, 100, view.getMeasuredHeight());

        List<DrawLog.Op> texts = DrawLog.of(view).ops("text");
        assertEquals(3, texts.size());
        // The blank paragraph is drawn as a single space.
        String[] expected = { "first", " ", "third" };
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], texts.get(i).text);
            assertEquals(4f, texts.get(i).rect.left, 0f);
            // Each line is recorded at x 4, the left padding, and at y 6 plus (i + 1) line
            // heights, so even the first line sits one full line below the padding.
            assertEquals(6f + (i + 1) * line, texts.get(i).rect.top, 0f);
        }

        // measured again once laid out, the same text keeps its height
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(6 + 10 + 3 * line, view.getMeasuredHeight());

        // the layout's line limit holds, however many paragraphs the text has
        EnhanceWordWrapTextView limited = new EnhanceWordWrapTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.maxLines, "2").build());
        limited.setText("first\n\nthird");
        limited.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        // Only two lines plus the 10 px, and no padding here.
        assertEquals(10 + 2 * line, limited.getMeasuredHeight());
    }

    @Test
    public void enhanceWordWrapTextViewTakesTheHeightOfItsLinesFromAnOfferedSize() {
        EnhanceWordWrapTextView view = new EnhanceWordWrapTextView(context, null);
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20);
        view.setText("Coupon codes for kitchen knives");
        int line = view.getLineHeight();
        // wrap_content: the width is offered AT_MOST
        view.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        // Under AT_MOST the view takes the whole 160 offered, although 31 characters at 1 px are
        // far narrower, and one line gives 10 + line.
        assertEquals(160, view.getMeasuredWidth());
        assertEquals(10 + line, view.getMeasuredHeight());
        // in a ScrollView the height is UNSPECIFIED
        view.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.UNSPECIFIED));
        // An UNSPECIFIED height still yields one line's height, not the 800 hint.
        assertEquals(10 + line, view.getMeasuredHeight());
    }
}
