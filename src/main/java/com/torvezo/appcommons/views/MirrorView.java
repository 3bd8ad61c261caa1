/*
 * Draws a drawable stretched over the content size at the view's origin, then a vertically
 * mirrored copy of the drawable's bottom eighth just below it, faded by a gradient strip.
 * setImageDrawable supplies the drawable. If none is set but sourceBitmap is, onDraw wraps the
 * bitmap in a BitmapDrawable once and keeps reusing it. Content size and strip height are
 * recomputed on every draw from the view size minus padding.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torvezo.android.lib.util.commons.LogTagUtil;

public class MirrorView extends View
{
    @SuppressWarnings("unused")
    private static final String TAG = LogTagUtil.tagFor(MirrorView.class);

    Bitmap sourceBitmap;
    Drawable reflectedDrawable;
    /**
     * Height of the mirrored strip, one eighth of the content height.
     */
    int fadeHeight;

    private int contentHeight;
    private int contentWidth;
    Paint paint = new Paint();
    Matrix matrix;

    public MirrorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // MULTIPLY makes the gradient strip scale the colors already drawn beneath it instead of
        // covering them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        matrix = new Matrix();
    }

    public void setImageDrawable(Drawable drawable)
    {
        reflectedDrawable = drawable;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if((sourceBitmap != null) || (reflectedDrawable != null))
        {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            if(reflectedDrawable == null)
            {
                reflectedDrawable = new BitmapDrawable(sourceBitmap);
            }

            this.contentWidth = getWidth() - paddingLeft - paddingRight;
            this.contentHeight = getHeight() - paddingTop - paddingBottom;

            // Example: a 400 px tall view without padding gives contentHeight 400 and fadeHeight
            // 50 (integer division).
            this.fadeHeight = this.contentHeight / 8;

            // The gradient runs from partly opaque white at the strip's top to fully transparent
            // at its bottom and is clamped outside that range.
            Shader shader = new LinearGradient(0, 0, 0, fadeHeight, 0xBEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            reflectedDrawable.setBounds(0, 0, this.contentWidth, this.contentHeight);

            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.translate(0, 0);
            reflectedDrawable.draw(canvas);
            canvas.restore();

            // Mirrored copy below the original
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.scale(1, -1);

            // After the flip, a source row y lands at 2·contentHeight + 2 − y. With contentHeight
            // 400, row 400 lands at 402 and row 350 at 452, so the copy starts 2 px under the
            // original with the bottom row first.
            canvas.translate(0, -((contentHeight << 1) + 0) - 2);
            // Only the picture's bottom fadeHeight rows are kept: the copy shows under the fade strip.
            canvas.clipRect(0, this.contentHeight - fadeHeight, this.contentWidth, this.contentHeight);
            reflectedDrawable.draw(canvas);
            canvas.restore();

            // FadeBox
            canvas.save();
            // In that example the strip covers the same 402 to 452 band as the mirrored copy.
            canvas.translate(0, this.contentHeight + 0 + 2);
            canvas.drawRect(0, 0, this.contentWidth, fadeHeight, paint);
            canvas.restore();
        }
    }

}
