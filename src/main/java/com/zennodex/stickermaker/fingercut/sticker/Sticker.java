/*
 * Base for every movable layer. A Matrix maps local coordinates, from 0,0 to width,height, onto
 * the view, and a horizontal flip is applied only while drawing. Hit tests, corners and the centre
 * all go through the same matrix, so subclasses only supply their size, alpha and local drawing.
 */
package com.zennodex.stickermaker.fingercut.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        // Copies the values, so callers can keep reusing their own Matrix.
        this.matrix.set(matrix);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setAlpha(int alpha);

    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flippedHorizontally) {
            // Mirrors around the local centre; because the flip is not in the matrix, contains and
            // the corner points ignore it.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** Corners as x, y pairs: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    public void getBoundPoints(float[] points) {
        int w = getWidth();
        int h = getHeight();
        System.arraycopy(new float[]{0, 0, w, 0, 0, h, w, h}, 0, points, 0, 8);
    }

    public void getMappedPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    public float[] getMappedCenterPoint() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public float getCurrentHeight() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The hypot of the matrix's first column is its scale including rotation. Rotated 90
        // degrees at scale 2 it gives hypot(0, 2) = 2, so a height of 100 reports 200. This
        // assumes equal x and y scale.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]) * getHeight();
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted leaves the inverse as identity, so the touch is then
        // tested unmapped.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public void flipHorizontally() {
        flippedHorizontally = !flippedHorizontally;
    }
}
