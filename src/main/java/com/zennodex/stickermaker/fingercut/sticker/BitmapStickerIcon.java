/*
 * A round handle drawn at one corner of the selected sticker: a filled circle of RADIUS with its
 * drawable inset inside. Touches are tested by distance from the centre. StickerView sets x and y
 * from the corner that gravity names.
 */
package com.zennodex.stickermaker.fingercut.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    static final float RADIUS = 30f;

    private final Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner index 0 to 3, in the order used by Sticker.getBoundPoints.
     */
    final int gravity;
    StickerIconEvent iconEvent;
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int gravity, int color) {
        this.drawable = drawable;
        this.gravity = gravity;
        paint.setColor(color);
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas) {
        canvas.drawCircle(x, y, RADIUS, paint);
        // 0.6 of 30 gives 18, so the drawable fills a 36 px square inside the 60 px circle.
        int half = (int) (RADIUS * 0.6f);
        drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        drawable.draw(canvas);
    }

    boolean contains(float touchX, float touchY) {
        return Math.hypot(touchX - x, touchY - y) <= RADIUS;
    }
}
