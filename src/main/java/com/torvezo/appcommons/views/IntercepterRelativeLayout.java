/*
 * RelativeLayout that swallows touches while its own animation runs and intercepts a rapid repeat
 * tap. Each ACTION_UP is compared with the previous one. If fewer than intervalTime ms have passed
 * and the finger did not move vertically since ACTION_DOWN, the layout takes the event, so the
 * children receive ACTION_CANCEL instead of the up.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.torvezo.R;

public class IntercepterRelativeLayout extends RelativeLayout {
	private long lastTapTime; // 上次点击时间
    /**
     * Read from the intervalTime attribute by both constructors, 400 when unset.
     */
    private int intervalTime;

	public IntercepterRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.IntercepterLayout);
		intervalTime = mTypedArray.getInteger(R.styleable.IntercepterLayout_intervalTime,400);
		mTypedArray.recycle();
	}

	public IntercepterRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.IntercepterLayout);
		intervalTime = mTypedArray.getInteger(R.styleable.IntercepterLayout_intervalTime,400);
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
			// Horizontal movement is ignored; any vertical change counts.
			if (!moved && Math.abs(downY - event.getY()) > 0) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			long currentTapTime = System.currentTimeMillis();
			// E.g. with 400 ms, two still taps whose ups are 350 ms apart: the second is
			// intercepted; lastTapTime is updated either way.
			if (currentTapTime - lastTapTime < intervalTime && !moved) {
				lastTapTime = currentTapTime;
				return true;
			} else {
				lastTapTime = currentTapTime;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

}
