/*
 * Builds a four-column grid in code, with no layout file, choosing its source from the "isDecor"
 * extra. Each item gets its own result intent, and a tap returns that intent with RESULT_OK and
 * closes the screen. "extra_sticker_id" holds the drawable resource id for a decor item, or the
 * asset path for an emoji, where "extra_from_asset" is also true.
 */
package com.zennodex.stickermaker.fingercut.sticker.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zennodex.stickermaker.R;

import java.io.IOException;
import java.io.InputStream;

/** The emoji in assets/emoji, or with "isDecor" the decor drawables; a tap returns its id. */
public class StickerSelectActivity extends AppCompatActivity {
    private static final String EMOJI_FOLDER = "emoji";
    private static final int[] DECORS = {R.drawable.decor_1, R.drawable.decor_2, R.drawable.decor_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean decor = getIntent().getBooleanExtra("isDecor", false);
        // Starts empty, so a failed listing leaves an empty grid.
        String[] assets = new String[0];
        try {
            assets = getAssets().list(EMOJI_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
        }
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(4);
        for (int i = 0; i < (decor ? DECORS.length : assets.length); i++) {
            ImageView item = new ImageView(this);
            // A separate intent for each item, captured by that item's click listener.
            Intent result = new Intent();
            if (decor) {
                item.setImageResource(DECORS[i]);
                result.putExtra("extra_sticker_id", DECORS[i]);
            } else {
                String assetName = EMOJI_FOLDER + "/" + assets[i];
                // Decoded one by one on the main thread; if the asset can't be read, the item
                // shows no image.
                item.setImageBitmap(getBitmapFromAsset(this, assetName));
                result.putExtra("extra_from_asset", true).putExtra("extra_sticker_id", assetName);
            }
            item.setOnClickListener(view -> {
                setResult(RESULT_OK, result);
                finish();
            });
            grid.addView(item);
        }
        setContentView(grid);
    }

    @Nullable
    public static Bitmap getBitmapFromAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
