package com.zennodex.stickermaker.fingercut.sticker.preview;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zennodex.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid over the decor drawables. A tap returns the drawable's resource id as the int
 * "extra_sticker_id".
 */
public class DecorSelectActivity extends StickerSelectActivity {
    private static final int[] DECORS = {R.drawable.decor_1, R.drawable.decor_2, R.drawable.decor_3};

    @Override
    protected List<Drawable> loadItems() {
        List<Drawable> items = new ArrayList<>();
        for (int decor : DECORS) {
            items.add(ContextCompat.getDrawable(this, decor));
        }
        return items;
    }

    @Override
    protected Intent resultFor(int position) {
        return new Intent().putExtra("extra_sticker_id", DECORS[position]);
    }
}
