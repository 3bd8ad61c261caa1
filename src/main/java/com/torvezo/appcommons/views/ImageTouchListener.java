/*
 * Touch handler for TouchImageView that feeds each event to the view's scale detector and then
 * handles one-finger dragging by translating the view's shared matrix. It reads and writes the
 * view's package fields directly, and touchMode gates the drag: 1 while dragging, 0 when idle, and
 * 2 when set by the scale listener. Each drag step keeps the translation within [-scaledRight, 0]
 * and [-scaledBottom, 0], and freezes any axis on which the scaled image is narrower than the
 * view. The matrix is pushed to the view and redrawn after every event.
 */
package com.torvezo.appcommons.views;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    final TouchImageView image;

    ImageTouchListener(TouchImageView image) {
        this.image = image;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The detector runs first, so a pinch may already have changed the matrix before the
        // translation is read on the next lines.
        image.scaleDetector.onTouchEvent(event);
        image.matrix.getValues(image.matrixValues);
        float x = image.matrixValues[Matrix.MTRANS_X];
        float y = image.matrixValues[Matrix.MTRANS_Y];
        PointF currPoint = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                image.touchMode = 0;
                int xDiff = (int) Math.abs(currPoint.x - image.startPoint.x);
                int yDiff = (int) Math.abs(currPoint.y - image.startPoint.y);
                // A release within 3 pixels of the press point on both axes counts as a tap and
                // fires the view's click.
                if (xDiff < 3 && yDiff < 3) {
                    image.performClick();
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Re-arms scaling, which onScaleEnd turns off, so only one pinch per touch
                // sequence changes the scale.
                image.isScaling = true;
                image.lastPoint.set(event.getX(), event.getY());
                image.startPoint.set(image.lastPoint);
                image.touchMode = 1;

                image.touchConsumed = false;
                image.canDrag = false;

                // Dragging is allowed once the scaled image is larger than the view in either
                // direction.
                int right = Math.round(image.origWidth * image.saveScale);
                int bottom = Math.round(image.origHeight * image.saveScale);
                if (right > image.viewWidth || bottom > image.viewHeight) {
                    image.canDrag = true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (image.touchMode == 1) {
                    float deltaX = currPoint.x - image.lastPoint.x;
                    float deltaY = currPoint.y - image.lastPoint.y;

                    float realWidth = Math.round(image.origWidth * image.saveScale);
                    float realHeight = Math.round(image.origHeight * image.saveScale);

                    if (realWidth < image.viewWidth && realHeight < image.viewHeight) {
                        deltaX = 0.0F;
                        deltaY = 0.0F;
                    } else if (realWidth < image.viewWidth) {
                        deltaX = 0.0F;
                        // Clamp example: y = -10 and deltaY = 30 give y + deltaY = 20 > 0, so
                        // deltaY becomes 10 and the top edge stops at 0.
                        if (y + deltaY > 0.0F) {
                            deltaY = -y;
                        } else if (y + deltaY < -image.scaledBottom) {
                            deltaY = -(y + image.scaledBottom);
                        }
                    } else if (realHeight < image.viewHeight) {
                        deltaY = 0.0F;
                        if (x + deltaX > 0.0F) {
                            deltaX = -x;
                        } else if (x + deltaX < -image.scaledRight) {
                            deltaX = -(x + image.scaledRight);
                        }
                    } else {
                        if (x + deltaX > 0.0F) {
                            deltaX = -x;
                        } else if (x + deltaX < -image.scaledRight) {
                            deltaX = -(x + image.scaledRight);
                        }

                        if (y + deltaY > 0.0F) {
                            deltaY = -y;
                        } else if (y + deltaY < -image.scaledBottom) {
                            deltaY = -(y + image.scaledBottom);
                        }
                    }

                    image.lastPoint.set(currPoint.x, currPoint.y);
                    image.matrix.postTranslate(deltaX, deltaY);
                    // Only horizontal movement marks the touch consumed; a purely vertical drag
                    // leaves it false.
                    if (deltaX == 0.0F) {
                        image.touchConsumed = false;
                    } else {
                        image.touchConsumed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                image.touchMode = 0;
                break;
        }

        image.setImageMatrix(image.matrix);
        image.invalidate();

        // Returning false also lets the view's own onTouchEvent see the event; that happens after
        // horizontal movement, or once a pinch has set touchConsumed.
        return !image.touchConsumed;
    }
}
