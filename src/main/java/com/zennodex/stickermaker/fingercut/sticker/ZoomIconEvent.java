/*
 * Icon action for the corner handle: dragging it scales and rotates the selected sticker about its
 * centre, and release reports the zoom to the operation listener.
 */
package com.zennodex.stickermaker.fingercut.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.operationListener.onStickerZoomFinished(stickerView.getCurrentSticker());
    }
}
