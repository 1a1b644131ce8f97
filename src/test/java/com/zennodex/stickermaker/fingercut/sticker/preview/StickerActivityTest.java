/*
 * Robolectric tests that drive StickerActivity through its buttons and touches and check the
 * result pixel by pixel. Before each test, a 100 by 100 white PNG is written to a temporary file.
 * The helpers open the activity on that file, click, send touch sequences, advance the main looper
 * by 200 ms so posted work runs, render the sticker view to read pixels, and run a picker activity
 * whose result is fed back. Tips are found as the decor view's last child. Saved tip progress
 * carries over between opens within one test.
 */
package com.zennodex.stickermaker.fingercut.sticker.preview;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.core.widget.ImageViewCompat;

import com.zennodex.stickermaker.R;
import com.zennodex.stickermaker.fingercut.sticker.*;
import com.zennodex.stickermaker.helper.MaterialShowcaseView;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.time.Duration;

import ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    private static final int BLUE = Color.rgb(33, 150, 243); // decor_1, above its diagonal
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String path;
    private StickerActivity activity;
    private StickerView view;

    @Before
    public void writeWhiteImage() throws IOException {
        path = folder.newFile().getPath();
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        white.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(path));
    }

    private void open(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("image", image).putExtra("isFromURI", image != null && image.startsWith("file:"));
        activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        view = activity.findViewById(R.id.sticker_view);
        idle();
    }

    private void idle() {
        // Only tasks due within 200 ms of clock time run; anything posted with a longer delay
        // stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // down at the first point, a move to each point, up at the last
    private void touch(View target, float... xy) {
        // For four values, i runs 0, 2, 4: DOWN at the first point, MOVE at the second, then UP
        // again at the second, because "at" is capped at the length minus 2; a single point gives
        // DOWN then UP at the same place, a tap.
        for (int i = 0; i <= xy.length; i += 2) {
            int at = Math.min(i, xy.length - 2);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times advance 200 ms per point after a down time of 0.
            target.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, action, xy[at], xy[at + 1], 0));
        }
    }

    private int pixel(float x, float y) {
        // Renders the whole view afresh on every call, so a pixel reflects the current state; 0
        // means fully transparent.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) x, (int) y);
    }

    // runs the picker behind the button, taps its first item, and hands its result back
    private Intent pick(int button, Class<? extends Activity> pickerClass) {
        click(button);
        // Takes the activity the button started; the next assertion fails if it opened a different
        // one.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(pickerClass.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(pickerClass, started).setup().get();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The picker's own result code and intent are delivered to the sticker activity as if the
        // picker had finished.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        return shadowOf(picker).getResultIntent();
    }

    // taps the button of the tip on top and returns the tip's text, or null when none shows
    private String dismissTip() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // Tips add themselves as the last child of the decor view, so any other view there means
        // no tip is up.
        View tip = window.getChildAt(window.getChildCount() - 1);
        if (!(tip instanceof MaterialShowcaseView)) {
            return null;
        }
        ((ViewGroup) tip).getChildAt(1).performClick();
        idle();
        return ((TextView) ((ViewGroup) tip).getChildAt(0)).getText().toString();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void opensOnPathOrUriAndWithoutImage() {
        // A file path and the same file as a "file:" URI both show white, while a path to no file
        // leaves the probe point transparent.
        open(path);
        assertEquals(Color.WHITE, pixel(150, 150));
        open(new File(path).toURI().toString());
        assertEquals(Color.WHITE, pixel(150, 150));
        open(path + ".missing");
        assertEquals(0, pixel(150, 150));
    }

    @Test
    public void nextSavesStickersOverImageAfterTheAdAndReturnsPath() {
        open(null);
        // Next without an image leaves the activity open.
        click(R.id.btn_next);
        assertFalse(activity.isFinishing());
        // Arms the ad stub so that the next load gets an ad, which then shows as a dialog when
        // Next is tapped.
        InterstitialAd.fillNextLoad();
        open(path);
        pick(R.id.ll_decorate, DecorSelectActivity.class);
        click(R.id.btn_next);
        assertFalse(activity.isFinishing());
        // Dismissing the ad dialog runs its close callback, after which the activity is expected
        // to save and return.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("image"));
        // The image at the input path is overwritten: the corner keeps the image's white, and (55,
        // 45), where y is less than x, shows the decor's blue.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(Color.WHITE, saved.getPixel(2, 2));
        assertEquals(BLUE, saved.getPixel(55, 45));
    }

    @Test
    public void backLeavesDrawModeThenCloses() {
        open(path);
        // Back while erasing only resets the draw mode to 0; the back button then cancels and
        // finishes.
        click(R.id.ll_eraser);
        activity.onBackPressed();
        assertEquals(0, view.getDrawMode());
        assertFalse(activity.isFinishing());
        click(R.id.btn_back);
        assertEquals(RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickersSelectFlipZoomDragAndDelete() {
        open(path);
        pick(R.id.ll_decorate, DecorSelectActivity.class);
        Sticker sticker = view.getCurrentSticker();
        View delete = activity.findViewById(R.id.btn_delete);
        // A tap in the corner, off the sticker, leaves delete hidden; a tap on its centre selects
        // the sticker and shows delete.
        touch(view, 3, 3);
        assertEquals(View.GONE, delete.getVisibility());
        float[] c = sticker.getMappedCenterPoint();
        touch(view, c[0], c[1]);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The tap 48 px right of and above the centre is expected to flip the sticker, moving its
        // blue half from upper right to upper left.
        touch(view, c[0] + 48, c[1] - 48);
        assertEquals(BLUE, pixel(c[0] - 20, c[1] - 20));
        // the zoom icon dragged to twice its distance a quarter turn on: scale 2, rotation 90
        touch(view, c[0] + 48, c[1] + 48, c[0], c[1] + 100, c[0] - 96, c[1] + 96);
        // Measured from the centre, the drag starts at (48, 48), about 68 px away at 45 degrees,
        // and ends at (-96, 96), about 136 px away at 135 degrees; the fourth mapped corner is
        // expected at that end point.
        float[] corners = new float[8];
        sticker.getBoundPoints(corners);
        // A clone is passed so that the source and destination arrays differ.
        sticker.getMappedPoints(corners, corners.clone());
        assertEquals(c[0] - 96, corners[6], 0.5);
        assertEquals(c[1] + 96, corners[7], 0.5);
        // A drag 5000 px to the right stops the sticker's centre at the view's right edge, so
        // moves are clamped to the view.
        touch(view, c[0], c[1], c[0] + 5000, c[1] + 20);
        assertEquals(view.getWidth(), sticker.getMappedCenterPoint()[0], 0.5);
        click(R.id.btn_delete);
        assertEquals(0, view.getStickerCount());
    }

    @Test
    public void brushPaintsWithPickedColourSizeOpacityThenUndoDoneBack() {
        open(path);
        click(R.id.ll_brush);
        ((ViewGroup) activity.findViewById(R.id.recy_color)).getChildAt(1).performClick();
        View seekBar = activity.findViewById(R.id.border_size);
        click(R.id.change_size);
        // The same seek bar serves size and then opacity, mapping x to progress: 20 % of its width
        // gives 20, and half its width gives 50.
        touch(seekBar, seekBar.getWidth() * 0.2f, 1);
        click(R.id.change_opacity);
        touch(seekBar, seekBar.getWidth() * 0.5f, 1);
        // Half-opaque black over white gives about 255 × 0.5 ≈ 128 in each channel, which is
        // checked on green with a tolerance of 3.
        touch(view, 60, 150, 260, 150);
        // black at 50 % over white, 8 px off a 20 px wide line
        assertEquals(128, Color.green(pixel(110, 158)), 3);
        // Undo removes the first stroke; the second stroke is kept by Done.
        click(R.id.btn_undo);
        assertEquals(Color.WHITE, pixel(110, 150));
        touch(view, 60, 150, 260, 150);
        click(R.id.btn_done);
        assertEquals(128, Color.green(pixel(110, 150)), 3);
        click(R.id.ll_brush);
        touch(view, 60, 190, 260, 190);
        // Back in brush mode discards the stroke at y 190 that was not yet committed.
        click(R.id.btn_back);
        assertEquals(Color.WHITE, pixel(110, 190));
    }

    @Test
    public void eraserClearsImagePixels() {
        open(path);
        click(R.id.ll_eraser);
        touch(view, 60, 150, 260, 150);
        click(R.id.btn_done);
        // The erased stroke becomes transparent, while the white 20 px below it is untouched.
        assertEquals(0, pixel(110, 150));
        assertEquals(Color.WHITE, pixel(110, 170));
    }

    @Test
    public void moveDragsTheImageNotTheSticker() {
        open(path);
        pick(R.id.ll_decorate, DecorSelectActivity.class);
        float[] c = view.getCurrentSticker().getMappedCenterPoint();
        ImageView move = activity.findViewById(R.id.iv_move);
        click(R.id.ll_move);
        // Selecting move tints its icon with the primary colour; selecting it again restores
        // white.
        assertEquals(activity.getColor(R.color.colorPrimary), ImageViewCompat.getImageTintList(move).getDefaultColor());
        // A 100 px downward drag in move mode shifts the image, leaving y 50 transparent, while
        // the sticker's centre stays where it was.
        touch(view, c[0], c[1], c[0], c[1] + 100);
        assertEquals(0, pixel(c[0], 50));
        assertEquals(c[1], view.getCurrentSticker().getMappedCenterPoint()[1], 0.01);
        click(R.id.ll_move);
        assertEquals(Color.WHITE, ImageViewCompat.getImageTintList(move).getDefaultColor());
    }

    @Test
    public void textEditorEditsTheStickerAndPutsItBack() {
        open(path);
        click(R.id.ll_text);
        // Adding text puts a TextDrawableSticker in place and opens the editor as the first
        // fragment.
        TextDrawableSticker sticker = (TextDrawableSticker) view.getCurrentSticker();
        View editor = activity.getSupportFragmentManager().getFragments().get(0).requireView();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Hi");
        ((SeekBar) editor.findViewById(R.id.text_size)).setProgress(60);
        ((ViewGroup) editor.findViewById(R.id.text_colors)).getChildAt(2).performClick();
        ((ViewGroup) editor.findViewById(R.id.fonts)).getChildAt(1).performClick();
        assertEquals("Hi 60 -769226 DejaVuSansMono", sticker.getText() + " " + sticker.getTextSize() + " "
                + sticker.getTextColor() + " " + sticker.getFont());
        editor.findViewById(R.id.btn_close).performClick();
        idle();
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        assertEquals((view.getHeight() - 60) / 2f, values[Matrix.MTRANS_Y], 0.5); // where the 60 px background was added
        float[] c = sticker.getMappedCenterPoint();
        // Tapping the text sticker's centre twice reopens the editor, and only one editor fragment
        // is expected to result.
        touch(view, c[0], c[1]);
        idle();
        touch(view, c[0], c[1]);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void emojiAndDecorPicksAddStickersAndNothingElseDoes() {
        open(path);
        Intent emoji = pick(R.id.ll_emoji, StickerSelectActivity.class);
        float[] c = view.getCurrentSticker().getMappedCenterPoint();
        Bitmap asset = StickerSelectActivity.getBitmapFromAsset(activity, emoji.getStringExtra("extra_sticker_id"));
        assertEquals(asset.getPixel(48, 48), pixel(c[0], c[1]));
        pick(R.id.ll_decorate, DecorSelectActivity.class);
        assertEquals(BLUE, pixel(c[0] + 20, c[1] - 20));
        // A cancelled emoji pick, and a decor result whose id is the int 0, both leave the count
        // at the two stickers already added.
        click(R.id.ll_emoji);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        click(R.id.ll_decorate);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                RESULT_OK, new Intent().putExtra("extra_sticker_id", 0));
        assertEquals(2, view.getStickerCount());
    }

    @Test
    public void tipsShowInTurnAndOnlyOnce() {
        open(path);
        // A fresh open shows the decorate tip and then the add-text tip; the loop dismisses
        // whatever else that sequence holds.
        assertEquals(string(R.string.decorate_tip), dismissTip());
        assertEquals(string(R.string.add_text_tip), dismissTip());
        while (dismissTip() != null) {
            assertFalse(activity.isFinishing());
        }
        // A second open in the same test shows nothing, because the progress was saved in the
        // preferences.
        open(path);
        assertNull(dismissTip());
        click(R.id.ll_brush);
        // The brush tip's text is the two strings joined with no separator.
        assertEquals(string(R.string.finish_brush_eraser_tip) + string(R.string.create_bursh_done_tip), dismissTip());
        click(R.id.ll_eraser);
        assertNull(dismissTip());
        pick(R.id.ll_emoji, StickerSelectActivity.class);
        // Adding the first sticker brings zoom, flip and delete tips in that order, one for each
        // dismissal.
        assertEquals(string(R.string.zoom_sticker_tip), dismissTip());
        assertEquals(string(R.string.flip_sticker_tip), dismissTip());
        assertEquals(string(R.string.delete_sticker_tip), dismissTip());
        assertNull(dismissTip());
    }
}
