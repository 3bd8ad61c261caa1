/*
 * Relative layout used as a loading overlay that consumes every touch reaching its own
 * onTouchEvent, so taps on it do not fall through to views behind it.
 */
package com.torvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LoadingRelativeLayout extends RelativeLayout {

    public LoadingRelativeLayout(Context context) {
        super(context);
    }

    public LoadingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true; // intercepts all touch events. no one can click in loading view.
    }
}
