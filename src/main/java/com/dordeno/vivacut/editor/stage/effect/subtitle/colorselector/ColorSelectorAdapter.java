/*
 * Feeds a fixed palette of color ints to a RecyclerView, with one swatch per entry, and marks the
 * single selected entry. A tap reaches selectColor through ColorItemClickListener. selectColor
 * stores the index, redraws every item and then notifies the ColorSelectListener. findColorIndex
 * lets a caller preselect an entry by value, and that caller must then trigger the redraw.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

public class ColorSelectorAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ColorSelectListener colorListener;
    /**
     * -1 means no swatch is marked. Otherwise it holds an index into COLORS and is shared by
     * binding, tapping and lookup.
     */
    private int selectedIndex = -1;

    /**
     * Entries are color ints handed to ColorDrawable. The array order sets each swatch's list
     * position, and findColorIndex matches entries by exact int equality.
     */
    private static int[] COLORS = {
            -65537, -3355444, -16777216, -59580, -720809, -37312, -21696, -10432,
            -256, -5046439, -9834322, -10158118, -15138817, -12532481, -12285185, -11309570,
            -8630785, -2080517, -49023, -44462, -5434281, -10474478, -7710934, -10665929,
            -10395295, -12232092
    };

    public ColorSelectorAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.editor_color_selector_item, null);
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.colorView.setImageDrawable(new ColorDrawable(COLORS[position]));
        // Both branches set visibility, because recycled holders may still show the mark from an
        // earlier position.
        if (selectedIndex == position) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
        // A fresh listener is made on each bind, so the position it captures always matches the
        // data currently shown in this holder.
        viewHolder.colorView.setOnClickListener(new ColorItemClickListener(this, position));
    }

    final void selectColor(int position, View v) {
        selectedIndex = position;
        // The whole list is refreshed, not just the new item, so the previously marked swatch is
        // rebound and hides its mark.
        notifyDataSetChanged();
        if (colorListener != null) {
            colorListener.onColorSelected(COLORS[position]);
        }
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    public void setColorSelectorListener(ColorSelectListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Does a linear search and also sets selectedIndex as a side effect, without notifying the
     * view. For example, -16777216 is found at index 2, so selectedIndex becomes 2. A value that
     * is not in the palette resets the selection to -1 and returns -1.
     */
    public int findColorIndex(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (color == COLORS[i]) {
                selectedIndex = i;
                return i;
            }
        }
        selectedIndex = -1;
        return selectedIndex;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView colorView;
        ImageView selectedMark;

        public ItemViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_selector_item);
            selectedMark = itemView.findViewById(R.id.color_selector_bg);
        }
    }
}
