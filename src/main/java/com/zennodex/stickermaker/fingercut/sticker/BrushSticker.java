/*
 * One freehand stroke: a Path drawn with a round-capped stroke paint. The paint either applies the
 * given colour at a percentage opacity or, as an eraser, clears pixels through PorterDuff CLEAR.
 * StickerView extends the path while the finger moves.
 */
package com.zennodex.stickermaker.fingercut.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BrushSticker extends Sticker {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushSticker(int color, int size, int opacityPercent, boolean eraser) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        if (eraser) {
            // In eraser mode the colour and opacity arguments are not used.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(color);
            // Converts a percentage to 0..255 with integer division, so 50 gives 127. It runs
            // after setColor because setColor replaces the alpha with the colour's own.
            paint.setAlpha(opacityPercent * 255 / 100);
        }
    }

    public Path getPath() {
        return path;
    }

    private RectF bounds() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Override
    public int getWidth() {
        // Width and height are the right and bottom edges of the path bounds, so they are measured
        // from the origin rather than from the stroke's own left and top.
        return (int) bounds().right;
    }

    @Override
    public int getHeight() {
        return (int) bounds().bottom;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
