/*
 * Shows a fixed row of colour swatches built in code, with no layout file. Each item is a bare
 * View, 36 dp square, whose background is an oval GradientDrawable. A thicker stroke marks the
 * selected swatch. A tap records the position, rebinds every item so the old and new selections
 * redraw, and passes the hex string to the listener.
 */
package com.zennodex.stickermaker.fingercut.crop;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ColorChangeListener {
        void onColorChanged(String colorCode);
    }

    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#FF9800", "#FFEB3B", "#4CAF50",
            "#2196F3", "#9C27B0"};

    private final ColorChangeListener listener;
    /**
     * Index into COLORS, starting at the first entry, so getColorSelected returns "#FFFFFF" before
     * any tap.
     */
    private int selected = 0;

    public ColorAdapter(ColorChangeListener listener) {
        this.listener = listener;
    }

    public String getColorSelected() {
        return COLORS[selected];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 36 dp to pixels; on a display density of 2.0 this gives 72 px.
        int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
        View swatch = new View(parent.getContext());
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(Color.parseColor(COLORS[position]));
        swatch.setStroke(position == selected ? 8 : 2, Color.GRAY);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(view -> {
            // The holder's position is read when the tap happens rather than captured at bind
            // time, so it stays correct after rebinds.
            selected = holder.getAdapterPosition();
            // A full refresh, so the previously selected swatch loses its thick stroke.
            notifyDataSetChanged();
            listener.onColorChanged(COLORS[selected]);
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }
}
