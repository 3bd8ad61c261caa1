/*
 * Scrolls a horizontal row of items by drag, fling and snap, with each item sized to the picker's
 * width divided by 4.5, so part of an item shows at the right edge. Gestures follow the same path
 * as in ImagePicker: intercept past the slop, rubber-band drag, then spring-back, fling or snap on
 * release. After each fling or snap ends, computeScroll passes the scroll x to
 * updateListenerState, which tells the PageListener which arrows apply. visibleCount is used only
 * to decide whether the row can scroll at all. An offset of exactly half an item is left in place
 * by the snap.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torvezo.R;

/**
 * Implementation Summary:
 * 
 * image picker layout, image item size should fit exact whole picker (integer width)
 *
 */
public class ImagePickerArrow extends LinearLayout {

	private static final String TAG = ImagePickerArrow.class.getSimpleName();
	
	private Scroller flingScroller;
	private Scroller snapScroller;
	private PageListener listener;

	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private float lastX;
	private float downX;
	/**
	 * Remainder past the last item boundary, kept by scrollBy strictly between -itemWidth and
	 * itemWidth.
	 */
	private int scrollOffset = 0;
	private int lastFlingX; // last scroller x applied by computeScroll

	private VelocityTracker velocityTracker;
	/**
	 * Zero until the first onMeasure.
	 */
	private int itemWidth = 0;

	private SnapRunnable snapTask;
	private final int visibleCount;

