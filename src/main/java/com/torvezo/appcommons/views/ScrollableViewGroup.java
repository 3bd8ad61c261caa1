package com.torvezo.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Base for a view group that scrolls along one axis, vertical by default, by touch drag or by the
 * scroller's animation. The scroll position is always clamped to scrollBounds.
 */
public abstract class ScrollableViewGroup extends ViewGroup {
	private static final Interpolator scrollInterpolator = new QuinticEaseOutInterpolator();
	/**
	 * Both bounds are inclusive. The defaults leave the position effectively unclamped.
	 */
	private final int[] scrollBounds = { Integer.MIN_VALUE, Integer.MAX_VALUE }; // Minimum/Maximum x values (horizontal) or y values (vertical)
	/**
	 * A scroller used for 'flinging' the view navigation area.
	 */
	protected Scroller scroller;

	/** Whether a touch scroll is in progress. */
	private boolean isScrolling = false;
	/** Whether the view scrolls vertically. */
	private boolean isVertical = true;
	/** The direction we're flinging in (up or down). */
	private int flingDirection;
	/** Maximum fling velocity. */
	private int maxFlingVelocity;
	/** Minimum fling velocity. */
	private int minFlingVelocity;
	/** The most recent touch position (x, y). */
	private float[] lastTouchPos = { 0, 0 };
	/**
	 * The distance the touch pointer needs to have moved to trigger the start
	 * of scrolling.
	 */
	private int touchSlop;
	/** Whether there's a pending click. */
	private boolean pendingClick = false;
	/** Whether we support scrolling. */
	private boolean isScrollEnabled = true;

	public ScrollableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has finished, so redrawing stops
		// there.
		if (scroller.computeScrollOffset()) {
			int currPos = 0;
			int finalPos = 0;
			if (isVertical) {
				currPos = scroller.getCurrY();
				finalPos = scroller.getFinalY();
			} else {
				currPos = scroller.getCurrX();
				finalPos = scroller.getFinalX();
			}
			// Clamping here stops an animation aimed past a bound at that bound.
			scrollToClamped(clampScroll(currPos));
			if (currPos == finalPos) {
				scroller.abortAnimation();
			}
			// Asks for another computeScroll pass on the next frame while the animation runs.
			postInvalidate();
		}
	}

	private int clampScroll(int value) {
		// Example: with bounds {0, 500}, -20 gives 0, 620 gives 500, and 300 is kept.
		return value < scrollBounds[0] ? scrollBounds[0] : value > scrollBounds[1] ? scrollBounds[1] : value;
	}

	protected void setScrollBounds(int min, int max) {
		scrollBounds[0] = min;
		scrollBounds[1] = max;
	}

	private void init() {
		setFocusable(false);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scroller = new Scroller(getContext(), scrollInterpolator);
	}

	/**
	 * Saves the last touch position from the given motion event. We use this
	 * whenever a scroll starts to know where to start scrolling from.
	 *
	 * @param event
	 *            the motion event
	 */
	private void saveTouchPos(final MotionEvent event) {
		lastTouchPos[0] = event.getX();
		lastTouchPos[1] = event.getY();
	}

	/**
	 * Stops any scrolling motion that's currently in progress.
	 */
	private void stopScroll() {
		// Besides halting any animation, this marks a touch scroll as in progress, so later MOVE
		// events take the drag branch below. It also cancels a pending click.
		pendingClick = false;
		isScrolling = true;
		flingDirection = 0;
		scroller.abortAnimation();
	}

	private void scrollToClamped(int destPos) {
		if (isVertical) {
			scrollTo(0, clampScroll(destPos));
		} else {
			scrollTo(clampScroll(destPos), 0);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		final int action = ev.getAction();

		if (!isScrolling) {
			boolean consumed = false;

			if (isScrollEnabled) {
				final int evAction = ev.getAction();
				if (evAction == MotionEvent.ACTION_MOVE && isScrolling) {
					consumed = true;
				} else {
					switch (evAction & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						saveTouchPos(ev);
						// Touching down on a running animation stops it and starts a drag at once.
						// Otherwise dragging waits until the finger passes the slop.
						if (!scroller.isFinished()) {
							stopScroll();
						} else {
							isScrolling = false;
						}
						consumed = isScrolling;
						pendingClick = !isScrolling;
						break;
					case MotionEvent.ACTION_MOVE:
						final float lastTouchCoord = isVertical ? lastTouchPos[1] : lastTouchPos[0];
						final float curTouchCoord = isVertical ? ev.getY() : ev.getX();
						// Only movement along the scroll axis counts, so a drag across it never
						// starts scrolling.
						if (Math.abs(curTouchCoord - lastTouchCoord) > touchSlop) {
							saveTouchPos(ev);
							stopScroll();
						}
						consumed = isScrolling;
						break;
					}
				}
			}
			if (consumed) {
				return true;
			}
		}
		boolean result = true;
		// An UP with no drag started since the DOWN counts as a click.
		if (action == MotionEvent.ACTION_UP && pendingClick) {
			pendingClick = false;
			isScrolling = false;
			result = performClick();
		} else {
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isScrolling) {
					isScrolling = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isScrolling) {
					final int index = isVertical ? 1 : 0;
					final float touchCoord = lastTouchPos[index];
					saveTouchPos(ev);
					// The delta is previous minus current, so the content follows the finger.
					// Example: last y 300, now 280, gives delta 20 and scrollY grows by 20.
					final float deltaCoord = touchCoord - lastTouchPos[index];
					// Moves under one pixel leave flingDirection unchanged.
					if (deltaCoord >= 1) {
						flingDirection = -1;
					} else if (deltaCoord <= -1) {
						flingDirection = 1;
					}
					final int currPos = isVertical ? getScrollY() : getScrollX();
					final int destPos = currPos + (int) deltaCoord;
					scrollToClamped(destPos);
				}
				break;
			}
		}
		return result;
	}
}
