/*
 * Lays its children out in one horizontal row, each forced to the picker's width divided by
 * visibleCount, and scrolls the row by drag, fling and snap. A horizontal move past the touch slop
 * is intercepted and handed to onTouchEvent. There the row drags with a 150-pixel rubber band at
 * each end, and on release it springs back, flings or schedules a snap. computeScroll feeds
 * whichever Scroller is running into scrollBy, which also keeps scrollOffset as the remainder past
 * an item boundary. A finished fling posts SnapRunnable, which animates that remainder to the
 * nearest boundary over 800 ms.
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
public class ImagePicker extends LinearLayout {

	private Scroller flingScroller;
	private Scroller snapScroller;
	private PageListener listener;

	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private float lastX;
	private float downX;
	/**
	 * Scroll distance past the last item boundary, kept by scrollBy between -itemWidth and
	 * itemWidth inclusive; its sign gives the direction.
	 */
	private int scrollOffset = 0;
	private int lastFlingX; // last scroller x applied by computeScroll

	private VelocityTracker velocityTracker;
	/**
	 * Zero until the first onMeasure; every scroll and snap calculation depends on it being set.
	 */
	private int itemWidth = 0;
	private boolean reachedEnd = false;

	private SnapRunnable snapTask;
	private final int visibleCount;
	private int itemTotal;
	private int pageLimit;

	public ImagePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ImagePicker);
		// Number of items that fill the picker's width; 4 when the layout does not set it.
		visibleCount = attributes.getInt(R.styleable.ImagePicker_visibleCount, 4);
		attributes.recycle();

		this.setOrientation(HORIZONTAL);

		touchSlop = ViewConfiguration.getTapTimeout();
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity() / 1;

		flingScroller = new Scroller(getContext());
		// Snaps use a decelerating curve, while flings and spring-backs use the Scroller default.
		snapScroller = new Scroller(getContext(), new DecelerateInterpolator(
				2.5f));
	}

	/**
	 * Moves the content by the remainder in scrollOffset so it rests on a boundary: back when at
	 * most half an item past, forward to the next boundary otherwise.
	 */
	final class SnapRunnable implements Runnable {

		@Override
		public final void run() {
			lastFlingX = 0; // not from fling scroller any more
			if (scrollOffset != 0) {
				int dist = scrollOffset;
				// With itemWidth 160, offset 50 stays 50 and the view scrolls 50 back; offset 120
				// becomes -40 and the view scrolls 40 further.
				if (Math.abs(dist) > itemWidth / 2) {
					dist += dist > 0 ? (-itemWidth) : itemWidth;
				}

				// lastFlingX was just reset, so computeScroll applies the scroller's x as a delta
				// from this start of 0.
				snapScroller.startScroll(0, 0, -dist, 0, 800);
				invalidate();
			}
		}
	}

	/**
	 * A pending snap is removed before posting, so at most one is queued; it runs on a later pass
	 * of the message loop, after the current event.
	 */
	private void scheduleSnap() {
		if (snapTask == null) {
			snapTask = new SnapRunnable();
		} else {
			removeCallbacks(snapTask);
		}
		postDelayed(snapTask, 0);
	}

	private void onScrollerFinished(Scroller scroller) {
		if (scroller == flingScroller) {
			scheduleSnap();
		} else { // snapScroller
			// page states are evaluated here but not reported to any listener
			int distance = getScrollX();
			// Fractional item index at the left edge, e.g. scroll x 540 with itemWidth 270 gives
			// 2.0.
			double pageNo = distance / (double) itemWidth;
			
			if (distance > 0) {
				if (pageNo > 1 && pageNo < visibleCount) {
					if (!reachedEnd && pageLimit > visibleCount) {
						if (pageNo >= pageLimit - visibleCount) {
						} else {
						}
					} else if (!reachedEnd) {
					} else {
					}
				} else { // pageNo <= 1 or >= visibleCount
					if (pageNo < pageLimit - visibleCount) {
					} else if (!reachedEnd) {
					} else if (pageNo == itemTotal - visibleCount) {
					} else {
					}
				}
			} else {
				if (getScrollX() == 0 && (pageLimit > visibleCount)) {
				} else if (!reachedEnd) {
				} else {
					if (itemTotal <= visibleCount) {
					} else {
					}
				}
			}
		}
	}
	
	/**
	 * Drops only a snap not yet run; a snap animation already started keeps going.
	 */
	private void cancelSnap() {
		if (snapTask != null) {
			removeCallbacks(snapTask);
		}
	}

	@Override
	public void computeScroll() {
		// Fling takes precedence; snapScroller is driven only once the fling has finished, and
		// nothing runs when both are done.
		Scroller scroller = flingScroller.isFinished() ? (snapScroller
				.isFinished() ? null : snapScroller) : flingScroller;
		if (scroller != null) {
			scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			// A reset lastFlingX marks a new animation, so the first step measures from its start
			// x: the current scroll for a fling, 0 for startScroll runs.
			if (lastFlingX == 0) {
				lastFlingX = scroller.getStartX();
			}

			scrollBy(x - lastFlingX, 0);

			lastFlingX = x;
			if (scroller.isFinished()) {
				onScrollerFinished(scroller);
				return;
			}

			// Ends the scroller as soon as it reaches its final x so the finish handling does not
			// wait for the duration to run out.
			if (scroller.getCurrX() == scroller.getFinalX()) {
				scroller.forceFinished(true);
				onScrollerFinished(scroller);
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pending snaps are dropped before children or onInterceptTouchEvent see the event, so on
		// ACTION_UP the snap posted afterwards by onInterceptTouchEvent or onTouchEvent is the one
		// that survives.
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
			// Both x fields start at the down point so the slop test and the first drag step
			// measure from it.
			lastX = downX = ev.getX();

			boolean finished = flingScroller.isFinished()
					&& snapScroller.isFinished();
			// Touching during an animation stops the content where it is.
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
			// Only horizontal travel counts; once past the slop the gesture is taken from the
			// children.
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
		// Integer division, e.g. 1080 / 4 = 270; any remainder pixels are not covered by items.
		itemWidth = getMeasuredWidth() / visibleCount;
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			// Children are remeasured at exactly itemWidth after super, so their total width can
			// exceed the picker and become scrollable.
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

			// Released past either end, the content springs back over 400 ms instead of flinging:
			// e.g. sx -60 scrolls by +60 back to 0.
			int sx = getScrollX();
			if (sx < 0) {
				scroll = true;
				lastFlingX = 0;
				flingScroller.startScroll(0, 0, -sx, 0, 400);
				invalidate();
			} else {
				int width = getMeasuredWidth();
				// Largest valid scroll x: total item width minus the visible width, or 0 when the
				// items fit.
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
				// Velocity is in pixels per second, capped at maxFlingVelocity, and negated for
				// fling because a leftward finger scrolls toward larger x.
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
					// A slow release with no animation running still settles on a boundary.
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
			// Past the left end the step shrinks as scroll x nears -150: at -75 a 20-pixel drag
			// moves 10, and at -150 nothing moves.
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
				// Within range the step is clamped to rsx; beyond it the same 150-pixel rubber
				// band applies, e.g. 75 past rsx a 20-pixel drag moves 10.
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
	 * Every drag and animation step goes through here, so scrollOffset follows the real scroll x;
	 * e.g. itemWidth 160, offset 150 and dx 30 give 180, reduced to 20.
	 */
	@Override
	public void scrollBy(int dx, int dy) {
		super.scrollBy(dx, dy);
		scrollOffset += dx;
		while (scrollOffset > itemWidth) {
			scrollOffset -= itemWidth;
		}
		while (scrollOffset < -itemWidth) {
			scrollOffset += itemWidth;
		}
	}
	
	public interface PageListener {
	}
}
