/*
 * Image view that fits its bitmap centred in the view and then lets the user pinch to zoom and
 * drag to pan, both by editing one shared Matrix. onMeasure sets the base fit and the derived
 * sizes, which are origWidth/origHeight, the redundant margins and scaledRight/scaledBottom.
 * ImageTouchListener reads these to clamp drags, and the inner ScaleListener updates saveScale and
 * re-clamps or re-centres after each scale step. touchMode and isScaling are shared by both
 * listeners to keep dragging and pinching apart.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	public boolean canDrag;
	float viewWidth;
	float viewHeight;
	/**
	 * How far the scaled image overhangs the view, equal to origWidth * saveScale - viewWidth. For
	 * example, origWidth 800 at saveScale 1.5 in a 1000-wide view gives 200, so the x translation
	 * may range from -200 to 0.
	 */
	float scaledRight;
	float scaledBottom;
	float origWidth;
	float origHeight;
	float bmWidth;
	float bmHeight;
	float redundantYSpace;
	float redundantXSpace;
	ScaleGestureDetector scaleDetector;
	boolean isScaling;

	/**
	 * ImageTouchListener's return value depends on this; it is set true by scale steps and by
	 * horizontal drags.
	 */
	boolean touchConsumed = true;

	Context context;

	Matrix matrix = new Matrix();
	/**
	 * 0 is idle, 1 is dragging (set on ACTION_DOWN) and 2 is scaling (set by onScaleBegin); drags
	 * move the image only in mode 1.
	 */
	int touchMode = 0;
	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();

	// 还原倍数
	float restoreScale = 0.9f;
	// 最小缩放比例
	float minScale = 0.4f;
	// 最大缩放比例
	float maxScale = 2f;
	// 当前图片的缩放比例
	float saveScale = 1f;

	float[] matrixValues;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new ImageTouchListener(this));
	}

	public final boolean isTouchConsumed() {
		return touchConsumed;
	}

	/**
	 * Example: a 1000x800 view and a 500x500 bitmap give fit scales 2 and 1.6, so the image is
	 * drawn 800x800 with 100-pixel side margins, and origWidth and origHeight become 800. bmWidth
	 * and bmHeight are 0 until setImageBitmap receives a non-null bitmap. Each measure rebuilds
	 * the matrix from scratch, which discards any zoom or pan.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		float scaleXFit = viewWidth / bmWidth;
		float scaleYFit = viewHeight / bmHeight;

		float finalScale = Math.min(scaleXFit, scaleYFit);

		matrix.setScale(finalScale, finalScale);
		setImageMatrix(matrix);
		saveScale = 1f;
		redundantYSpace = viewHeight - (finalScale * bmHeight);
		redundantXSpace = viewWidth - (finalScale * bmWidth);
		redundantYSpace /= (float) 2;
		redundantXSpace /= (float) 2;
		matrix.postTranslate(redundantXSpace, redundantYSpace);
		origWidth = viewWidth - 2 * redundantXSpace;
		origHeight = viewHeight - 2 * redundantYSpace;
		scaledRight = viewWidth * saveScale - viewWidth - (2 * redundantXSpace * saveScale);
		scaledBottom = viewHeight * saveScale - viewHeight - (2 * redundantYSpace * saveScale);
		setImageMatrix(matrix);

		// 调用缩放方法,重新设置图像大小
		saveScale *= 0.9f;
		// The base view is shown at 0.9 of the fit, matching restoreScale, scaled about the view
		// centre.
		scaledRight = viewWidth * saveScale - viewWidth - (2 * redundantXSpace * saveScale);
		scaledBottom = viewHeight * saveScale - viewHeight - (2 * redundantYSpace * saveScale);

		matrix.postScale(0.9f, 0.9f, viewWidth / 2, viewHeight / 2);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			bmWidth = bm.getWidth();
			bmHeight = bm.getHeight();
		}
	}

	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public final boolean onScale(ScaleGestureDetector detector) {
			// Ignored from onScaleEnd until the next ACTION_DOWN re-enables it.
			if (isScaling) {
				float mScaleFactor = detector.getScaleFactor();
				float origScale = saveScale;
				saveScale *= mScaleFactor;
				// Clamps to [minScale, maxScale] and recomputes the step: saveScale 1.8 with
				// factor 1.25 would give 2.25, so saveScale becomes 2 and the factor 2/1.8, about
				// 1.11.
				if (saveScale > maxScale) {
					saveScale = maxScale;
					mScaleFactor = maxScale / origScale;
				} else if (saveScale < minScale) {
					saveScale = minScale;
					mScaleFactor = minScale / origScale;
				}

				// 计算放到当前大小的位移量
				scaledRight = viewWidth * saveScale - viewWidth - (2 * redundantXSpace * saveScale);
				scaledBottom = viewHeight * saveScale - viewHeight - (2 * redundantYSpace * saveScale);

				// The image fits the view on both axes: scale about the view centre and, when
				// shrinking, move it back to the centre.
				if (origWidth * saveScale <= viewWidth && origHeight * saveScale <= viewHeight) {
					matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / (float) 2, viewHeight / (float) 2);
					if (mScaleFactor < 1) {
						matrix.getValues(matrixValues);
						float x = matrixValues[Matrix.MTRANS_X];
						float y = matrixValues[Matrix.MTRANS_Y];
						matrix.postTranslate((viewWidth - origWidth * saveScale) / 2 - x,
								(viewHeight - origHeight * saveScale) / 2 - y);
					}
				} else if (!(origWidth * saveScale <= viewWidth) && !(origHeight * saveScale <= viewHeight)) {
					// The image overflows on both axes: scale about the pinch focus, and when
					// shrinking pull the translation back into [-scaledRight, 0] and
					// [-scaledBottom, 0] so no gap opens at an edge.
					matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
					matrix.getValues(matrixValues);
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					if (mScaleFactor < 1) {
						if (x < -scaledRight) {
							matrix.postTranslate(-(x + scaledRight), 0);
						} else if (x > 0) {
							matrix.postTranslate(-x, 0);
						}
						if (y < -scaledBottom) {
							matrix.postTranslate(0, -(y + scaledBottom));
						} else if (y > 0) {
							matrix.postTranslate(0, -y);
						}
					}
				} else {
					// The image overflows on one axis only: scale about the view centre. When the
					// overflowing axis is out of range, it is clamped and the other axis is
					// centred in the same translate.
					matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / (float) 2, viewHeight / (float) 2);
					matrix.getValues(matrixValues);
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					if (Math.round(origWidth * saveScale) < viewWidth) {
						float centerX = (viewWidth - origWidth * saveScale) / (float) 2;
						if (y < -scaledBottom) {
							matrix.postTranslate(centerX - x, -(y + scaledBottom));
						} else if (y > 0) {
							matrix.postTranslate(centerX - x, -y);
						}
					} else {
						float centerY = (viewHeight - origHeight * saveScale) / (float) 2;
						if (x < -scaledRight) {
							matrix.postTranslate(-(x + scaledRight), centerY - y);
						} else if (x > 0) {
							matrix.postTranslate(-x, centerY - y);
						}
					}
				}
				touchConsumed = true;
			}
			return true;
		}

		@Override
		public final boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = 2;
			touchConsumed = true;
			return true;
		}

		@Override
		public final void onScaleEnd(ScaleGestureDetector detector) {
			isScaling = false;
			// A pinch that ends below restoreScale snaps back. From 0.5 the factor is 0.9/0.5 =
			// 1.8, applied about the view centre, and then the image is centred.
			if (saveScale < restoreScale) {
				float mScaleFactor = detector.getScaleFactor();
				float origScale = saveScale;
				saveScale *= mScaleFactor;
				saveScale = restoreScale;
				mScaleFactor = restoreScale / origScale;
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / (float) 2, viewHeight / (float) 2);
				matrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X];
				float y = matrixValues[Matrix.MTRANS_Y];
				x = (viewWidth - origWidth * saveScale) / (float) 2;
				y = (viewHeight - origHeight * saveScale) / (float) 2;
				matrix.postTranslate(x - matrixValues[Matrix.MTRANS_X], y - matrixValues[Matrix.MTRANS_Y]);

			}
			super.onScaleEnd(detector);
		}
	}

}
