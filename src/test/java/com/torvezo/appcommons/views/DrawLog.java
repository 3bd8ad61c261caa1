/*
 * A Canvas that renders nothing and records draws instead. save and restore keep a stack of copies
 * of its matrix and clip. translate and scale pre-concatenate onto the matrix, and clipRect maps
 * each rectangle through the matrix before intersecting it with the current clip. Each drawn
 * rectangle, round rectangle or text is mapped the same way and logged as an Op with its clipped
 * visible part. of(view) draws a view into a new log, and ops(kind) filters the entries.
 */
package com.torvezo.appcommons.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A canvas that keeps its own matrix and clip (the legacy graphics mode holds no real pixels) and
 * logs each rectangle, round rectangle and text drawn into it, in view coordinates, with the
 * visible part after clipping.
 */
public class DrawLog extends Canvas {

    /**
     * One logged draw: rect is in view coordinates, visible is its part inside the clip (empty
     * when none), and paint and matrix are copies taken at draw time, so later changes by the
     * caller do not alter the log.
     */
    public static final class Op {
        public final String kind;
        public final RectF rect;
        public final RectF visible;
        public final Paint paint;
        public final String text;
        public final Matrix matrix;

        Op(String kind, RectF rect, RectF visible, Paint paint, String text, Matrix matrix) {
            this.kind = kind;
            this.rect = rect;
            this.visible = visible;
            this.paint = new Paint(paint);
            this.text = text;
            this.matrix = matrix;
        }
    }

    public final List<Op> ops = new ArrayList<>();
    private Matrix matrix = new Matrix();
    /**
     * Starts as a very large square, so draws are not clipped until clipRect narrows it.
     */
    private RectF clip = new RectF(-100000, -100000, 100000, 100000);
    /**
     * Each entry is {matrix copy, clip copy}, pushed by save and popped by restore.
     */
    private final Deque<Object[]> stack = new ArrayDeque<>();

    public DrawLog() {
        // The 1x1 bitmap only satisfies the base Canvas constructor.
        super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    /** Draws the view as its parent would and returns the log. */
    public static DrawLog of(android.view.View view) {
        DrawLog log = new DrawLog();
        view.draw(log);
        return log;
    }

    public List<Op> ops(String kind) {
        List<Op> list = new ArrayList<>();
        for (Op op : ops) {
            if (op.kind.equals(kind)) {
                list.add(op);
            }
        }
        return list;
    }

    /**
     * Returns the depth after the push, so the first save returns 1 and restoreToCount(1) undoes
     * it.
     */
    @Override public int save() { stack.push(new Object[] { new Matrix(matrix), new RectF(clip) }); return stack.size(); }
    @Override public int save(int flags) { return save(); }
    /**
     * Popping an empty stack throws NoSuchElementException, so restore calls must match saves.
     */
    @Override public void restore() { Object[] s = stack.pop(); matrix = (Matrix) s[0]; clip = (RectF) s[1]; }
    @Override public int getSaveCount() { return stack.size() + 1; }
    /**
     * Pops while the depth is at least count; for example, after two saves, restoreToCount(2) pops
     * once and leaves getSaveCount at 2.
     */
    @Override public void restoreToCount(int count) { while (stack.size() >= count) { restore(); } }
    /**
     * Pre-concatenation applies the new step before the existing matrix; for example,
     * translate(10, 0) then scale(2, 2) maps the local point (1, 1) to (12, 2).
     */
    @Override public void translate(float dx, float dy) { matrix.preTranslate(dx, dy); }
    @Override public void scale(float sx, float sy) { matrix.preScale(sx, sy); }
    /**
     * An empty local rectangle or one with no overlap empties the clip. mapRect keeps the bounds
     * of the mapped rectangle, and the return value says whether any clip area remains.
     */
    @Override public boolean clipRect(float l, float t, float r, float b) {
        RectF local = new RectF(l, t, r, b);
        if (local.isEmpty()) {
            clip.setEmpty();
        } else {
            matrix.mapRect(local);
            if (!clip.intersect(local)) {
                clip.setEmpty();
            }
        }
        return !clip.isEmpty();
    }
    @Override public boolean clipRect(int l, int t, int r, int b) { return clipRect((float) l, t, r, b); }

    private void log(String kind, float l, float t, float r, float b, Paint paint, String text) {
        RectF rect = new RectF(l, t, r, b);
        matrix.mapRect(rect);
        RectF visible = new RectF(rect);
        // With an empty clip, or a rectangle that misses it, the entry is still logged but its
        // visible part is empty.
        if (clip.isEmpty() || !visible.intersect(clip)) {
            visible.setEmpty();
        }
        ops.add(new Op(kind, rect, visible, paint, text, new Matrix(matrix)));
    }

    @Override public void drawRect(float l, float t, float r, float b, Paint p) { log("rect", l, t, r, b, p, null); }
    @Override public void drawRect(Rect r, Paint p) { drawRect(r.left, r.top, r.right, r.bottom, p); }
    @Override public void drawRect(RectF r, Paint p) { drawRect(r.left, r.top, r.right, r.bottom, p); }
    /**
     * The corner radii are not recorded; only the bounds are logged.
     */
    @Override public void drawRoundRect(RectF r, float rx, float ry, Paint p) { log("roundRect", r.left, r.top, r.right, r.bottom, p, null); }
    /**
     * Text is logged as a zero-size rectangle at its point (x, y), so only that position and the
     * string are meaningful.
     */
    @Override public void drawText(String text, float x, float y, Paint p) { log("text", x, y, x, y, p, text); }
}
