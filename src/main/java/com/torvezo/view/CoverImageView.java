/*
 * Image view that paints a cover drawable over its normal image content. The cover comes from the
 * cover attribute of the CoverButton styleable, or a default drawable, and follows the view's
 * drawable state so a state-dependent cover changes with it. Its bounds are computed lazily in
 * onDraw and cleared by onSizeChanged, so the cover fills the current view size.
 */
package com.torvezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvezo.R;

public class CoverImageView extends ImageView {

    private final Rect bounds = new Rect();
    private Drawable coverDrawable;

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CoverButton);
        Drawable drawable = ta.getDrawable(R.styleable.CoverButton_cover);
        // Falls back to home_image_cover when the cover attribute is unset, so coverDrawable
        // is never null after construction.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.home_image_cover);
        }
        coverDrawable = drawable;
        // Registering the view as callback lets a changing cover request redraws; verifyDrawable
        // accepts it for that reason.
        coverDrawable.setCallback(this);
        ta.recycle();
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (coverDrawable != null) {
            int[] state = getDrawableState();
            coverDrawable.setState(state);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = this.bounds;
        // An empty rect marks stale bounds; e.g. after a resize to 200x100 they become 0,0,200,100
        // on the next draw.
        if (bounds.isEmpty()) {
            bounds.set(0, 0, getWidth(), getHeight());
            coverDrawable.setBounds(bounds);
        }
        coverDrawable.draw(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.setEmpty();
    }

    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == coverDrawable;
    }
}
