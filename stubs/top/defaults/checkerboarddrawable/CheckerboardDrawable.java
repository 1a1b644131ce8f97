package top.defaults.checkerboarddrawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Stand-in for the CheckerboardDrawable library (no registry here serves it): grey and white squares. */
public final class CheckerboardDrawable {
    public static Drawable create() {
        Bitmap tile = Bitmap.createBitmap(new int[]{Color.WHITE, Color.LTGRAY, Color.LTGRAY, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888);
        BitmapDrawable board = new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(tile, 40, 40, false));
        board.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return board;
    }
}
