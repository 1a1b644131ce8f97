package top.defaults.checkerboarddrawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the CheckerboardDrawable library, which no registry here serves: light and grey
 * squares that show where an image is transparent.
 */
public final class CheckerboardDrawable {
    public static Drawable create() {
        Bitmap tile = Bitmap.createBitmap(new int[]{Color.WHITE, Color.LTGRAY, Color.LTGRAY, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888);
        BitmapDrawable board = new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(tile, 40, 40, false));
        board.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return board;
    }
}