	public ImagePickerArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ImagePicker);
		// Default 4 when unset; compared with the child count to decide whether any arrow shows.
		visibleCount = attributes.getInt(R.styleable.ImagePicker_visibleCount, 4);
		attributes.recycle();

		this.setOrientation(HORIZONTAL);

		touchSlop = ViewConfiguration.getTapTimeout();
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity() / 1;

		flingScroller = new Scroller(getContext());
		snapScroller = new Scroller(getContext(), new DecelerateInterpolator(
				2.5f));
		
		post(new ArrowScrollRunnable(this));
	}

	/**
	 * Moves the content by the remainder in scrollOffset onto a boundary over 800 ms; nothing
	 * starts when the remainder is 0.
	 */
	final class SnapRunnable implements Runnable {

		@Override
		public final void run() {
			lastFlingX = 0; // not from fling scroller any more
			if (scrollOffset != 0) {
				int dist = scrollOffset;
				if (Math.abs(dist) > itemWidth / 2) {
					// With itemWidth 160, offset 100 gives dist -60, so the view scrolls 60
					// further. Offset -100 gives dist 60, so the view scrolls 60 further back.
					dist += dist > 0 ? (-itemWidth) : itemWidth;
				} else if (Math.abs(dist) == itemWidth / 2) {
					// At exactly half an item dist becomes 0, so the snap starts a zero-length
					// scroll and the content stays put; e.g. itemWidth 240 and offset 120.
					dist += dist > 0 ? (-itemWidth / 2) : itemWidth / 2;
				}

				snapScroller.startScroll(0, 0, -dist, 0, 800);
				invalidate();
			}
		}
	}

	/**
	 * At most one snap is queued: a pending one is removed before the new post.
	 */
	private void scheduleSnap() {
		if (snapTask == null) {
			snapTask = new SnapRunnable();
		} else {
			removeCallbacks(snapTask);
		}
		postDelayed(snapTask, 0);
	}

	/**
	 * Only a finished fling leads to a snap; a finished snap ends the sequence.
	 */
	private void onScrollerFinished(Scroller scroller) {
		if (scroller == flingScroller) {
			scheduleSnap();
		}
	}
	
	private void cancelSnap() {
		if (snapTask != null) {
			removeCallbacks(snapTask);
		}
	}

	// Tells the listener which arrows to show: left while it can scroll back, right while it can
	// scroll on.
	final void updateListenerState(int x) {
		final int childTotal = getChildCount();

		// With no listener nothing is reported; the cannot-scroll case is tested first, so it wins
		// even when x is not zero.
		if (listener == null) {
		} else if (childTotal <= visibleCount) {//不能滚动
			listener.onArrowsChanged(false, false);
		} else if (x >= itemWidth * childTotal - getWidth()) {//滚动到最右边
			listener.onArrowsChanged(true, false);
		} else if (x <= 0) {//滚动到最左边
			listener.onArrowsChanged(false, true);
		} else {
			listener.onArrowsChanged(true, true);
		}
	}

	/**
	 * Setting the listener reports nothing; it first hears the arrow state when a fling or snap
	 * next ends.
	 */
	public void setPageListener(PageListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void computeScroll() {
		// Fling takes precedence over snap; nothing runs when both are done.
		Scroller scroller = flingScroller.isFinished() ? (snapScroller.isFinished() ? null : snapScroller) : flingScroller;
		if (scroller != null) {
			scroller.computeScrollOffset();
			int x = scroller.getCurrX();

			// A reset lastFlingX makes the first step measure from the scroller's start x: the
			// current scroll for a fling, 0 for startScroll runs.
			if (lastFlingX == 0) {
				lastFlingX = scroller.getStartX();
			}

			scrollBy(x - lastFlingX, 0);

			lastFlingX = x;
			
			// Read after scrollBy so the listener sees the position including this last step.
			int level = getScrollX();
			if (scroller.isFinished()) {		
				updateListenerState(level);
				onScrollerFinished(scroller);
				return;
			}

			// Reaching the final x ends the scroller early, so the listener update and the snap do
			// not wait for the duration.
			if (scroller.getCurrX() == scroller.getFinalX()) {
				updateListenerState(level);
				scroller.forceFinished(true);						
				onScrollerFinished(scroller);
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pending snaps are dropped before dispatch, so a snap posted later for the same ACTION_UP
		// by onInterceptTouchEvent or onTouchEvent is the one that runs.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			cancelSnap();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			cancelSnap();
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both x fields start at the down point for the slop test and the first drag step;
			// running animations stop under the finger.
			lastX = downX = ev.getX();

			boolean finished = flingScroller.isFinished()
					&& snapScroller.isFinished();
			if (!finished) {
				flingScroller.forceFinished(true);
				snapScroller.forceFinished(true);
			}
			cancelSnap();
			break;
		case MotionEvent.ACTION_UP:
			// A tap that a child took still settles the content on an item boundary.
			scheduleSnap();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			int delta = (int) Math.abs(x - downX);
			// Only horizontal travel past the slop takes the gesture from the children.
			if (delta > touchSlop) {
				return (true);
			}
		}
		return (false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Fixed divisor 4.5, independent of visibleCount: 1080 / 4.5 gives 240, so four and a half
		// items fill the width.
		itemWidth = (int)(getMeasuredWidth() / 4.5);
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return (false);
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			boolean scroll = false;

			// Released past an end, the content springs back over 400 ms; otherwise it flings if
			// fast enough, or snaps.
			int sx = getScrollX();
			if (sx < 0) {
				scroll = true;
				lastFlingX = 0;
				flingScroller.startScroll(0, 0, -sx, 0, 400);
				invalidate();
			} else {
				int width = getMeasuredWidth();
				int rsx = itemWidth * getChildCount() - width;
				if (rsx < 0) { // smaller than screen
					rsx = 0;
				}
				if (sx > rsx) {
					scroll = true;
					lastFlingX = 0;
					flingScroller.startScroll(0, 0, rsx - sx, 0, 400);
					invalidate();
				}
			}

			if (!scroll) {
				VelocityTracker vt = velocityTracker;
				// Pixels per second capped at maxFlingVelocity, negated for fling since a leftward
				// finger scrolls toward larger x; the fling is bounded to 0..rsx.
				vt.computeCurrentVelocity(1000, maxFlingVelocity);
				int initialVelocity = (int) vt.getXVelocity();
				if (Math.abs(initialVelocity) > minFlingVelocity) {
					lastFlingX = 0;
					Scroller scroller = flingScroller;
					int width = getWidth();
					int rsx = itemWidth * getChildCount() - width;
					scroller.fling(getScrollX(), getScrollY(),
							-initialVelocity, 0, 0, rsx, 0, 0);
					invalidate();
				} else {
					if (flingScroller.isFinished() && snapScroller.isFinished()) {
						scheduleSnap();
					}
				}
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			int delta = (int) (lastX - x);
			lastX = x;
			// Left rubber band: past 0 the step scales by (150 + scroll x) / 150, so at -75 a
			// 20-pixel drag moves 10, and at -150 nothing moves.
			if (delta < 0) { // bounce
				if (getScrollX() > 0) {
					scrollBy(delta, 0);
				} else if (getScrollX() > -150) {
					scrollBy((150 + getScrollX()) * delta / 150, 0);
				}
			} else if (delta > 0) { // bounce
				int availableToScroll = getWidth() - getPaddingRight();
				int rsx = itemWidth * getChildCount() - availableToScroll;
				if (rsx < 0) { // smaller than screen
					rsx = 0;
				}
				availableToScroll = rsx - getScrollX();
				// Within range the step is clamped to what is left before rsx; beyond it the same
				// 150-pixel rubber band scales the step.
				if (availableToScroll > 0) {
					delta = Math.min(availableToScroll, delta);
					scrollBy(delta, 0);
				} else if (150 + availableToScroll > 0) {
					delta = Math.min(150 + availableToScroll, delta);
					scrollBy((150 + availableToScroll) * delta / 150, 0);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Every drag and animation step comes through here; an exact multiple of itemWidth reduces the
	 * offset to 0, e.g. itemWidth 240 and offset 240, so no snap follows.
	 */
	@Override
	public void scrollBy(int dx, int dy) {
		super.scrollBy(dx, dy);		
		scrollOffset += dx;
		while (scrollOffset >= itemWidth) {
			scrollOffset -= itemWidth;
		}
		while (scrollOffset <= -itemWidth) {
			scrollOffset += itemWidth;
		}
	}
	
	/**
	 * Receives whether each arrow should show; called only from updateListenerState.
	 */
	public interface PageListener {
		void onArrowsChanged(boolean left, boolean right);
	}

}
