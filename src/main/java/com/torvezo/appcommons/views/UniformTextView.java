/*
 * TextView that narrows its width, by binary search, to the smallest value at which the text still
 * wraps into no more than maxLines lines. The width is searched once, cached in uniformWidth and
 * forced into the measure spec; changing the text clears the cache. Line counts come from a
 * StaticLayout built with this view's paint and the spacing recorded in setLineSpacing.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvezo.R;

/**
 * 在不超过指定行数的前提下, 收缩到最窄的宽度
 */
public class UniformTextView extends TextView {
    private int maxLines;
    private int uniformWidth;
    /**
     * These stay 0 until setLineSpacing is called, and measureLineCount passes them to
     * StaticLayout as they are.
     */
    private float spacingMult;
    private float spacingAdd;

    public UniformTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniformTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UniformTextView);
        // Without a uniformMaxLines attribute, the limit defaults to 2 lines.
        if (a != null) {
            // 第一个属性: 最大行数
            maxLines = a.getInteger(R.styleable.UniformTextView_uniformMaxLines, 2);
            a.recycle();
        }
    }

    /**
     * Gives the number of lines the text wraps into at the given view width, in the room that the
     * padding and compound drawables leave. Null text counts as empty.
     */
    private int measureLineCount(int width) {
        CharSequence text = getText();
        if (null == text) {
            text = "";
        }

        int textWidth = Math.max(0, width - getCompoundPaddingLeft() - getCompoundPaddingRight());
        StaticLayout layout = new StaticLayout(text, this.getPaint(), textWidth,
                Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
        return layout.getLineCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int epsilon = 5;

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The width is computed once per text and cached. Later measures reuse it even if the
        // available width changes.
        if (uniformWidth <= 0) {
            int lineCount = measureLineCount(width);
            // Text that is already too long at the full width keeps that width. Trace from 300: it
            // fits, so 150 is tried with step 150; if 150 overflows, 225 is tried next, and each
            // pass halves the step.
            if (lineCount <= maxLines) {
                int upperBound = width;
                int step = width;

                // 二分查找仍满足行数限制的最窄宽度
                while (true) {
                    int nextWidth;
                    if (lineCount <= maxLines) {
                        nextWidth = width - step / 2;
                        // Only a width whose measured line count fits is recorded as the bound.
                        upperBound = width;
                    } else {
                        nextWidth = step / 2 + width;
                    }
                    step = Math.abs(width - nextWidth);

                    lineCount = measureLineCount(nextWidth);
                    // The search stops once the step is 5 pixels or less and settles on
                    // upperBound, the most recent width seen to fit.
                    if (step <= epsilon) {
                        width = upperBound;
                        break;
                    }
                    width = nextWidth;
                }
            }

            uniformWidth = width;
        }

        // A spec size of 0 leaves uniformWidth at 0, so the spec passes through unchanged and the
        // search repeats at the next measure.
        if (uniformWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(uniformWidth, MeasureSpec.getMode(widthMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Clearing the cache makes the next measure search again for the new text.
        uniformWidth = 0;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.spacingAdd = add;
        this.spacingMult = mult;
        super.setLineSpacing(add, mult);
    }
}
