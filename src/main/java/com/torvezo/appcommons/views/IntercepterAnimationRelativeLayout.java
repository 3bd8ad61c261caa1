/*
 * RelativeLayout that consumes every touch event, without passing it to its children or handling
 * it itself, while an Animation set on it has not ended.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.torvezo.R;

public class IntercepterAnimationRelativeLayout extends RelativeLayout {
    /**
     * Stays 400 with the two-argument constructor; only the three-argument one reads the
     * intervalTime attribute.
     */
    private int intervalTime = 400;

	public IntercepterAnimationRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);


	}

	public IntercepterAnimationRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray intercepterAttrs = context.obtainStyledAttributes(attrs, R.styleable.IntercepterLayout);
		intervalTime = intercepterAttrs.getInteger(R.styleable.IntercepterLayout_intervalTime, 400);
		intercepterAttrs.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Animation animation = this.getAnimation();
		
		// Returning true marks the event handled, so the children get nothing until the animation
		// ends.
		if(animation!=null && !animation.hasEnded()) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	
	
}
