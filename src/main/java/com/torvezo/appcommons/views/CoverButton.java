/*
 * Button that paints a cover drawable over its normal content, using a transparent color when no
 * cover attribute is given. The cover takes on the button's drawable state. Its bounds are set
 * lazily in onDraw to the full view size and reset after each size change. Registering the view as
 * the drawable's callback, and accepting the drawable in verifyDrawable, lets the cover's own
 * changes invalidate the view.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.torvezo.R;

/**
 * 
 * Button that draws a state-aware cover drawable over its content.
 * 
 */
public class CoverButton extends Button {

    private Drawable coverDrawable;
    private Rect bounds;

    public CoverButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        bounds = new Rect();
        final TypedArray attributes
            = context.obtainStyledAttributes(attrs, R.styleable.CoverButton);
        // getDrawable returns null when the attribute is absent. The transparent fallback keeps
        // coverDrawable non-null for onDraw.
        final Drawable drawable = attributes.getDrawable(R.styleable.CoverButton_cover);
        if (drawable == null) {
            coverDrawable 
                = context.getResources().getDrawable(android.R.color.transparent);
        } else {
            coverDrawable = drawable;
        }
        coverDrawable.setCallback(this);
        attributes.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (coverDrawable != null) {
            int[] state = getDrawableState();
            coverDrawable.setState(state);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // An empty rect marks bounds as stale, either before the first draw or after
        // onSizeChanged. The cover then spans the whole view, padding included.
        if (bounds.isEmpty()) {
            bounds.set(0, 0, getWidth(), getHeight());
            coverDrawable.setBounds(bounds);
        }
        coverDrawable.draw(canvas);
    }
    
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.setEmpty();
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        return super.verifyDrawable(who) || who == coverDrawable;
    }
}
