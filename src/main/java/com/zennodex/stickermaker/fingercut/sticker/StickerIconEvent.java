/*
 * Action bound to a corner icon. StickerView calls onActionMove for moves in a gesture that began
 * on the icon, and onActionUp on release; the move step is optional.
 */
package com.zennodex.stickermaker.fingercut.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
