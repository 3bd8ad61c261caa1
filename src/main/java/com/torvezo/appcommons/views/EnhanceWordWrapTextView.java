package com.torvezo.appcommons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Text view that wraps its text by characters and draws the lines itself.
 * 
 */
public class EnhanceWordWrapTextView extends TextView {
    private int availableWidth = 0;
    private int measuredHeight = 0;
    private Paint textPaint = null;
    private List<String> wrappedLines = new ArrayList<String>();
    private int maxLineCount = Integer.MAX_VALUE;

    public EnhanceWordWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextView's constructor set any XML maxLines before the field initializers reset
        // maxLineCount, so it is read back. -1 stands for a height limit in pixels, not in lines.
        if (getMaxLines() >= 0)
            maxLineCount = getMaxLines();
    }

    /**
     * Fills wrappedLines and returns padding plus 10 plus the height. A width of 0 or less leaves
     * wrappedLines as it was.
     */
    private int layoutText(String text, int viewWidth, int viewHeight){
        int height = viewHeight;

        if (viewWidth > 0) {
            wrappedLines.clear();

            availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            textPaint = getPaint();
            textPaint.setColor(getTextColors().getDefaultColor());
            textPaint.setTextSize(getTextSize());

            String[] lines = text.split("\n");

            int lineCount = 1;

            // Break each paragraph into lines that fit the available width, until maxLineCount
            // lines are laid out
            for (int i = 0; i < lines.length && lineCount <= maxLineCount; i++) {
                // An empty paragraph becomes a space, so breakText returns at least 1 and the
                // blank line is kept.
                if(lines[i].length() == 0)
                    lines[i] = " ";

                while (true) {
                    // breakText counts characters, not words, so lines may break mid-word.
                    int charBreaks = textPaint.breakText(lines[i], true, availableWidth, null);
                    if (charBreaks > 0) {
                        wrappedLines.add(lines[i].substring(0, charBreaks));
                        lines[i] = lines[i].substring(charBreaks);

                        // Height grows per line only when viewHeight is 0; otherwise the passed
                        // height is kept.
                        if (viewHeight == 0)
                            height += getLineHeight();
                        lineCount++;
                    }

                    // Ends when lineCount passes maxLineCount or when breakText returns 0, which
                    // also covers a width too narrow for one character.
                    if (maxLineCount < lineCount || charBreaks <= 0)
                        break;
                }
            }
        }

        // Total height including padding and a 10px margin
        measuredHeight = getPaddingTop() + getPaddingBottom() + 10 + height;
        return measuredHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keep track of the vertical position for a line
        float linePosition = getPaddingTop() + getLineHeight();

        // Add each line to the canvas
        for (String line : wrappedLines) {
            // wrappedLines is only filled after textPaint is set, so this never draws with a null
            // paint.
            canvas.drawText(line, getPaddingLeft(), linePosition, textPaint);
            linePosition += getLineHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first; setMeasuredDimension below replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // The width is the spec's size in every mode
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthSpecMode) {
        case MeasureSpec.EXACTLY:
            widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            break;

        case MeasureSpec.UNSPECIFIED:
        case MeasureSpec.AT_MOST:
        default:
            break;
        }

        int heightSpecSize = heightMeasureSpec;
        switch (heightSpecMode) {
        case MeasureSpec.EXACTLY:
            heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            break;

        case MeasureSpec.AT_MOST:
        case MeasureSpec.UNSPECIFIED:
            // Under AT_MOST and UNSPECIFIED the height comes from laying out the text, a line's
            // height per line.
            heightSpecSize = layoutText(getText().toString(), widthSpecSize, 0);
            break;
        default:
            break;
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A width change relays out the text; super.onSizeChanged runs only when the width is
        // unchanged.
        if (w != oldw) {
            layoutText(getText().toString(), w, h);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // super.onTextChanged is not called; a text change only relays out the lines.
        layoutText(text.toString(), getWidth(), getHeight());
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLineCount = maxlines;
    }
}
