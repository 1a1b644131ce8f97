package com.zennodex.stickermaker.fingercut.sticker.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the emoji images in assets/emoji. A tap returns the asset's name in
 * "extra_sticker_id", with "extra_from_asset" true.
 */
public class StickerSelectActivity extends AppCompatActivity {
    private static final String EMOJI_FOLDER = "emoji";

    private final List<String> assetNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int cell = (int) (80 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(cell);
        grid.setAdapter(new ArrayAdapter<Drawable>(this, 0, loadItems()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                image.setImageDrawable(getItem(position));
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, resultFor(position));
            finish();
        });
        setContentView(grid);
    }

    protected List<Drawable> loadItems() {
        List<Drawable> items = new ArrayList<>();
        try {
            for (String file : getAssets().list(EMOJI_FOLDER)) {
                String assetName = EMOJI_FOLDER + "/" + file;
                assetNames.add(assetName);
                items.add(new BitmapDrawable(getResources(), getBitmapFromAsset(this, assetName)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    protected Intent resultFor(int position) {
        return new Intent().putExtra("extra_from_asset", true).putExtra("extra_sticker_id", assetNames.get(position));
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
