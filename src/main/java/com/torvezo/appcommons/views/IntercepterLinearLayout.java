/*
 * LinearLayout that ignores touches while its own animation runs and keeps a quick repeat tap from
 * its children. An ACTION_UP less than intervalTime ms after the previous one, with no vertical
 * movement since ACTION_DOWN, is intercepted.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.torvezo.R;

public class IntercepterLinearLayout extends LinearLayout {

	private static final String TAG = IntercepterLinearLayout.class.getSimpleName();
    
	private int intervalTime; // 动画最短时间，小于此时间抛弃事件
	private long lastTapTime; // 上次点击时间


	public IntercepterLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray intercepterAttrs = context.obtainStyledAttributes(attrs, R.styleable.IntercepterLayout);
		intervalTime = intercepterAttrs.getInteger(R.styleable.IntercepterLayout_intervalTime, 400);
		intercepterAttrs.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Animation animation = this.getAnimation();
		
		// Consumes the event outright, so neither the children nor this layout's own handlers see
		// it.
		if(animation!=null && !animation.hasEnded()) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	private boolean moved;
	private float downY;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical movement is tracked; any nonzero change marks the gesture as a move.
			if(!moved && Math.abs(downY-event.getY())>0) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			long currentTapTime = System.currentTimeMillis();
			// Both branches store the time, so the window runs from the last up, caught or not;
			// e.g. with 400 ms, taps 200 ms apart are all caught after the first.
			if (currentTapTime - lastTapTime < intervalTime && !moved) {
				lastTapTime = currentTapTime;
				return true;
			} else {
				lastTapTime = currentTapTime;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
