/*
 * Draws a mostly opaque black rectangle with 15 px rounded corners across the measured size,
 * behind the children, giving the frame a dark rounded backdrop.
 */
package com.torvezo.appcommons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundCornerFrameLayout extends FrameLayout
{
    private Paint paint = new Paint();

    public RoundCornerFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        //透明度0-255
        paint.setARGB(0xe1, 0x00, 0x00, 0x00);
        //抗锯齿
        paint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        RectF oval = new RectF();// 设置个新的长方形，扫描测量

        oval.set(0, 0, getMeasuredWidth(), getMeasuredHeight());//设置坐标
        //第二个参数是x半径，第三个参数是y半径
        canvas.drawRoundRect(oval, 15, 15, paint);
        // Painting before super.dispatchDraw keeps children on top; the view's own background,
        // drawn earlier, lies beneath it.
        super.dispatchDraw(canvas);
    }
}
