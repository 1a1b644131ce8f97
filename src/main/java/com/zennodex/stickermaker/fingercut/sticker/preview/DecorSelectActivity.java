package com.zennodex.stickermaker.fingercut.sticker.preview;

/** The picker over the decor drawables: StickerActivity starts it with "isDecor". */
public class DecorSelectActivity extends StickerSelectActivity {
}
