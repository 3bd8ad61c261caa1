/*
 * Gallery whose fling handling is switched off. Drags and taps still go through the normal Gallery
 * handling.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HotPhotoDetailGallery extends Gallery {
    
    public HotPhotoDetailGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HotPhotoDetailGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores flings so the gallery does not scroll on them.
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        // Returns false without calling super, so fling velocity never carries the gallery ahead.
        return false;
    }

}
