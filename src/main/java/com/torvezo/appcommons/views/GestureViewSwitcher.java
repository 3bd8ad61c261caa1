/*
 * ViewSwitcher that passes each touch event it intercepts to an optional GestureDetector. It takes
 * over the gesture whenever the detector reports the event as consumed. Without a detector it
 * never intercepts.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import com.torvezo.android.lib.util.commons.LogTagUtil;

/**
 * 手势View Switcher
 * 
 */
public class GestureViewSwitcher extends ViewSwitcher {
    
    private static final String TAG = LogTagUtil.tagFor(GestureViewSwitcher.class);
    
    private GestureDetector gestureDetector;

    public GestureViewSwitcher(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(final GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (null != gestureDetector) {
            // A true result takes the rest of the gesture away from the child views.
            return gestureDetector.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
