package com.zennodex.stickermaker.fingercut.sticker.preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.zennodex.stickermaker.R;
import com.zennodex.stickermaker.fingercut.sticker.Sticker;
import com.zennodex.stickermaker.fingercut.sticker.StickerView;
import com.zennodex.stickermaker.fingercut.sticker.TextDrawableSticker;
import com.zennodex.stickermaker.helper.MaterialShowcaseView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File image;
    private StickerActivity activity;
    private StickerView view;

    @Before
    public void writeImage() throws Exception {
        image = folder.newFile("photo.png");
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (OutputStream out = new FileOutputStream(image)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void open(String path, boolean isFromURI) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("image", path).putExtra("isFromURI", isFromURI);
        activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        view = activity.findViewById(R.id.sticker_view);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Down at the first point, a move to each point, up at the last. */
    private void touch(View target, float... xy) {
        for (int i = 0; i <= xy.length; i += 2) {
            int at = Math.min(i, xy.length - 2);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            target.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, action, xy[at], xy[at + 1], 0));
        }
    }

    private int pixel(float x, float y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) x, (int) y);
    }

    /** Runs the picker behind the button, taps its first item (or backs out) and hands its result back. */
    private Intent pick(int button, Class<? extends Activity> pickerClass, boolean back) {
        click(button);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(pickerClass.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(pickerClass, started).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        if (back) {
            picker.onBackPressed();
        } else {
            grid.performItemClick(null, 0, 0);
        }
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        return shadowOf(picker).getResultIntent();
    }

    private MaterialShowcaseView tip() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        View last = window.getChildAt(window.getChildCount() - 1);
        return last instanceof MaterialShowcaseView ? (MaterialShowcaseView) last : null;
    }

    private String dismissTip() {
        MaterialShowcaseView tip = tip();
        tip.getChildAt(1).performClick();
        idle();
        return ((TextView) tip.getChildAt(0)).getText().toString();
    }

    @Test
    public void opensOnPathOrUriAndWithoutImage() {
        open(image.getPath(), false);
        assertEquals(Color.WHITE, pixel(view.getWidth() / 2f, view.getHeight() / 2f));
        open(image.toURI().toString(), true);
        assertEquals(Color.WHITE, pixel(view.getWidth() / 2f, view.getHeight() / 2f));
        open(image.getPath() + ".missing", false);
        assertEquals(0, pixel(view.getWidth() / 2f, view.getHeight() / 2f));
    }

    @Test
    public void nextSavesStickersOverImageAndReturnsPath() {
        open(image.getPath(), false);
        pick(R.id.ll_decorate, DecorSelectActivity.class, false);
        click(R.id.btn_next);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(image.getPath(), shadowOf(activity).getResultIntent().getStringExtra("image"));
        Bitmap saved = BitmapFactory.decodeFile(image.getPath());
        assertEquals(Color.WHITE, saved.getPixel(2, 2));
        assertEquals(Color.rgb(33, 150, 243), saved.getPixel(55, 45));
    }

    @Test
    public void nextWithoutPathStaysOpenAndWithAdWaitsForIt() {
        open(null, false);
        click(R.id.btn_next);
        assertFalse(activity.isFinishing());
        InterstitialAd.fillNextLoad();
        open(image.getPath(), false);
        click(R.id.btn_next);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(image.getPath(), shadowOf(activity).getResultIntent().getStringExtra("image"));
    }

    @Test
    public void backLeavesDrawModeThenCloses() {
        open(image.getPath(), false);
        click(R.id.ll_eraser);
        activity.onBackPressed();
        assertEquals(0, view.getDrawMode());
        assertFalse(activity.isFinishing());
        click(R.id.btn_back);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void stickersSelectFlipZoomDragAndDelete() {
        open(image.getPath(), false);
        pick(R.id.ll_decorate, DecorSelectActivity.class, false);
        Sticker sticker = view.getCurrentSticker();
        View delete = activity.findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        touch(view, 3, 3);
        assertNull(view.getCurrentSticker());
        assertEquals(View.GONE, delete.getVisibility());
        float[] c = sticker.getMappedCenterPoint();
        touch(view, c[0], c[1]);
        assertSame(sticker, view.getCurrentSticker());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // decor_1 is blue above its diagonal: the flip icon on corner 1 mirrors it.
        assertEquals(Color.rgb(33, 150, 243), pixel(c[0] + 20, c[1] - 20));
        touch(view, c[0] + 48, c[1] - 48);
        assertEquals(Color.WHITE, pixel(c[0] + 20, c[1] - 20));
        assertEquals(Color.rgb(33, 150, 243), pixel(c[0] - 20, c[1] - 20));
        // The zoom icon on corner 3, dragged to twice its distance a quarter turn on, scales by 2 and rotates by 90 degrees.
        touch(view, c[0] + 48, c[1] + 48, c[0], c[1] + 100, c[0] - 96, c[1] + 96);
        float[] corners = new float[8];
        float[] bounds = new float[8];
        sticker.getBoundPoints(bounds);
        sticker.getMappedPoints(corners, bounds);
        assertEquals(c[0] - 96, corners[6], 0.5);
        assertEquals(c[1] + 96, corners[7], 0.5);
        touch(view, c[0], c[1], c[0] + 20, c[1] + 10, c[0] + 40, c[1] + 20);
        assertEquals(c[0] + 40, sticker.getMappedCenterPoint()[0], 0.5);
        touch(view, c[0] + 40, c[1] + 20, c[0] + 5000, c[1]);
        assertEquals(view.getWidth(), sticker.getMappedCenterPoint()[0], 0.5);
        click(R.id.btn_delete);
        assertEquals(0, view.getStickerCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void brushPaintsWithPickedColourSizeOpacityThenUndoDoneBack() {
        open(image.getPath(), false);
        click(R.id.ll_brush);
        click(R.id.change_color);
        ((ViewGroup) activity.findViewById(R.id.recy_color)).getChildAt(1).performClick();
        View seekBar = activity.findViewById(R.id.border_size);
        click(R.id.change_size);
        touch(seekBar, seekBar.getWidth() * 0.2f, 1);
        click(R.id.change_opacity);
        touch(seekBar, seekBar.getWidth() * 0.5f, 1);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.iv_change_opacity)).getText().toString());
        float y = view.getHeight() / 2f;
        touch(view, 60, y, 160, y, 260, y);
        assertEquals(128, Color.red(pixel(110, y)), 3);
        assertEquals(128, Color.green(pixel(110, y + 8)), 3);
        assertEquals(Color.WHITE, pixel(110, y + 13));
        click(R.id.btn_undo);
        assertEquals(Color.WHITE, pixel(110, y));
        touch(view, 60, y, 160, y, 260, y);
        click(R.id.btn_done);
        assertEquals(0, view.getDrawMode());
        assertEquals(128, Color.blue(pixel(110, y)), 3);
        click(R.id.ll_brush);
        touch(view, 60, y + 40, 160, y + 40, 260, y + 40);
        click(R.id.btn_back);
        assertEquals(Color.WHITE, pixel(110, y + 40));
    }

    @Test
    public void eraserClearsImagePixels() {
        open(image.getPath(), false);
        click(R.id.ll_eraser);
        float y = view.getHeight() / 2f;
        touch(view, 60, y, 160, y, 260, y);
        assertEquals(0, pixel(110, y));
        click(R.id.btn_done);
        assertEquals(0, view.getCurrentBrush().size());
        assertEquals(0, pixel(110, y));
        assertEquals(Color.WHITE, pixel(110, y + 20));
    }

    @Test
    public void moveDragsTheImageNotTheSticker() {
        open(image.getPath(), false);
        pick(R.id.ll_decorate, DecorSelectActivity.class, false);
        float[] c = view.getCurrentSticker().getMappedCenterPoint();
        float left = (view.getWidth() - Math.min(view.getWidth(), view.getHeight())) / 2f;
        AppCompatImageView move = activity.findViewById(R.id.iv_move);
        click(R.id.ll_move);
        assertEquals(activity.getColor(R.color.colorPrimary), ImageViewCompat.getImageTintList(move).getDefaultColor());
        assertEquals(Color.WHITE, pixel(left + 10, c[1]));
        touch(view, c[0], c[1], c[0] + 30, c[1], c[0] + 60, c[1]);
        assertEquals(0, pixel(left + 10, c[1]));
        assertEquals(c[0], view.getCurrentSticker().getMappedCenterPoint()[0], 0.01);
        click(R.id.ll_move);
        assertEquals(Color.WHITE, ImageViewCompat.getImageTintList(move).getDefaultColor());
    }

    @Test
    public void textEditorEditsTheStickerAndPutsItBack() {
        open(image.getPath(), false);
        click(R.id.ll_text);
        TextDrawableSticker sticker = (TextDrawableSticker) view.getCurrentSticker();
        float y = (view.getHeight() - 60) / 2f; // where the 60 px high background was added
        TextEditorDialogFragment editor = (TextEditorDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View dialog = editor.requireView();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Hi");
        ((SeekBar) dialog.findViewById(R.id.text_size)).setProgress(60);
        ((ViewGroup) dialog.findViewById(R.id.text_colors)).getChildAt(2).performClick();
        ((ViewGroup) dialog.findViewById(R.id.fonts)).getChildAt(1).performClick();
        assertEquals("Hi", sticker.getText());
        assertEquals(60, sticker.getTextSize());
        assertEquals(Color.parseColor("#F44336"), sticker.getTextColor());
        assertEquals("DejaVuSansMono", sticker.getFont());
        dialog.findViewById(R.id.btn_close).performClick();
        idle();
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        assertEquals(y, values[Matrix.MTRANS_Y], 0.5);
        float[] c = sticker.getMappedCenterPoint();
        touch(view, c[0], c[1]);
        idle();
        touch(view, c[0], c[1]);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void emojiAndDecorPicksAddStickersAndNothingElseDoes() {
        open(image.getPath(), false);
        Intent emoji = pick(R.id.ll_emoji, StickerSelectActivity.class, false);
        float[] c = view.getCurrentSticker().getMappedCenterPoint();
        assertEquals(StickerSelectActivity.getBitmapFromAsset(activity, emoji.getStringExtra("extra_sticker_id")).getPixel(48, 48), pixel(c[0], c[1]));
        assertEquals(R.drawable.decor_1, pick(R.id.ll_decorate, DecorSelectActivity.class, false).getIntExtra("extra_sticker_id", 0));
        assertEquals(2, view.getStickerCount());
        pick(R.id.ll_emoji, StickerSelectActivity.class, true);
        click(R.id.ll_decorate);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("extra_sticker_id", 0));
        assertEquals(2, view.getStickerCount());
    }

    @Test
    public void tipsShowInTurnAndOnlyOnce() {
        open(image.getPath(), false);
        assertEquals(activity.getString(R.string.decorate_tip), dismissTip());
        assertEquals(activity.getString(R.string.add_text_tip), dismissTip());
        for (int i = 0; i < 5; i++) {
            dismissTip();
        }
        assertNull(tip());
        open(image.getPath(), false);
        assertNull(tip());
        click(R.id.ll_brush);
        assertEquals(activity.getString(R.string.finish_brush_eraser_tip) + activity.getString(R.string.create_bursh_done_tip), dismissTip());
        click(R.id.btn_back);
        click(R.id.ll_eraser);
        assertNull(tip());
        click(R.id.btn_back);
        pick(R.id.ll_emoji, StickerSelectActivity.class, false);
        assertEquals(activity.getString(R.string.zoom_sticker_tip), dismissTip());
        assertEquals(activity.getString(R.string.flip_sticker_tip), dismissTip());
        assertEquals(activity.getString(R.string.delete_sticker_tip), dismissTip());
        assertNull(tip());
    }
}
