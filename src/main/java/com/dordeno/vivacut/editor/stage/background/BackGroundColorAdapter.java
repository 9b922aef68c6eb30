/*
 * Shows a header row with "none" and "blur" choices, followed by one color swatch for each
 * ColorHolder in mList. Selection lives in three fields: selectedColorIndex, which is a data index
 * or -1 when a header choice is active, and the two header flags. A swatch tap goes through
 * ColorClickListener to onColorSelected, while a header tap sets the fields inline. Either path
 * then calls notifyDataSetChanged, because the selection marks are drawn only in bindHeader and
 * bindItem, from these fields.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.background.color.ColorHolder;

/**
 * 颜色选择器适配器
 */
public class BackGroundColorAdapter extends RecyclerBaseAdpter<ColorHolder> {

    /**
     * The listener is checked for null at every call site, so taps still update the marks when no
     * listener is attached.
     */
    private BackgroundSelectListener selectListener;
    /**
     * This is an index into mList, not an adapter position. Because an int field starts at 0, the
     * first swatch shows as selected before any tap.
     */
    private int selectedColorIndex;
    private boolean noneSelected;
    private boolean blurSelected;

    /**
     * position is the data index and positionAdapter is the adapter position. The color is looked
     * up by converting positionAdapter back, so with the header, adapter position 3 reads mList
     * index 2, the same as position.
     */
    final void onColorSelected(int position, int positionAdapter, View view) {
        selectedColorIndex = position;
        // A full rebind is needed because the newly marked swatch, the previously marked one and
        // the header markers can all change.
        notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onColorPicked(mList.get(toDataPosition(positionAdapter)).color);
        }
    }

    @Override
    public boolean hasHeader() {
        // With a header, adapter position 0 is the none/blur row and every swatch is shifted down
        // by one.
        return true;
    }

    @Override
    public boolean hasFooter() {
        // Because this is false, the base class never routes to createFooter or bindFooter.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHeader(ViewGroup parent, int type) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_header_bg_item, parent, false);
        return new ColorHeadHolder(headerView);
    }

    @Override
    public RecyclerView.ViewHolder createFooter(ViewGroup parent, int type) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_bg_color_select_item, parent, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
        final ColorHeadHolder headHolder = (ColorHeadHolder) holder;
        // Once a swatch is chosen, both header flags are cleared here. Header taps set the index
        // to -1 first, so their flag survives this check.
        if (selectedColorIndex != -1) {
            blurSelected = false;
            noneSelected = false;
        }
        headHolder.noneSelectorView.setVisibility(noneSelected ? View.VISIBLE : View.GONE);
        headHolder.blurSelectorView.setVisibility(blurSelected ? View.VISIBLE : View.GONE);
        // The click listeners are re-attached on every bind. All three fields are set before the
        // rebind so that it draws the new state.
        headHolder.noneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurSelected = false;
                noneSelected = true;
                // -1 matches no data index, so bindItem hides the mark on every swatch.
                selectedColorIndex = -1;
                if (BackGroundColorAdapter.this.selectListener != null) {
                    BackGroundColorAdapter.this.selectListener.onNoneSelected();
                }
                notifyDataSetChanged();
            }
        });
        headHolder.blurTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blurSelected = true;
                noneSelected = false;
                selectedColorIndex = -1;
                if (BackGroundColorAdapter.this.selectListener != null) {
                    BackGroundColorAdapter.this.selectListener.onBlurSelected();
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        // This converts the adapter position to an mList index. For example, adapter position 1
        // gives index 0.
        int positionAdapter = toDataPosition(position);
        colorHolder.colorImage.setImageDrawable(new ColorDrawable(mList.get(positionAdapter).color));
        if (selectedColorIndex == positionAdapter) {
            colorHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            colorHolder.selectedMark.setVisibility(View.GONE);
        }
        // The listener captures both positions at bind time, and the rebind after each change
        // refreshes them.
        colorHolder.colorImage.setOnClickListener(new ColorClickListener(this, positionAdapter, position));
    }

    /**
     * This holder is for the header row; bindHeader shows or hides its two selector images.
     */
    public class ColorHeadHolder extends RecyclerView.ViewHolder {
        private TextView noneTextView;
        private TextView blurTextView;
        private ImageView blurSelectorView;
        private ImageView noneSelectorView;

        public ColorHeadHolder(View itemView) {
            super(itemView);
            noneTextView = (TextView) itemView.findViewById(R.id.bg_color_none);
            blurTextView = (TextView) itemView.findViewById(R.id.bg_color_vague);
            noneSelectorView = (ImageView) itemView.findViewById(R.id.none_selector_bg);
            blurSelectorView = (ImageView) itemView.findViewById(R.id.vague_selector_bg);

        }
    }

    /**
     * This holder is for one swatch: colorImage is filled with a ColorDrawable and selectedMark is
     * toggled.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView colorImage;
        private ImageView selectedMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = (ImageView) itemView.findViewById(R.id.color_selector_item);
            selectedMark = (ImageView) itemView.findViewById(R.id.color_selector_bg);
        }
    }

    /**
     * Each tap fires exactly one of these callbacks.
     */
    public interface BackgroundSelectListener {
        void onColorPicked(int color);

        void onNoneSelected();

        void onBlurSelected();
    }
}
