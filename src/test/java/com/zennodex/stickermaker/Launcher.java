/*
 * Opens StickerActivity under Robolectric with the path from the "image" system property. It lets
 * the main looper run for a second of clock time so that posted work can finish. It then draws the
 * window's decor view into a bitmap of the same size and writes that bitmap as a PNG under the
 * target folder, printing its absolute path.
 */
package com.zennodex.stickermaker;

import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;

import com.zennodex.stickermaker.fingercut.sticker.preview.StickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.time.Duration;

/** The start (run only by name, not a test): StickerActivity on -Dimage; a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Without an image property, the extra is null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("image", System.getProperty("image"));
        View screen = Robolectric.buildActivity(StickerActivity.class, intent).setup().get().getWindow().getDecorView();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view rather than the content also captures views added to the window
        // itself, such as tips.
        screen.draw(new Canvas(shot));
        File file = new File("target/screenshot.png").getAbsoluteFile();
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        System.out.println(file);
    }
}
