/*
 * Adds two touch filters to a ViewSwitcher. While an animation set on this view is still running,
 * every touch is consumed before it reaches a child. An ACTION_UP that follows the previous one
 * within the intervalTime window is intercepted, so children never see the second tap of a double
 * tap, as long as the finger made no vertical movement.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ViewSwitcher;

import com.torvezo.R;

public class IntercepterViewSwitcher extends ViewSwitcher
{
    /**
     * Double-tap window in milliseconds, 400 when the attribute is absent.
     */
    private int doubleTapTimeout;
    /**
     * System time of the previous ACTION_UP, updated on every up whether or not it was
     * intercepted.
     */
    private long lastTapTime;

    private boolean moved;
    private float touchDownY;

    public IntercepterViewSwitcher(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntercepterLayout);
        doubleTapTimeout = a.getInteger(R.styleable.IntercepterLayout_intervalTime, 400);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        Animation a = this.getAnimation();
        // Returning true consumes the event, so neither the switcher nor its children react while
        // the animation runs.
        if((a != null && !a.hasEnded()))
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if(!moved)
                {
                    // Any nonzero vertical change counts as movement, even one pixel; horizontal
                    // motion never does.
                    if(Math.abs(touchDownY - ev.getY()) > 0)
                    {
                        moved = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                long curTapTime = System.currentTimeMillis();
                // Example: previous up at 1000 ms and this one at 1300 ms with the default 400
                // gives 300 < 400, so the event is intercepted.
                if(curTapTime - lastTapTime < doubleTapTimeout && !moved)
                {
                    lastTapTime = curTapTime;
                    return true;
                }

                lastTapTime = curTapTime;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
