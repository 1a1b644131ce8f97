/*
 * A dialog for editing a text sticker. getInstance seeds it through arguments, and every change is
 * reported to the host activity, which must implement OnTextLayerCallback. Text edits, the size
 * bar, the colour row and the font list each forward their value. Text, size and font changes also
 * send a fresh transparent bitmap sized to the text, so the host can resize the sticker. Closing
 * the dialog reports dismiss.
 */
package com.zennodex.stickermaker.fingercut.sticker.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennodex.stickermaker.R;
import com.zennodex.stickermaker.fingercut.crop.ColorAdapter;
import com.zennodex.stickermaker.fingercut.sticker.preview.util.FontProvider;

public class TextEditorDialogFragment extends DialogFragment implements TextWatcher, SeekBar.OnSeekBarChangeListener {
    public interface OnTextLayerCallback {
        void textChanged(@NonNull String text);
        void textSizeChanged(int size);
        void colorChanged(int colorCode);
        void fontChanged(String fontName);
        void showBitmap(Bitmap bitmap);
        void dismiss();
    }

    /**
     * The host context, cast in onAttach, which runs before onCreateView uses it.
     */
    private OnTextLayerCallback callback;
    private FontProvider fontProvider;
    private EditText editText;
    /**
     * Size and font are kept here for measuring in showBitmap; colour is not needed there, since
     * it doesn't change the size.
     */
    private int textSize;
    private String font;

    /**
     * Values go into an arguments Bundle, which the framework keeps if the fragment is recreated.
     */
    public static TextEditorDialogFragment getInstance(String text, int color, int size, String font) {
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putInt("color", color);
        args.putInt("size", size);
        args.putString("font", font);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host doesn't implement the callback.
        callback = (OnTextLayerCallback) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_editor_dialog, container, false);
        Bundle args = requireArguments();
        fontProvider = new FontProvider(getResources());
        textSize = args.getInt("size");
        font = args.getString("font");
        editText = view.findViewById(R.id.edit_text);
        // Set before the watcher is added, so the initial text doesn't fire textChanged.
        editText.setText(args.getString("text"));
        editText.setTextColor(args.getInt("color"));
        editText.addTextChangedListener(this);
        SeekBar sizeBar = view.findViewById(R.id.text_size);
        // Progress is used directly as the text size in pixels; it is set before the listener so
        // no initial callback fires.
        sizeBar.setProgress(textSize);
        sizeBar.setOnSeekBarChangeListener(this);

        RecyclerView colors = view.findViewById(R.id.text_colors);
        colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Parses the hex string to an int colour, applies it to the editor text and forwards it.
        colors.setAdapter(new ColorAdapter(colorCode -> {
            int color = Color.parseColor(colorCode);
            editText.setTextColor(color);
            callback.colorChanged(color);
        }));

        LinearLayout fonts = view.findViewById(R.id.fonts);
        for (String name : fontProvider.getFontNames()) {
            TextView item = new TextView(getContext());
            item.setText(name);
            item.setTypeface(fontProvider.getTypeface(name));
            item.setTextColor(Color.WHITE);
            item.setPadding(16, 16, 16, 16);
            // Stores the font first, so the bitmap below is measured with it.
            item.setOnClickListener(v -> {
                font = name;
                callback.fontChanged(name);
                showBitmap();
            });
            fonts.addView(item);
        }
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        // Sends a first bitmap, so the host has a size before any edit.
        showBitmap();
        return view;
    }

    // a transparent bitmap the size of the text (or hint), for the sticker's bounds
    private void showBitmap() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setTypeface(fontProvider.getTypeface(font));
        // Measures the hint when the field is empty, so an empty sticker still gets room.
        String[] lines = (editText.length() == 0 ? editText.getHint() : editText.getText()).toString().split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // Adds 32 px of padding in each direction. Two lines at spacing 50 with the widest
        // measuring 120 give a 152 by 132 bitmap.
        callback.showBitmap(Bitmap.createBitmap((int) width + 32,
                (int) (paint.getFontSpacing() * lines.length) + 32, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Runs after every edit, so each keystroke sends the text and a new bitmap.
        callback.textChanged(text.toString());
        showBitmap();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The field is updated before showBitmap, which reads it.
        textSize = progress;
        callback.textSizeChanged(progress);
        showBitmap();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells the host once the dialog has closed, whether by the close button or otherwise.
        callback.dismiss();
    }
}
