/*
 * Shrinks the text size so the text fits the view's inner width within its line limit.
 * readAttributes sets the enabled flag, the minimum size and the precision. Size changes, text
 * changes, setLines, setMaxLines and setTextSize all lead to refitText, which measures with a
 * reused TextPaint and runs findFittingTextSize when the text overflows. refitText then clamps the
 * result to the minimum and applies it in pixels. autofitTextSize keeps the requested size as the
 * upper bound, and getTextSize reports that size.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.torvezo.R;

/**
 * Text view that auto adjusts text size to fit within the view's width and
 * line count, never going below the minimum text size.
 *
 */
public class AutofitTextView extends TextView {
    // Minimum text size for this text view
    private float minTextSize;

    // Upper bounds on the starting text size
    private float autofitTextSize;

    // Determines whether to fit text to the view
    private boolean autofitEnabled;

    // Determines the minimum increment to refit the text to the view
    private float precision;

    // Text view line count
    private int maxLineCount;

    // Paint reused to avoid allocations
    private TextPaint workPaint;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until readAttributes runs, autofitEnabled is false. Any refit triggered while TextView's
        // constructor applies XML therefore returns early, before workPaint exists.
        readAttributes(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    // Binary search for the largest text size that fits the width and line count
    private static float findFittingTextSize(final String text, final TextPaint textPaint,
                                             final float width, final int maxlines, float lowerTextSize, float higherTextSize,
                                             final float threshold, final DisplayMetrics displayMetrics) {
        float currentSize = higherTextSize;
        while (true) {
            // Each pass halves the range. With bounds 0 and 20 and threshold 0.5, the range
            // narrows to 10, 5, 2.5, 1.25, 0.625 and 0.3125, and the seventh pass returns the
            // lower bound.
            currentSize = (lowerTextSize + higherTextSize) / 2.0f;
            // COMPLEX_UNIT_PX returns the size unchanged, so the probe size is set in pixels.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentSize,
                    displayMetrics));
            //如果行数限制为1的时候不需要启用layout，直接获取字符的宽度，提高效率
            StaticLayout layout = null;
            int lineCount = 1;
            // For a single line no layout is built; the width check below uses measureText
            // instead.
            if(maxlines != 1) {
                layout = new StaticLayout(text, textPaint, (int) width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                lineCount = layout.getLineCount();
            }
            // Stops, whatever the line count, once the range is narrower than threshold and returns
            // the lower bound, erring toward the smaller size. For example, 12.3 to 12.7 with
            // threshold 0.5 returns 12.3.
            if (higherTextSize - lowerTextSize < threshold) {
                return lowerTextSize;
            }
            // Too many lines means the probe is too large; too few leaves room to grow.
            if (lineCount > maxlines) {
                higherTextSize = currentSize;
            } else if (lineCount < maxlines) {
                lowerTextSize = currentSize;
            } else {
                // When the line count matches exactly, the widest line decides, and only an exact
                // width match ends the search early.
                float maxLineWidth = 0;
                if(maxlines == 1) {
                    maxLineWidth = textPaint.measureText(text);
                } else {
                    for (int i = 0; i < lineCount; i++) {
                        if (layout.getLineWidth(i) > maxLineWidth) {
                            maxLineWidth = layout.getLineWidth(i);
                        }
                    }
                }
                if (maxLineWidth > width) {
                    higherTextSize = currentSize;
                } else if (maxLineWidth < width) {
                    lowerTextSize = currentSize;
                } else {
                    return currentSize;
                }
            }
        }
    }

    /**
     * Nothing is done until autofit is enabled and setLines or setMaxLines has given a positive
     * line count. It also does nothing while the view has no inner width.
     */
    private void refitText() {
        if (autofitEnabled && maxLineCount > 0) {
            String text = getText().toString();

            final int targetWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (targetWidth > 0) {

                // Get the context to calculate properly
                Context context = getContext();
                // System resources serve as the fallback when no context is available.
                Resources r = Resources.getSystem();

                float size = autofitTextSize;
                if (context != null)
                    r = context.getResources();
                DisplayMetrics displayMetrics = r.getDisplayMetrics();
                // Make a copy of the original TextPaint object for measuring
                workPaint.set(getPaint());
                workPaint.setTextSize(size);
                //单行模式的时候直接使用measureText
                if (maxLineCount == 1 && workPaint.measureText(text) > targetWidth) {
                    size = findFittingTextSize(text, workPaint, targetWidth,
                            maxLineCount, 0.0f, size, precision, displayMetrics);
                } else {
                    workPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                            size, displayMetrics));
                    StaticLayout layout = new StaticLayout(text, workPaint, targetWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    if (layout.getLineCount() > maxLineCount) {
                        size = findFittingTextSize(text, workPaint, targetWidth,
                                maxLineCount, 0.0f, size, precision, displayMetrics);
                    }
                }

                // The clamp comes after the search, so text held at the minimum size may still
                // overflow.
                size = size < minTextSize ? minTextSize : size;

                // Calling super bypasses this class's setTextSize, so autofitTextSize keeps the
                // requested size. Going through the override would store the fitted size instead,
                // and later refits would start from an ever smaller bound.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    /**
     * Stores the requested size and refits only when it actually changes.
     */
    private void updateTextSize(float size) {
        if (size != autofitTextSize) {
            autofitTextSize = size;
            refitText();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The cast truncates scaledDensity before the multiplication. A scaledDensity of 2.75
        // gives a default minimum of 2 * 8 = 16 px.
        int minTextSizePx = (int) context.getResources().getDisplayMetrics().scaledDensity * 8;
        boolean autofit = true;
        float precision = 0.5f;
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.AutofitTextView, defStyle, 0);
            autofit = array.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            minTextSizePx = array.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize,
                    minTextSizePx);
            precision = array.getFloat(R.styleable.AutofitTextView_precision, 0.5f);
            array.recycle();
        }

        // Set paints
        workPaint = new TextPaint();

        autofitEnabled = autofit;
        refitText();
        // super.getTextSize gives the size TextView applied from XML, which becomes the requested
        // size. This class's getTextSize would return the still-zero autofitTextSize.
        updateTextSize(super.getTextSize());

        // Minimum text size
        float minTextSize = minTextSizePx;
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            refitText();
        }

        if (precision != this.precision) {
            this.precision = precision;
            refitText();
        }
    }

    /**
     * Reports the requested size, not the fitted size currently drawn.
     */
    @Override
    public float getTextSize() {
        return autofitTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width enters the fit, so height-only changes skip the refit.
        if (w != oldw) {
            refitText();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        refitText();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // Unlike setMaxLines, setLines refits even when the count is unchanged.
        this.maxLineCount = lines;
        refitText();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);

        if (maxlines != this.maxLineCount) {
            this.maxLineCount = maxlines;
            refitText();
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context context = getContext();
        Resources r = Resources.getSystem();
        if (context != null)
            r = context.getResources();
        // For example, 14 sp at a scaledDensity of 2 becomes 28 px, the new upper bound for
        // fitting.
        float autofitTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        updateTextSize(autofitTextSize);
    }
}
