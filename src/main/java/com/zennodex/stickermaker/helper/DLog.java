/*
 * Writes a debug log line, turning a null message into "null".
 */
package com.zennodex.stickermaker.helper;

import android.util.Log;

public final class DLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
