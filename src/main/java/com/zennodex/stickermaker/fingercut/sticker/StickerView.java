/*
 * Custom view that composes a background image, freehand strokes and movable stickers, and writes
 * the result as a PNG. Touches are routed by drawMode. In modes 1 and 2, each gesture starts a new
 * BrushSticker in currentBrush, with colour, size and opacity read from the hosting
 * StickerActivity. In mode 0, a touch down picks a corner icon, a sticker or nothing, and later
 * moves drag the image or the selected sticker relative to downMatrix. updateBitmap burns the
 * strokes into the image, and save draws the stickers over it. The operation listener must be set
 * before stickers are added or touched.
 */
package com.zennodex.stickermaker.fingercut.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zennodex.stickermaker.fingercut.sticker.preview.StickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Draw mode 0 handles stickers, 1 paints, 2 erases. */
public class StickerView extends View {
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onUnSelectSticker();
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerTouchedDown(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    public interface SaveListener {
        void onSaved(String path);
    }

    /**
     * Movable layers in drawing order: the last one is on top and is hit first by findSticker.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Strokes drawn since the image was last replaced, drawn together with the image in one layer.
     * Only BrushSticker entries are added here, which the cast in onTouchEvent relies on.
     */
    private final List<Sticker> currentBrush = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps image pixels to view coordinates. It is refitted on each new bitmap and size change,
     * and changed directly while imageMoving is set.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Copy, taken at touch down, of whichever matrix the gesture moves. Drags and zooms rebuild
     * from it plus the total offset, so steps don't add up rounding error.
     */
    private final Matrix downMatrix = new Matrix();
    OnStickerOperationListener operationListener;
    private SaveListener saveListener;
    private Bitmap image;
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    /**
     * locked hides the frame and icons and refuses mode 0 touches. constrained keeps a dragged
     * sticker's centre inside the view. moved turns true once the finger passes the touch slop,
     * which separates a drag from a click.
     */
    private boolean locked, constrained, imageMoving, moved;
    private int drawMode;
    private float downX, downY;
    /**
     * Event time of the last click on a sticker, used for the double tap check.
     */
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        operationListener = listener;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Copies the given list; null entries are allowed and are skipped by drawing and hit tests.
     */
    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public boolean isImageMoving() {
        return imageMoving;
    }

    public void setImageMoving(boolean imageMoving) {
        this.imageMoving = imageMoving;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
        invalidate();
    }

    public List<Sticker> getCurrentBrush() {
        return currentBrush;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        fitImage();
        invalidate();
    }

    private void fitImage() {
        if (image != null) {
            // Fits with CENTER: a 2000 by 1000 image in a 1000 by 1000 view scales by 0.5 and is
            // shifted down by 250. Before layout the view size is 0, so onSizeChanged refits
            // later.
            imageMatrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    public void addSticker(Sticker sticker) {
        float width = getWidth();
        float height = getHeight();
        // Only shrinks, never enlarges. A 2000 by 1000 sticker in a 1000 by 800 view gets min(1,
        // 0.5, 0.8) = 0.5. Before layout the width is 0 and the scale stays 1.
        float scale = width == 0 ? 1 : Math.min(1, Math.min(width / sticker.getWidth(), height / sticker.getHeight()));
        Matrix matrix = new Matrix();
        // Centres the sticker first, then scales about the view centre, which keeps it centred.
        matrix.setTranslate((width - sticker.getWidth()) / 2, (height - sticker.getHeight()) / 2);
        matrix.postScale(scale, scale, width / 2, height / 2);
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        currentSticker = sticker;
        operationListener.onStickerAdded(sticker);
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker != null) {
            Sticker removed = currentSticker;
            stickers.remove(removed);
            currentSticker = null;
            operationListener.onStickerDeleted(removed);
            invalidate();
        }
    }

    void flipCurrentSticker() {
        // Reached through the flip icon, which findIcon returns only while a sticker is selected.
        // No invalidate is needed because onTouchEvent invalidates after every event.
        currentSticker.flipHorizontally();
        operationListener.onStickerFlipped(currentSticker);
    }

    void zoomAndRotateCurrentSticker(MotionEvent event) {
        // Scale is the ratio of the finger's distance from the sticker centre now to its distance
        // at touch down, and rotation is the change in angle. Moving from 100 px right of the
        // centre to 200 px below it gives scale 2 and 90 degrees.
        float[] center = currentSticker.getMappedCenterPoint();
        float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1])
                / Math.hypot(downX - center[0], downY - center[1]));
        float rotation = (float) Math.toDegrees(Math.atan2(event.getY() - center[1], event.getX() - center[0])
                - Math.atan2(downY - center[1], downX - center[0]));
        // Built from downMatrix, so each move replaces the previous one instead of compounding it.
        Matrix matrix = new Matrix(downMatrix);
        matrix.postScale(scale, scale, center[0], center[1]);
        matrix.postRotate(rotation, center[0], center[1]);
        currentSticker.setMatrix(matrix);
    }

    public void updateBitmap() {
        if (image != null && !currentBrush.isEmpty()) {
            // Works on a mutable ARGB copy, so the image passed to setImageBitmap is not drawn on.
            Bitmap burnt = image.copy(Bitmap.Config.ARGB_8888, true);
            // Eraser strokes leave transparent pixels, which need an alpha channel to be kept.
            burnt.setHasAlpha(true);
            Canvas canvas = new Canvas(burnt);
            // Strokes are in view coordinates, so the inverse of imageMatrix brings them into
            // image pixels. On an image shown at scale 0.5 from x 0, a stroke at view x 500 lands
            // at image x 1000.
            canvas.concat(viewToImage());
            for (Sticker stroke : currentBrush) {
                stroke.draw(canvas);
            }
            image = burnt;
        }
        invalidate();
    }

    private Matrix viewToImage() {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        return inverse;
    }

    public void save(File file) throws IOException {
        // Needs an image set first. Stickers are mapped into image pixels the same way as strokes,
        // so any part outside the image is cut off.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.concat(viewToImage());
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and transparency is kept.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs only after the stream has closed; a write failure throws before the listener is
        // called.
        saveListener.onSaved(file.getPath());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // one layer for the image and strokes, so the eraser clears only the image
        int layer = canvas.saveLayer(null, null);
        if (image != null) {
            canvas.drawBitmap(image, imageMatrix, null);
        }
        for (Sticker stroke : currentBrush) {
            stroke.draw(canvas);
        }
        // Stickers are drawn after the layer is merged, so they sit above the image and strokes.
        canvas.restoreToCount(layer);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame and icons appear only in sticker mode with an unlocked selection.
        if (currentSticker != null && drawMode == 0 && !locked) {
            float[] corners = placeIcons();
            Path border = new Path();
            // Corners are visited in the order 0, 1, 3, 2 (left-top, right-top, right-bottom,
            // left-bottom), so the frame runs around the edge instead of crossing itself.
            border.moveTo(corners[0], corners[1]);
            border.lineTo(corners[2], corners[3]);
            border.lineTo(corners[6], corners[7]);
            border.lineTo(corners[4], corners[5]);
            border.close();
            canvas.drawPath(border, borderPaint);
            for (BitmapStickerIcon icon : icons) {
                if (icon != null) {
                    icon.draw(canvas);
                }
            }
        }
    }

    /**
     * Maps the selected sticker's four corners into view coordinates and moves each icon onto the
     * corner its gravity names; gravity 3 reads entries 6 and 7, the right-bottom point. It
     * returns the mapped corners for the frame.
     */
    private float[] placeIcons() {
        float[] bounds = new float[8];
        float[] corners = new float[8];
        currentSticker.getBoundPoints(bounds);
        currentSticker.getMappedPoints(corners, bounds);
        for (BitmapStickerIcon icon : icons) {
            if (icon != null) {
                icon.x = corners[icon.gravity * 2];
                icon.y = corners[icon.gravity * 2 + 1];
            }
        }
        return corners;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker != null) {
            // Icons are placed first, so the hit test uses the sticker's current corners even if
            // nothing has been drawn since it moved.
            placeIcons();
            for (BitmapStickerIcon icon : icons) {
                if (icon != null && icon.contains(x, y)) {
                    return icon;
                }
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the end, so the topmost sticker wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Paint and erase modes take every event. Any action other than down, including up,
        // extends the last stroke to the touch point.
        if (drawMode != 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The view must be hosted by StickerActivity, or this cast fails.
                StickerActivity host = (StickerActivity) getContext();
                BrushSticker stroke = new BrushSticker(host.getCurrentColor(), host.getBrushSize(), host.getOpacitySize(), drawMode == 2);
                stroke.getPath().moveTo(x, y);
                currentBrush.add(stroke);
            } else if (!currentBrush.isEmpty()) {
                ((BrushSticker) currentBrush.get(currentBrush.size() - 1)).getPath().lineTo(x, y);
            }
            invalidate();
            return true;
        }
        // When locked, sticker-mode touches are refused at the down event, so the rest of the
        // gesture is not delivered here.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // While the image is moving, icons and stickers are not hit-tested and the
                // selection stays as it was.
                currentIcon = imageMoving ? null : findIcon(x, y);
                if (currentIcon == null && !imageMoving) {
                    Sticker touched = findSticker(x, y);
                    if (touched != null) {
                        currentSticker = touched;
                        operationListener.onStickerTouchedDown(touched);
                    } else if (currentSticker != null) {
                        currentSticker = null;
                        operationListener.onUnSelectSticker();
                    }
                }
                if (imageMoving || currentSticker != null) {
                    // Copy of the matrix this gesture will change.
                    downMatrix.set(imageMoving ? imageMatrix : currentSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the touch slop, moved stays true for the rest of the
                // gesture.
                moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (imageMoving || currentSticker != null && moved) {
                    drag(imageMoving ? imageMatrix : currentSticker.getMatrix(), x - downX, y - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                } else if (!imageMoving && currentSticker != null) {
                    if (moved) {
                        operationListener.onStickerDragFinished(currentSticker);
                    } else {
                        operationListener.onStickerClicked(currentSticker);
                        // Two clicks within the double tap timeout also report a double tap. The
                        // time is recorded on every click.
                        if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            operationListener.onStickerDoubleTapped(currentSticker);
                        }
                        lastClickTime = event.getEventTime();
                    }
                }
                // Cleared so the next gesture hit-tests afresh.
                currentIcon = null;
                break;
        }
        invalidate();
        return true;
    }

    // moves the image or the selected sticker from where it was at touch down
    private void drag(Matrix matrix, float dx, float dy) {
        // Starts from the touch-down matrix and adds the total offset from the touch-down point.
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        // Pulls the sticker's centre back inside the view: a centre mapped to x -30 in a 500 px
        // view is shifted by +30 to x 0.
        if (constrained && !imageMoving) {
            float[] center = currentSticker.getMappedCenterPoint();
            matrix.postTranslate(
                    Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                    Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
        }
    }
}
