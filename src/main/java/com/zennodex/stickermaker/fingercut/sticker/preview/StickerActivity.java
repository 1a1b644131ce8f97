/*
 * Hosts the sticker editing screen: it loads one image into a StickerView, lets the user add text,
 * emoji, decoration and drawable stickers, draw with a brush or erase, then saves the result and
 * returns its path. The view's draw mode decides which controls are shown, and setUpActionView
 * rebuilds the toolbar from that mode and from changeType after every switch. Text stickers are
 * edited through TextEditorDialogFragment, whose callbacks update the selected sticker. Saving
 * writes back to the input path, and the path reaches the caller either at once or after an
 * interstitial ad closes. Guided tips show the tools on first use.
 */
package com.zennodex.stickermaker.fingercut.sticker.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennodex.stickermaker.R;
import com.zennodex.stickermaker.basedcode.BaseActivity;
import com.zennodex.stickermaker.fingercut.crop.ColorAdapter;
import com.zennodex.stickermaker.fingercut.sticker.BitmapStickerIcon;
import com.zennodex.stickermaker.fingercut.sticker.BrushSticker;
import com.zennodex.stickermaker.fingercut.sticker.DeleteIconEvent;
import com.zennodex.stickermaker.fingercut.sticker.DrawableSticker;
import com.zennodex.stickermaker.fingercut.sticker.FlipHorizontallyEvent;
import com.zennodex.stickermaker.fingercut.sticker.Sticker;
import com.zennodex.stickermaker.fingercut.sticker.StickerView;
import com.zennodex.stickermaker.fingercut.sticker.TextDrawableSticker;
import com.zennodex.stickermaker.fingercut.sticker.ZoomIconEvent;
import com.zennodex.stickermaker.fingercut.sticker.preview.util.FontProvider;
import com.zennodex.stickermaker.helper.DLog;
import com.zennodex.stickermaker.helper.MaterialShowcaseSequence;
import com.zennodex.stickermaker.helper.MaterialShowcaseView;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

import top.defaults.checkerboarddrawable.CheckerboardDrawable;

import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.target.Target;

/**
 * Acts as the text editor's callback target and as the colour adapter's listener, so both fragment
 * and adapter events end up here.
 */
public class StickerActivity extends BaseActivity implements TextEditorDialogFragment.OnTextLayerCallback, ColorAdapter.ColorChangeListener {
    private static final String TAG = StickerActivity.class.getSimpleName();

    private FontProvider fontProvider;
    private StickerView stickerView;

    private View btnDone;
    private View btnDelete;
    private View viewChangeColor;
    private View viewChangeSize;
    private View viewChangeOpacity;
    private TextView tvOpacity;
    private View sizeLayout;
    private View customControl;
    private HorizontalScrollView viewAddon;
    private RecyclerView recyColor;
    private TextView tvTitle;
    private View btnUndo;
    private TextView btnNext;

    private BubbleSeekBar sizeSeekBar;

    private AppCompatImageView ivMove;

    /**
     * Set by the brush and eraser buttons and reset to NONE on done or back.
     */
    private int editingType = StickerEditType.NONE;
    /**
     * Chooses which setting the slider edits while drawing: SIZE and OPACITY show the slider,
     * COLOR shows the colour list, NONE leaves the per-mode layout.
     */
    private int changeType = ChangeType.NONE;

    /**
     * Values for changeType, used only inside this activity.
     */
    @IntDef({ChangeType.NONE, ChangeType.COLOR, ChangeType.SIZE, ChangeType.OPACITY})
    private @interface ChangeType {
        int NONE = 0;
        int COLOR = 1;
        int SIZE = 2;
        int OPACITY = 3;
    }

    /**
     * NONE is compared with the view's draw mode. The brush and eraser paths pass the raw values 1
     * and 2 to setDrawMode instead of these names.
     */
    @IntDef({StickerEditType.NONE, StickerEditType.DECOR, StickerEditType.TEXT, StickerEditType.EMOJI, StickerEditType.BRUSH, StickerEditType.ERASE, StickerEditType.MOVE})
    private @interface StickerEditType {
        int NONE = 0;
        int DECOR = 1;
        int TEXT = 2;
        int EMOJI = 3;

