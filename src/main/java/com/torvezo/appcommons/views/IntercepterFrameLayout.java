/*
 * FrameLayout that blocks touches while its own animation runs and takes a quick repeat tap away
 * from its children. Each ACTION_UP is timed against the previous one. When they are less than
 * intervalTime ms apart and the finger did not move vertically in between, the layout intercepts
 * the event.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.torvezo.R;

public class IntercepterFrameLayout extends FrameLayout {
	private long lastTapTime; // 上次点击时间
	/**
	 * Milliseconds between taps below which a second tap is withheld; 400 by default.
	 */
	private int intervalTime;

	public IntercepterFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IntercepterLayout);
		intervalTime = mTypedArray.getInteger(R.styleable.IntercepterLayout_intervalTime, 400);
		mTypedArray.recycle();
	}

	public IntercepterFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IntercepterLayout);
		intervalTime = mTypedArray.getInteger(R.styleable.IntercepterLayout_intervalTime, 400);
		mTypedArray.recycle();
	}

	private boolean moved;
	private float downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Animation animation = this.getAnimation();

		if (animation != null && !animation.hasEnded()) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any vertical change counts as a move; horizontal movement is not checked.
			if (!moved && Math.abs(downY - event.getY()) > 0) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			long currentTapTime = System.currentTimeMillis();
			// E.g. with 400 ms, ups at 1000 and 1300 are 300 apart, so the second is intercepted;
			// every up updates lastTapTime, so a run of quick taps keeps being caught.
			if (currentTapTime - lastTapTime < intervalTime && !moved) {
				lastTapTime = currentTapTime;
				return true;
			}
			lastTapTime = currentTapTime;
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

}
