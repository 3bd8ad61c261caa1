/*
 * Slides a content child in and out from one edge of its parent next to a handle child; position 0
 * to 3 picks top, bottom, left or right. Touches on the handle go to touchListener, and
 * gestureDetector's callbacks drive the motion. onDown calls initChange, onScroll drags the
 * content with the finger, and onFling starts a physics run. AnimationHandler advances
 * translationX or translationY from velocity and acceleration every 16 ms until an end is reached.
 * It then returns to READY, swaps the handle background and notifies the listener. dispatchDraw
 * applies that shared translation to every child.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvezo.R;

public class Panel extends LinearLayout
{
	public static interface PanelListener
	{
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	private enum State
	{
		ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING, CLICK;
	}

	/**
	 * True while a run is in progress; AnimationHandler steps and reschedules frames only while it
	 * is set.
	 */
	boolean animating;
	private int animateDuration;
	long animationTime;
	private boolean animateOnClick;
	boolean attachedToFrame;
	private int contentHeight;
	private int contentWidth;
	private int contentId;
	private View contentView;
	private int handleId;
	private View handleView;
	private Drawable closedHandle;
	private Drawable openedHandle;
	final Handler animationHandler = new AnimationHandler();
	private PanelListener listener;
	// 0 = top, 1 = bottom, 2 = left, 3 = right
	private int position;
	private int orientation;
	/**
	 * READY between runs and ABOUT_TO_ANIMATE from initChange until a drag, fling or
	 * prepareAnimation moves it on. It is TRACKING while dragging, FLYING after a fling, and CLICK
	 * for a run started without either.
	 */
	private State state;
	/**
	 * Pixels per second and per second squared along the sliding axis; positive points down or
	 * right.
	 */
	private float velocity;
	private float acceleration;
	private final int initialVelocity;
	private final int maxAcceleration;
	/**
	 * Canvas offset used in dispatchDraw: 0 is fully open, and the content size is fully closed,
	 * negative for top and left panels and positive for bottom and right.
	 */
	private float translationX;
	private float translationY;
	long nextFrameTime;
	/**
	 * True when the current run closes the panel; set from content visibility in initChange and
	 * possibly flipped by prepareAnimation.
	 */
	private boolean shrinking;
	GestureDetector gestureDetector;
	/**
	 * Raw positions and times of the last two scroll events, -1 until recorded; onFling derives
	 * the release speed from them.
	 */
	private float lastRawX, prevRawX, lastRawY, prevRawY;
	private float lastEventTime, prevEventTime;
	private GestureListener gestureListener;
	View.OnTouchListener touchListener = new PanelTouchListener(this);
	/**
	 * Fraction of the parent's size the open panel takes along its sliding axis; 0 turns the
	 * sizing off.
	 */
	private float weight;

	public Panel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		animateDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		position = a.getInteger(R.styleable.Panel_position, 1);
		animateOnClick = a.getBoolean(R.styleable.Panel_animateOnClick, false);
		weight = a.getFraction(R.styleable.Panel_weight, 0, 1, 0);

		// Weights outside 0 to 1 fall back to 0, which disables the sizing in onMeasure.
		if ((weight < 0) || (weight > 1))
		{
			weight = 0;
		}

		openedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		closedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		IllegalArgumentException e = null;
		handleId = a.getResourceId(R.styleable.Panel_handle, 0);

		if (handleId == 0)
		{
			e = new IllegalArgumentException(a.getPositionDescription() + ": " + "The handle attribute is required and must refer to a valid child.");
		}
		contentId = a.getResourceId(R.styleable.Panel_content, 0);

		// When both ids are missing, the content message wins because it is assigned last; the
		// exception is thrown only after the TypedArray is recycled.
		if (contentId == 0)
		{
			e = new IllegalArgumentException(a.getPositionDescription() + ": " + "The content attribute is required and must refer to a valid child.");
		}
		a.recycle();

		float density = getResources().getDisplayMetrics().density;
		// Speeds scale with screen density and are rounded: at density 2 the initial velocity is
		// 400 px/s and the acceleration 4000 px/s².
		initialVelocity = (int) (200F * density + 0.5F);
		maxAcceleration = (int) (density * 2000F + 0.5F);

		if (e == null)
		{
		} else
		{
			throw e;
		}

		// Top and bottom panels stack their children vertically, left and right ones horizontally.
		orientation = (position == 0 || position == 1) ? VERTICAL : HORIZONTAL;
		setOrientation(orientation);
		state = State.READY;
		gestureListener = new GestureListener();
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		setBaselineAligned(false);
	}

	public void setOnPanelListener(PanelListener listener)
	{
		this.listener = listener;
	}

	private boolean isContentVisible()
	{
		return contentView.getVisibility() == View.VISIBLE;
	}

	public final boolean initChange()
	{
		// Starts a change only from READY and reports whether it did; calls during a drag or run
		// return false. Opening makes the content visible at once so it gets laid out, while
		// dispatchDraw holds it off screen until motion begins.
		boolean initChange = false;

		if (state == State.READY)
		{
			state = State.ABOUT_TO_ANIMATE;
			shrinking = contentView.getVisibility() == View.VISIBLE;

			if (!shrinking)
			{
				contentView.setVisibility(View.VISIBLE);
			}
			initChange = true;
		}
		return initChange;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Between initChange and the first drag or run, newly shown content is pushed back by its
		// full size so it does not flash open. Example: a top panel with contentHeight 300 is
		// drawn at y −300.
		if ((state == State.ABOUT_TO_ANIMATE) && !shrinking)
		{
			int dw = 0;

			if (orientation == VERTICAL)
			{
				dw = contentHeight;
			} else
			{
				dw = contentWidth;
			}

			if ((position == 0) || (position == 2))
			{
				dw = -dw;
			}

			if (orientation == VERTICAL)
			{
				canvas.translate(0, dw);
			} else
			{
				canvas.translate(dw, 0);
			}
		}

		// The translation moves the handle together with the content.
		if ((state == State.TRACKING) || (state == State.FLYING) || (state == State.CLICK))
		{
			canvas.translate(translationX, translationY);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Prepares a run toward the side the panel heads for: speed and pull, the jump to the closed
	 * offset for an opening run, the reversal of a short drag, and then starts it (animating).
	 */
	final void prepareAnimation()
	{
		boolean applyAgain = true;
		// Each case signs velocity and acceleration toward the target end. A top panel opens from
		// −contentHeight toward 0, so both are positive; a bottom panel opens from +contentHeight
		// toward 0, so both are negative.
		switch (position)
		{
		case 0:
			if (shrinking)
			{
				velocity = -initialVelocity;
				acceleration = -maxAcceleration;
			} else
			{
				velocity = initialVelocity;
				acceleration = maxAcceleration;

				// With no drag yet (still ABOUT_TO_ANIMATE, translationX zero), an opening run
				// starts from the fully closed offset rather than from 0.
				if ((translationX == 0.0F) && (state == State.ABOUT_TO_ANIMATE))
				{
					translationY = -contentHeight;
				}
			}
			break;

		case 1:
			if (shrinking)
			{
				velocity = initialVelocity;
				acceleration = maxAcceleration;
			} else
			{
				velocity = -initialVelocity;
				acceleration = -maxAcceleration;

				if ((translationX == 0.0F) && (state == State.ABOUT_TO_ANIMATE))
				{
					translationY = contentHeight;
				}
			}
			break;

		case 2:
			if (shrinking)
			{
				velocity = -initialVelocity;
				acceleration = -maxAcceleration;
			} else
			{
				velocity = initialVelocity;
				acceleration = maxAcceleration;

				if ((translationX == 0.0F) && (state == State.ABOUT_TO_ANIMATE))
				{
					translationX = -contentWidth;
				}
			}
			break;

		case 3:
			if (shrinking)
			{
				velocity = initialVelocity;
				acceleration = maxAcceleration;
			} else
			{
				velocity = -initialVelocity;
				acceleration = -maxAcceleration;

				if ((translationX == 0.0F) && (state == State.ABOUT_TO_ANIMATE))
				{
					translationX = contentWidth;
				}
			}
			break;
		}
		if (state == State.TRACKING)
		{
			// A closing drag released before half the content size is turned into an opening run.
			// Example: contentHeight 300 and translationY 100 give 100 < 150, so velocity and
			// acceleration flip and shrinking becomes false.
			if (shrinking)
			{
				if (((orientation == VERTICAL) && (Math.abs(translationY) < (contentHeight / 2))) || ((orientation == HORIZONTAL) && (Math.abs(translationX) < (contentWidth / 2))))
				{
					velocity = -velocity;
					acceleration = -acceleration;
					applyAgain = !applyAgain;
					shrinking = applyAgain;
				}
			} else if (((orientation == VERTICAL) && (Math.abs(translationY) > (contentHeight / 2))) || ((orientation == HORIZONTAL) && (Math.abs(translationX) > (contentWidth / 2))))
			{
			}
		}

		// Runs not started by a drag or fling are marked CLICK so dispatchDraw keeps applying the
		// translation.
		if ((state != State.FLYING) && (state != State.TRACKING))
		{
			state = State.CLICK;
		}
		animating = true;
	}

	/**
	 * GestureListener
	 */
	final class GestureListener implements GestureDetector.OnGestureListener
	{
		/**
		 * Finger displacement summed since onDown, before clamping.
		 */
		float accumulatedX;
		float accumulatedY;

		GestureListener()
		{
		}

		@Override
		public final boolean onDown(MotionEvent e)
		{
			accumulatedX = 0.0F;
			accumulatedY = 0.0F;
			lastRawX = prevRawX = lastRawY = prevRawY = -1F;
			lastEventTime = prevEventTime = -1F;
			initChange();
			return true;
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			state = State.FLYING;
			float vX = 0.0F;
			float vY = 0.0F;

			// With fewer than two scroll samples, the down event e1 is the start point. Example:
			// last Y 500 at 1100 ms and previous Y 480 at 1080 ms give 20 / 20 × 1000 = 1000 px/s.
			if ((prevRawX == -1F) && (prevRawY == -1F))
			{
				vX = ((lastRawX - e1.getRawX()) / (lastEventTime - e1.getEventTime())) * 1000F;
				vY = ((lastRawY - e1.getRawY()) / (lastEventTime - e1.getEventTime())) * 1000F;
			} else
			{
				vX = ((lastRawX - prevRawX) / (lastEventTime - prevEventTime)) * 1000F;
				vY = ((lastRawY - prevRawY) / (lastEventTime - prevEventTime)) * 1000F;
			}
			// Vertical panels use the Y speed.
			velocity = orientation != VERTICAL ? vX : vY;
			// Releases at 50 px/s or slower start no run and return false, though state is already
			// FLYING. Faster ones get full acceleration with the speed's sign. Pending 1000 and
			// 2000 messages are dropped before the first frame is queued 16 ms ahead.
			if (Math.abs(velocity) > 50F)
			{
				if (velocity > 0.0F)
				{
					acceleration = maxAcceleration;
				} else
				{
					acceleration = -maxAcceleration;
				}
				long time = SystemClock.uptimeMillis();
				animationTime = time;
				nextFrameTime = time + 16L;
				animating = true;
				animationHandler.removeMessages(1000);
				animationHandler.removeMessages(2000);
				animationHandler.sendMessageAtTime(animationHandler.obtainMessage(1000), nextFrameTime);
				return true;
			} else
			{
				return false;
			}
		}

		@Override
		public final void onLongPress(MotionEvent e)
		{
		}

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			state = State.TRACKING;
			float tx = 0.0F;
			float ty = 0.0F;

			if (orientation == VERTICAL)
			{
				// distanceY is the previous position minus the current one, so subtracting it
				// accumulates the finger's movement.
				accumulatedY = accumulatedY - distanceY;

				if (position == 0)
				{
					// The offset stays between fully open and fully closed: [−contentHeight, 0]
					// for a top panel, [0, contentHeight] for a bottom one. Example: a bottom
					// panel 300 high dragged down 120 px gets 120; dragged 400 px it stops at 300.
					ty = Math.min(Math.max(accumulatedY, -contentHeight), 0);
				} else
				{
					ty = Math.min(Math.max(accumulatedY, 0), contentHeight);
				}
			} else if (position == 2)
			{
				accumulatedX = accumulatedX - distanceX;
				tx = Math.min(Math.max(accumulatedX, -contentWidth), 0);
			} else
			{
				accumulatedX = accumulatedX - distanceX;
				tx = Math.min(Math.max(accumulatedX, 0), contentWidth);
			}

			if ((tx != translationX) || (ty != translationY))
			{
				translationX = tx;
				translationY = ty;
			}
			invalidate();
			// The sample history shifts here so onFling measures speed over the latest scroll
			// step.
			prevRawX = lastRawX;
			prevRawY = lastRawY;
			prevEventTime = lastEventTime;
			lastRawX = e2.getRawX();
			lastRawY = e2.getRawY();
			lastEventTime = e2.getEventTime();
			return true;
		}

		@Override
		public final void onShowPress(MotionEvent e)
		{

		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}
	}

	/**
	 * AnimationHandler
	 */
	private final class AnimationHandler extends Handler
	{
		// 1000 advances the animation by one frame, 2000 prepares it first
		@Override
		public final void handleMessage(Message m)
		{
			switch (m.what)
			{
			case 1000:
				if (animating)
				{
					long now = SystemClock.uptimeMillis();
					// Elapsed seconds since the previous step drive constant-acceleration motion:
					// the offset moves by v·t + ½·a·t² and velocity grows by a·t. Example: v 400,
					// a 4000, t 0.016 give 6.4 + 0.512 = 6.912 px and a new velocity of 464.
					float t = (float) (now - animationTime) / 1000F;
					float v = velocity;
					float a = acceleration;
					velocity = v + (a * t);
					animationTime = now;

					switch (position)
					{
					case 0:
						translationY = translationY + (v * t) + (((0.5F * a) * t) * t);

						// Passing 0 means fully open; passing the content size means fully closed
						// and also hides the content. Either way the offset is clamped and the
						// panel returns to READY, the same in every position case.
						if (translationY > 0.0F)
						{
							translationY = 0.0F;

							state = State.READY;
							animating = false;
						} else if (translationY < -contentHeight)
						{
							translationY = -contentHeight;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					case 1:
						translationY = translationY + (v * t) + (((0.5F * a) * t) * t);

						if (translationY < 0.0F)
						{
							translationY = 0.0F;
							state = State.READY;
							animating = false;
						} else if (translationY > contentHeight)
						{
							translationY = contentHeight;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					case 2:
						translationX = translationX + (v * t) + (((0.5F * a) * t) * t);

						if (translationX > 0.0F)
						{
							translationX = 0.0F;
							state = State.READY;
							animating = false;
						} else if (translationX < -contentWidth)
						{
							translationX = -contentWidth;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					case 3:
						translationX = translationX + (v * t) + (((0.5F * a) * t) * t);

						if (translationX < 0.0F)
						{
							translationX = 0.0F;
							state = State.READY;
							animating = false;
						} else if (translationX > contentWidth)
						{
							translationX = contentWidth;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					}
					invalidate();

					if (animating)
					{
						// The next frame is timed from the previous target rather than from now,
						// which keeps a steady 16 ms cadence.
						nextFrameTime = nextFrameTime + 16L;
						animationHandler.sendMessageAtTime(animationHandler.obtainMessage(1000), nextFrameTime);
					} else
					{
						// The handle background is chosen by shrinking, not by which end was
						// reached.
						if (shrinking && (closedHandle != null))
						{
							handleView.setBackgroundDrawable(closedHandle);
						} else if (!shrinking && (openedHandle != null))
						{
							handleView.setBackgroundDrawable(openedHandle);
						}

						if (listener != null)
						{
							// Listeners hear only outcomes that match the run: a closing run
							// notifies only if the content ended hidden, and an opening run only
							// if it is visible.
							if (shrinking)
							{
								if (!isContentVisible())
								{
									listener.onPanelClosed(Panel.this);
								}
							} else if (isContentVisible())
							{
								listener.onPanelOpened(Panel.this);
							}
						}
					}
				}
				return;

			// Velocities here come from prepareAnimation. The step that follows repeats message
			// 1000's logic, so a change to one branch must be copied to the other.
			case 2000:
				prepareAnimation();
				// prepareAnimation has set animating, so the first step runs here and schedules the next.
				if (animating)
				{
					long now = SystemClock.uptimeMillis();
					float t = (float) (now - animationTime) / 1000F;
					float v = velocity;
					float a = acceleration;
					velocity = v + (a * t);
					animationTime = now;

					switch (position)
					{
					case 0:
						translationY = translationY + (v * t) + (((0.5F * a) * t) * t);

						if (translationY > 0.0F)
						{
							translationY = 0.0F;
							state = State.READY;
							animating = false;
						} else if (translationY < -contentHeight)
						{
							translationY = -contentHeight;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					case 1:
						translationY = translationY + (v * t) + (((0.5F * a) * t) * t);

						if (translationY < 0.0F)
						{
							translationY = 0.0F;
							state = State.READY;
							animating = false;
						} else if (translationY > contentHeight)
						{
							translationY = contentHeight;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					case 2:
						translationX = translationX + (v * t) + (((0.5F * a) * t) * t);

						if (translationX > 0.0F)
						{
							translationX = 0.0F;
							state = State.READY;
							animating = false;
						} else if (translationX < -contentWidth)
						{
							translationX = -contentWidth;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					case 3:
						translationX = translationX + (v * t) + (((0.5F * a) * t) * t);

						if (translationX < 0.0F)
						{
							translationX = 0.0F;
							state = State.READY;
							animating = false;
						} else if (translationX > contentWidth)
						{
							translationX = contentWidth;
							contentView.setVisibility(View.GONE);
							state = State.READY;
							animating = false;
						}
						break;
					}
					invalidate();

					if (animating)
					{
						nextFrameTime = nextFrameTime + 16L;
						animationHandler.sendMessageAtTime(animationHandler.obtainMessage(1000), nextFrameTime);
					} else
					{
						if (shrinking && (closedHandle != null))
						{
							handleView.setBackgroundDrawable(closedHandle);
						} else if (!shrinking && (openedHandle != null))
						{
							handleView.setBackgroundDrawable(openedHandle);
						}

						if (listener != null)
						{
							if (shrinking)
							{
								if (!isContentVisible())
								{
									listener.onPanelClosed(Panel.this);
								}
							} else if (isContentVisible())
							{
								listener.onPanelOpened(Panel.this);
							}
						}
					}
				}
				break;
			}
		}

		private AnimationHandler()
		{
		}

	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		ViewParent p = getParent();

		// Records whether the direct parent is a FrameLayout.
		if ((p != null) && (p instanceof FrameLayout))
		{
			attachedToFrame = true;
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		handleView = findViewById(handleId);

		// Both children must exist, or inflation fails with a message naming the missing id's
		// resource entry.
		if (handleView != null)
		{

		} else
		{
			String name = getResources().getResourceEntryName(handleId);
			throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id." + name + "'");
		}
		handleView.setClickable(true);

		handleView.setOnTouchListener(touchListener);
		contentView = findViewById(contentId);

		if (contentView != null)
		{

		} else
		{
			String name = getResources().getResourceEntryName(contentId);
			throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id." + name + "'");
		}
		// Children are re-added with the content before the handle for top and left panels and
		// after it for bottom and right, so the handle stays on the inner side.
		removeView(handleView);
		removeView(contentView);

		if ((position == 0) || (position == 2))
		{
			addView(contentView);
			addView(handleView);
		} else
		{
			addView(handleView);
			addView(contentView);
		}

		// The panel starts closed, with the content gone and the closed handle background if one
		// was given.
		if (closedHandle != null)
		{
			handleView.setBackgroundDrawable(closedHandle);
		}
		contentView.setClickable(true);
		contentView.setVisibility(View.GONE);

		if (weight > 0)
		{
			ViewGroup.LayoutParams params = contentView.getLayoutParams();

			// The content fills the sliding axis so the size forced in onMeasure goes to it.
			if (orientation == VERTICAL)
			{
				params.height = LayoutParams.FILL_PARENT;
			} else
			{
				params.width = LayoutParams.FILL_PARENT;
			}
			contentView.setLayoutParams(params);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		// Caches the content size used as drag limits, run end points and the pre-draw offset.
		contentWidth = contentView.getWidth();
		contentHeight = contentView.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// While open, the panel is forced to exactly weight × parent size. Weight 0.5 in an 800 px
		// parent gives 400. The parent size comes from its last layout.
		if ((weight > 0) && (contentView.getVisibility() == View.VISIBLE))
		{
			// Without a parent the measure specs pass through unchanged.
			View parent = (View) getParent();

			if (parent != null)
			{
				if (orientation == VERTICAL)
				{
					heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (weight * (float) parent.getHeight()), MeasureSpec.EXACTLY);
				} else
				{
					widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (weight * (float) parent.getWidth()), MeasureSpec.EXACTLY);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
