/*
 * Lists the font files in the assets "fonts" folder once, at construction, keeping each name
 * without its extension, then turns a listed name into a Typeface on demand and caches it so each
 * font file is loaded once. A name that is not in the list gets the platform default typeface. The
 * file is always looked up as the name plus ".ttf", whatever extension it was listed with.
 */
package com.zennodex.stickermaker.fingercut.sticker.preview.util;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontProvider {
    private static final String FONTS_FOLDER = "fonts";

    private final Resources resources;
    private final List<String> fontNames = new ArrayList<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
        try {
            for (String file : resources.getAssets().list(FONTS_FOLDER)) {
                // "Roboto.ttf" is kept as "Roboto"; a file name with no dot makes lastIndexOf
                // return -1, and substring then throws.
                fontNames.add(file.substring(0, file.lastIndexOf('.')));
            }
        } catch (IOException e) {
            // If listing fails, the list stays empty, and getDefaultFontName then throws because
            // it reads index 0.
            e.printStackTrace();
        }
    }

    public List<String> getFontNames() {
        return fontNames;
    }

    public String getDefaultFontName() {
        return fontNames.get(0);
    }

    public Typeface getTypeface(String fontName) {
        if (!fontNames.contains(fontName)) {
            return Typeface.DEFAULT;
        }
        return typefaces.computeIfAbsent(fontName,
                name -> Typeface.createFromAsset(resources.getAssets(), FONTS_FOLDER + "/" + name + ".ttf"));
    }
}
