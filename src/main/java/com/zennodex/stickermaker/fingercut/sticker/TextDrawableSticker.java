/*
 * A drawable sticker with text drawn over it. The drawable sets the size, and the text is split at
 * newlines, each line centred horizontally and the block centred vertically. Text, colour, size in
 * pixels and font are plain fields read at draw time, so setters take effect on the next redraw.
 * The typeface is looked up by name through FontProvider.
 */
package com.zennodex.stickermaker.fingercut.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zennodex.stickermaker.fingercut.sticker.preview.util.FontProvider;

public class TextDrawableSticker extends DrawableSticker {
    private static final String PLACEHOLDER = "Tap to edit";

    private final FontProvider fontProvider;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = PLACEHOLDER;
    private String font;
    private int textColor = Color.BLACK;
    private int textSize = 40;
    /**
     * Kept here as well as on the drawable, because setColor on the text paint replaces its alpha
     * on every draw.
     */
    private int alpha = 255;

    public TextDrawableSticker(Context context, Drawable drawable) {
        super(drawable);
        fontProvider = new FontProvider(context.getResources());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Empty or null text falls back to the placeholder, so at least one line is drawn.
        this.text = TextUtils.isEmpty(text) ? PLACEHOLDER : text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFont() {
        return font;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        paint.setTypeface(fontProvider.getTypeface(font));
        String[] lines = text.split("\n");
        // The block's top is half the spare height, and subtracting the negative ascent moves the
        // first baseline down into the line. With height 200, spacing 50 and two lines, the top is
        // (200 - 100) / 2 = 50, and the baseline is 50 plus the ascent's size.
        float y = (getHeight() - paint.getFontSpacing() * lines.length) / 2f - paint.ascent();
        for (String line : lines) {
            // x is the middle because the paint aligns text to CENTER.
            canvas.drawText(line, getWidth() / 2f, y, paint);
            y += paint.getFontSpacing();
        }
    }
}
