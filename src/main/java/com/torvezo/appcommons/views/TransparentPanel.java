/*
 * LinearLayout that paints a rounded, mostly opaque dark-grey backing with a white outline behind
 * its children.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 半透明Panel
 */
public class TransparentPanel extends LinearLayout {

	/**
	 * The fill is grey at alpha 225 of 255, and the stroke is opaque white, 2 pixels wide.
	 */
	private Paint fillPaint;
	private Paint strokePaint;

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint = new Paint();
		fillPaint.setARGB(225, 75, 75, 75);
		fillPaint.setAntiAlias(true);

		strokePaint = new Paint();
		strokePaint.setARGB(255, 255, 255, 255);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF rectF = new RectF();
		rectF.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		// Both shapes are drawn before super.dispatchDraw so the children appear on top; they use
		// the measured size and a 15-pixel corner radius.
		canvas.drawRoundRect(rectF, 15, 15, fillPaint);
		canvas.drawRoundRect(rectF, 15, 15, strokePaint);
		super.dispatchDraw(canvas);
	}

}