        int BRUSH = 4;
        int ERASE = 5;
        int MOVE = 6;
    }

    /**
     * If the added text previously was moved, there is the matrixY which will be restored
     * when exist, otherwise no
     */
    @Nullable
    private Float matrixY = null;

    /**
     * Path of the image to edit, read from the "image" extra. On Next the save also goes to this
     * same location.
     */
    private String cropPath = null;
    /**
     * Holds the saved path while an interstitial is showing, so onInterAdClosed can return it.
     */
    private String stickerFinishPath;
    /**
     * True when cropPath is a URI string that has to be parsed before it becomes a File.
     */
    private boolean isFromURI = false;

    /**
     * Brush size shown on the slider in SIZE mode, and read by getBrushSize.
     */
    private int currentSize = 8;
    /**
     * Opacity percent, 0 to 100 on the slider, read by getOpacitySize.
     */
    private int currentOpacity = 100;

    @Override
    protected void onInterAdClosed() {
        // The save listener has already stored the path here before showing the ad.
        createStickerFinish(stickerFinishPath);
    }

    /**
     * Puts the saved path in the "image" extra with RESULT_OK, then leaves through the overridden
     * finish.
     */
    private void createStickerFinish(String path) {
        logEvent("add_sticker_success");

        Intent returnIntent = new Intent();
        returnIntent.putExtra("image", path);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void finish() {
        // finish doubles as a "leave drawing" step: in brush or eraser mode it only returns to the
        // normal toolbar and keeps the activity open. The activity closes only from mode NONE.
        if (stickerView.getDrawMode() != StickerEditType.NONE) {
            stickerView.setDrawMode(StickerEditType.NONE);
            setUpActionView();
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkColor(Color.BLACK);
        setContentView(R.layout.activity_sticker);
        fontProvider = new FontProvider(getResources());

        stickerView = findViewById(R.id.sticker_view);
        // Checkerboard background behind the sticker view, so transparent areas of the image can
        // be seen.
        findViewById(R.id.root_view).setBackground(CheckerboardDrawable.create());

        tvTitle = findViewById(R.id.tv_title);

        btnNext = findViewById(R.id.btn_next);
        btnDone = findViewById(R.id.btn_done);
        btnDelete = findViewById(R.id.btn_delete);

        viewChangeColor = findViewById(R.id.change_color);
        viewChangeSize = findViewById(R.id.change_size);
        viewChangeOpacity = findViewById(R.id.change_opacity);
        tvOpacity = findViewById(R.id.iv_change_opacity);
        sizeLayout = findViewById(R.id.resize_layout);
        customControl = findViewById(R.id.custom_control);
        viewAddon = findViewById(R.id.view_add_on);
        recyColor = findViewById(R.id.recy_color);
        btnUndo = findViewById(R.id.btn_undo);

        sizeSeekBar = findViewById(R.id.border_size);

        ivMove = findViewById(R.id.iv_move);

        // Horizontal colour strip. getCurrentColor reads the chosen colour from this adapter.
        recyColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyColor.setAdapter(new ColorAdapter(this));

        Drawable drawableDelete = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawableDelete, 0, ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable drawableScale = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(drawableScale, 3, ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable drawableFlip = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(drawableFlip, 1, ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        // Icons are passed in slot order: null, then the zoom icon, then the flip icon.
        stickerView.setIcons(Arrays.asList(null, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setDrawingCacheEnabled(true);
        // Drawing cache and a hardware layer are turned on before any image or sticker is added.
        stickerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        cropPath = getIntent().getStringExtra("image");
        isFromURI = getIntent().getBooleanExtra("isFromURI", false);
        // With a missing or empty path, no image is loaded and the view starts empty.
        if (!TextUtils.isEmpty(cropPath)) {
            try {
                // URI form needs a file-scheme URI. A parse or File(URI) failure lands in the
                // catch below and is only printed.
                File bitmapFile = isFromURI ? new File(new URI(cropPath)) : new File(cropPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap myBitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
                stickerView.setImageBitmap(myBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                DLog.d(TAG, "onStickerAdded");
                // The delete button shows only outside drawing modes, so it cannot remove a
                // sticker while strokes are being drawn.
                btnDelete.setVisibility(stickerView.getDrawMode() == StickerEditType.NONE ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Only text stickers open the editor on click. Other sticker types just update the
                // delete button.
                if (sticker instanceof TextDrawableSticker) {
                    openEditText(sticker);
                }
                DLog.d(TAG, "onStickerClicked");
                btnDelete.setVisibility(stickerView.getDrawMode() == StickerEditType.NONE ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onUnSelectSticker() {
                btnDelete.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                DLog.d(TAG, "onStickerDeleted");
                btnDelete.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                DLog.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                DLog.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                DLog.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                DLog.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                DLog.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });

        // The view calls this after save. showAdInter returning false means no ad was shown, so
        // the result is sent at once; otherwise the path waits for onInterAdClosed.
        stickerView.setSaveListener(stringPath -> {
            if (!showAdInter()) {
                createStickerFinish(stringPath);
            } else {
                stickerFinishPath = stringPath;
            }
        });

        findViewById(R.id.ll_text).setOnClickListener(this::addText);
        findViewById(R.id.ll_emoji).setOnClickListener(this::addSticker);
        findViewById(R.id.ll_decorate).setOnClickListener(this::addDecor);
        findViewById(R.id.ll_brush).setOnClickListener(this::addBrush);
        findViewById(R.id.ll_eraser).setOnClickListener(this::addEraser);
        findViewById(R.id.ll_move).setOnClickListener(view -> {
            // Toggles image-moving mode, then tints the icon with the primary colour while moving
            // is on and white when it is off.
            stickerView.setImageMoving(!stickerView.isImageMoving());
            ImageViewCompat.setImageTintList(ivMove, ColorStateList.valueOf(ResourcesCompat.getColor(getResources(),
                    stickerView.isImageMoving() ? R.color.colorPrimary : R.color.white, null)));
        });
        findViewById(R.id.btn_back).setOnClickListener(view -> {
            // Back during drawing throws away pending strokes. The brush list is cleared before
            // updateBitmap, the reverse of doneAndReset, so the list is already empty when the
            // bitmap is updated.
            if (stickerView.getDrawMode() != StickerEditType.NONE) {
                changeType = ChangeType.NONE;
                editingType = StickerEditType.NONE;
                stickerView.getCurrentBrush().clear();
                stickerView.updateBitmap();
                stickerView.setDrawMode(StickerEditType.NONE);
                setUpActionView();
            } else {
                finish();
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(view -> {
            // In a drawing mode Next acts like Done. Outside it, Next saves the whole composition.
            if (stickerView.getDrawMode() != StickerEditType.NONE) {
                doneAndReset();
            } else {
                DLog.d("CropPath", cropPath);
                try {
                    File bitmapFile = isFromURI ? new File(new URI(cropPath)) : new File(cropPath);
                    try {
                        // createNewFile returns false when the file exists, which is the normal
                        // case for cropPath. An IOException here is printed, and save is still
                        // attempted.
                        bitmapFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Output overwrites the input file. The path comes back through the save
                    // listener set above.
                    stickerView.save(bitmapFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(view -> {
            doneAndReset();
        });
        btnDelete.setOnClickListener(view -> stickerView.removeCurrentSticker());

        viewChangeOpacity.setOnClickListener(view -> {
            changeType = ChangeType.OPACITY;
            setUpActionView();
        });

        viewChangeSize.setOnClickListener(view -> {
            changeType = ChangeType.SIZE;
            setUpActionView();
        });

        viewChangeColor.setOnClickListener(view -> {
            changeType = ChangeType.COLOR;
            setUpActionView();
        });

        btnUndo.setOnClickListener(view -> {
            // Returns early on an empty list, so index size minus one is never negative.
            if (stickerView.getCurrentBrush().isEmpty()) {
                return;
            }
            Sticker lastSticker = stickerView.getCurrentBrush().get(stickerView.getCurrentBrush().size() - 1);
            // Only a trailing BrushSticker is removed. Any other last entry leaves undo doing
            // nothing.
            if (lastSticker instanceof BrushSticker) {
                stickerView.getCurrentBrush().remove(lastSticker);
                stickerView.invalidate();
            }
        });

        sizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Ignores programmatic changes such as setProgress in setUpActionView, so
                // reopening a mode does not rewrite the stored values.
                if (fromUser) {
                    if (changeType == ChangeType.OPACITY) {
                        currentOpacity = progress;
                        // A progress of 60 stores currentOpacity 60 and shows "60%".
                        tvOpacity.setText(progress + "%");
                    } else if (changeType == ChangeType.SIZE) {
                        currentSize = progress;
                    }
                    // Redraws under every changeType, including COLOR and NONE, where no value is
                    // stored.
                    stickerView.invalidate();
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // Requests write storage when either read or write is missing. The result is not handled
        // in this class.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERM_REQUEST_CODE);
        }

        initAdsInter();

        // All tips in this tour appear after a 100 ms delay.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(100);

        // Sequence id "add_sticker_image" is what the showcase helper uses to track whether this
        // tour has run.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "add_sticker_image");
        sequence.setConfig(config);

        View ll_decorate = findViewById(R.id.ll_decorate);
        View ll_text = findViewById(R.id.ll_text);
        View ll_emoji = findViewById(R.id.ll_emoji);
        View ll_brush = findViewById(R.id.ll_brush);
        View ll_eraser = findViewById(R.id.ll_eraser);
        View ll_move = findViewById(R.id.ll_move);

        // Tips run in order: decorate, text, emoji, brush, eraser, move, and finally the Next
        // button.
        sequence.addSequenceItem(ll_decorate, getString(R.string.decorate_tip), getString(R.string.got_it));
        sequence.addSequenceItem(ll_text, getString(R.string.add_text_tip), getString(R.string.got_it));
        sequence.addSequenceItem(ll_emoji, getString(R.string.add_emoji_tip), getString(R.string.got_it));
        sequence.addSequenceItem(ll_brush, getString(R.string.add_brushes_tip), getString(R.string.got_it));
        sequence.addSequenceItem(ll_eraser, getString(R.string.eraser_tip), getString(R.string.got_it));
        sequence.addSequenceItem(ll_move, getString(R.string.move_tip), getString(R.string.got_it));
        sequence.addSequenceItem(btnNext, getString(R.string.finish_create_sticker_tip), getString(R.string.got_it));
        sequence.start();
    }

    /**
     * Commits the strokes: updateBitmap runs while the brush list still holds them, and only then
     * is the list cleared. After that both change and edit types reset and the normal toolbar
     * returns.
     */
    private void doneAndReset() {
        changeType = ChangeType.NONE;
        editingType = StickerEditType.NONE;
        stickerView.updateBitmap();
        stickerView.getCurrentBrush().clear();
        stickerView.setDrawMode(StickerEditType.NONE);
        setUpActionView();
    }

    @Override
    public void onBackPressed() {
        // Routes hardware back through finish, so back leaves a drawing mode before it closes the
        // screen.
        finish();
    }

    /**
     * Leaves any drawing mode first, adds a blank blue text sticker in the default font, and opens
     * the editor on it at once.
     */
    public void addText(View view) {
        stickerView.setDrawMode(StickerEditType.NONE);
        setUpActionView();
        TextDrawableSticker drawableSticker = new TextDrawableSticker(this,
                ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background));
        drawableSticker.setText("");
        drawableSticker.setTextColor(Color.BLUE);
        drawableSticker.setFont(fontProvider.getDefaultFontName());
        stickerView.addSticker(drawableSticker);
        openEditText(drawableSticker);
    }

    /**
     * Open text editor fragment
     *
     * @param sticker The added active sticker
     */
    private void openEditText(Sticker sticker) {
        // Any attached fragment blocks a second editor, so repeated clicks cannot stack dialogs.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            return;
        }
        // The sticker's vertical translation is saved in matrixY, and the sticker is moved so its
        // Y becomes half its height. With Y 400 and height 120 the shift is 60 − 400 = −340,
        // giving Y 60. dismiss later shifts it back by the stored difference.
        Matrix sm = sticker.getMatrix();
        float[] mv = new float[9];
        sm.getValues(mv);
        matrixY = mv[Matrix.MTRANS_Y];

        Matrix m = new Matrix();
        m.setValues(mv);
        m.postTranslate(0, sticker.getCurrentHeight() / 2f - matrixY);
        sticker.setMatrix(m);
        stickerView.invalidate();

        // The cast assumes a text sticker. Both callers pass one: addText directly, and
        // onStickerClicked after an instanceof check.
        TextDrawableSticker textSticker = (TextDrawableSticker) sticker;
        String text = textSticker.getText();
        // The placeholder "Tap to edit" is sent to the editor as empty text, so the field opens
        // blank.
        TextEditorDialogFragment textEditorDialogFragment =
                TextEditorDialogFragment.getInstance("Tap to edit".equals(text) ? "" : text,
                        textSticker.getTextColor(), textSticker.getTextSize(), textSticker.getFont());
        textEditorDialogFragment.show(getSupportFragmentManager(), TextEditorDialogFragment.class.getName());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back while the text editor is open closes the dialog and consumes the key, so the
        // activity's back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment =
                    getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.class.getName());
            if (fragment instanceof TextEditorDialogFragment) {
                ((TextEditorDialogFragment) fragment).dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same editor check as dispatchKeyEvent, for back events that reach onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment =
                    getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.class.getName());
            if (fragment instanceof TextEditorDialogFragment) {
                ((TextEditorDialogFragment) fragment).dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void addSticker(View view) {
        // Emoji and decorations share SELECT_STICKER_REQUEST_CODE. onActivityResult tells them
        // apart by the returned extras.
        Intent intent = new Intent(this, StickerSelectActivity.class);
        startActivityForResult(intent, SELECT_STICKER_REQUEST_CODE);
        stickerView.setDrawMode(StickerEditType.NONE);
        setUpActionView();
    }

    private void addDecor(View view) {
        Intent intent = new Intent(this, DecorSelectActivity.class);
        // The "isDecor" flag is the only difference from addSticker in the request.
        intent.putExtra("isDecor", true);
        startActivityForResult(intent, SELECT_STICKER_REQUEST_CODE);
        stickerView.setDrawMode(StickerEditType.NONE);
        setUpActionView();
    }

    private void addBrush(View view) {
        editingType = StickerEditType.BRUSH;
        // Draw mode 1 is brush, matching the BRUSH title in setUpActionView.
        stickerView.setDrawMode(1);
        setUpActionView();
    }

    private void addEraser(View view) {
        editingType = StickerEditType.ERASE;
        // Draw mode 2 is eraser, shown with the ERASER title and the undo button.
        stickerView.setDrawMode(2);
        stickerView.invalidate();
        setUpActionView();
    }

    private void setUpActionView() {
        //Default the Editable mode is None
        if (stickerView.getDrawMode() == StickerEditType.NONE) {
            recyColor.setVisibility(View.GONE);
            sizeLayout.setVisibility(View.GONE);
            customControl.setVisibility(View.GONE);
            btnUndo.setVisibility(View.GONE);
            // Returning to mode NONE clears strokes that are still pending. doneAndReset updates
            // the bitmap before this runs.
            stickerView.getCurrentBrush().clear();

            tvTitle.setText("ADD ON");
            btnNext.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.GONE);
            // Delete shows only when a sticker is selected.
            btnDelete.setVisibility(stickerView.getCurrentSticker() == null ? View.GONE : View.VISIBLE);
        } else {
            if (stickerView.getDrawMode() == 1) {
                recyColor.setVisibility(View.VISIBLE);
                btnUndo.setVisibility(View.GONE);
                tvTitle.setText("BRUSH");
                viewChangeOpacity.setVisibility(View.VISIBLE);
                viewChangeColor.setVisibility(View.VISIBLE);
                // Brush shows colour and opacity controls, and the one-time tip that points at
                // Done.
                showDoneManual(getString(R.string.create_bursh_done_tip));
            } else if (stickerView.getDrawMode() == 2) {
                recyColor.setVisibility(View.GONE);
                btnUndo.setVisibility(View.VISIBLE);
                tvTitle.setText("ERASER");
                viewChangeColor.setVisibility(View.GONE);
                viewChangeOpacity.setVisibility(View.GONE);
                showDoneManual(getString(R.string.eraser_image_done_tip));
            }

            // changeType is applied after the mode settings and can replace the title and colour
            // strip. For example, brush with SIZE shows the title "SIZE", hides colours, and sets
            // the slider to currentSize, which starts at 8.
            if (changeType == ChangeType.OPACITY) {
                tvTitle.setText("OPACITY");
                recyColor.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.VISIBLE);
                sizeSeekBar.setProgress(currentOpacity);
            } else if (changeType == ChangeType.COLOR) {
                tvTitle.setText("COLOR");
                recyColor.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.GONE);
            } else if (changeType == ChangeType.SIZE) {
                tvTitle.setText("SIZE");
                recyColor.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.VISIBLE);
                sizeSeekBar.setProgress(currentSize);
            }
            // These apply in both drawing modes. Undo ends visible here whatever the mode branch
            // set earlier.
            btnDelete.setVisibility(View.GONE);
            customControl.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
            btnUndo.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Brush and eraser share the id "show_done_brush", so this tip appears once in total, not once
     * per mode.
     */
    private void showDoneManual(String type) {
        new MaterialShowcaseView.Builder(this)
                .setTarget(btnDone)
                .setContentText(getString(R.string.finish_brush_eraser_tip) + type)
                .setDismissText(getString(R.string.got_it))
                .setDismissOnTouch(true)
                .setSequence(true)
                // provide a unique ID used to ensure it is only shown once
                .singleUse("show_done_brush")
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_STICKER_REQUEST_CODE && data != null) {
            // Asset stickers come back as a string id and get the zoom, flip and delete tips.
            // Resource stickers come back as an int id and get none.
            if (data.getBooleanExtra("extra_from_asset", false)) {
                String stickerId = data.getStringExtra("extra_sticker_id");
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), StickerSelectActivity.getBitmapFromAsset(this, stickerId))));

                float[] mappedPoints = new float[8];
                float[] boundPoint = new float[8];

                // Returns if the add left no stickers, so the last-index lookup below cannot read
                // index −1.
                if (this.stickerView.getStickerCount() == 0) {
                    return;
                }

                // The sticker added just above is the last in the list. Its four corners are
                // mapped to view coordinates as x, y pairs in mappedPoints.
                Sticker active_sticker = this.stickerView.getStickers().get(this.stickerView.getStickerCount() - 1);
                active_sticker.getBoundPoints(boundPoint);
                active_sticker.getMappedPoints(mappedPoints, boundPoint);

                int[] stickerViewPoint = new int[2];
                stickerView.getLocationInWindow(stickerViewPoint);

                // Corner two's mapped x, y pair (indices 2 and 3) anchors the flip tip, and corner
                // four's pair (indices 6 and 7) anchors the zoom tip. Only y gets the view's
                // window offset.
                float x2 = mappedPoints[2];
                float y2 = mappedPoints[3] + stickerViewPoint[1];

                float x4 = mappedPoints[6];
                float y4 = mappedPoints[7] + stickerViewPoint[1];

                MaterialShowcaseView.Builder zoom = new MaterialShowcaseView.Builder(this)
                        .setTarget(new Target() {
                            @Override
                            public Point getPoint() {
                                return new Point((int) x4, (int) y4);
                            }

                            @Override
                            public Rect getBounds() {
                                // Each target is a 90 px square centred on the corner. With x4 500
                                // and y4 800 the bounds are (455, 755, 545, 845).
                                return new Rect(((int) x4) - 45, ((int) y4) - 45, ((int) x4) + 45, ((int) y4) + 45);
                            }
                        })
                        .setDismissText(R.string.got_it)
                        .setContentText(R.string.zoom_sticker_tip)
                        .setSequence(true);


                MaterialShowcaseView.Builder flip = new MaterialShowcaseView.Builder(this)
                        .setTarget(new Target() {
                            @Override
                            public Point getPoint() {
                                return new Point((int) x2, (int) y2);
                            }

                            @Override
                            public Rect getBounds() {
                                return new Rect(((int) x2) - 45, ((int) y2) - 45, ((int) x2) + 45, (int) y2 + 45);
                            }
                        })
                        .setDismissText(getString(R.string.got_it))
                        .setContentText(R.string.flip_sticker_tip)
                        .setSequence(true);


                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(100);

                // Id "show_zoom_sticker_image" gives this tour its own run-once tracking, apart
                // from the first tour. It shows zoom, then flip, then delete.
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "show_zoom_sticker_image");
                sequence.setConfig(config);

                sequence
                        .addSequenceItem(zoom.build())
                        .addSequenceItem(flip.build())
                        .addSequenceItem(btnDelete, getString(R.string.delete_sticker_tip), getString(R.string.got_it));

                sequence.start();
            } else {
                // A resource id of 0 means nothing was chosen, so nothing is added.
                int resId = data.getIntExtra("extra_sticker_id", 0);
                if (resId != 0) {
                    Drawable drawable = ContextCompat.getDrawable(this, resId);
                    stickerView.addSticker(new DrawableSticker(drawable));
                }
            }
        }
    }

    @Override
    public void textChanged(@NonNull String text) {
        // Editor callbacks act only when the selected sticker is a text sticker. Other selections
        // ignore them.
        if (stickerView.getCurrentSticker() instanceof TextDrawableSticker) {
            ((TextDrawableSticker) stickerView.getCurrentSticker()).setText(text);
            stickerView.invalidate();
        }
    }

    @Override
    public void textSizeChanged(int size) {
        // Unlike the other callbacks, this one sets the size without calling invalidate.
        if (stickerView.getCurrentSticker() instanceof TextDrawableSticker) {
            ((TextDrawableSticker) stickerView.getCurrentSticker()).setTextSize(size);
        }
    }

    @Override
    public void colorChanged(int colorCode) {
        if (stickerView.getCurrentSticker() instanceof TextDrawableSticker) {
            ((TextDrawableSticker) stickerView.getCurrentSticker()).setTextColor(colorCode);
            stickerView.invalidate();
        }
    }

    @Override
    public void fontChanged(String fontName) {
        if (stickerView.getCurrentSticker() instanceof TextDrawableSticker) {
            ((TextDrawableSticker) stickerView.getCurrentSticker()).setFont(fontName);
            stickerView.invalidate();
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // The editor can supply a rendered bitmap, which replaces the text sticker's drawable.
        if (stickerView.getCurrentSticker() instanceof TextDrawableSticker) {
            ((TextDrawableSticker) stickerView.getCurrentSticker())
                    .setDrawable(new BitmapDrawable(getResources(), bitmap));
            stickerView.invalidate();
        }
    }

    @Override
    public void dismiss() {
        // Undoes the shift made in openEditText: the difference between the saved Y and the
        // current Y is added back. It also sets full alpha, 255.
        if (stickerView.getCurrentSticker() instanceof TextDrawableSticker && matrixY != null) {
            // Restore the added text at the old position
            TextDrawableSticker sticker = (TextDrawableSticker) stickerView.getCurrentSticker();
            sticker.setAlpha(255);

            Matrix sm = sticker.getMatrix();
            float[] mv = new float[9];
            sm.getValues(mv);
            float stickerY = mv[Matrix.MTRANS_Y];

            Matrix m = new Matrix();
            m.setValues(mv);
            m.postTranslate(0, matrixY - stickerY);
            sticker.setMatrix(m);

            stickerView.invalidate();
        }
        // Cleared in every case, so a later dismiss without a new openEditText does not move the
        // sticker.
        matrixY = null;
    }

    @Override
    public void onColorChanged(String colorCode) {

    }

    public int getBrushSize() {
        return currentSize;
    }

    public int getOpacitySize() {
        return currentOpacity;
    }

    /**
     * Parses the adapter's selected colour string. White is returned when the adapter is not a
     * ColorAdapter.
     */
    public int getCurrentColor() {
        if (recyColor.getAdapter() instanceof ColorAdapter) {
            return Color.parseColor(((ColorAdapter) recyColor.getAdapter()).getColorSelected());
        }
        return Color.WHITE;
    }

    /**
     * Request code passed to requestPermissions for the storage request in onCreate.
     */
    public static final int PERM_REQUEST_CODE = 110;

    /**
     * Shared by the emoji and decoration pickers and checked in onActivityResult.
     */
    public static final int SELECT_STICKER_REQUEST_CODE = 111;
}
