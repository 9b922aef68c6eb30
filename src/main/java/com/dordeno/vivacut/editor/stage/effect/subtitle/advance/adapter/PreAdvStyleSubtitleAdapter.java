/*
 * Backs a RecyclerView of preset subtitle styles, with a fixed none row at position 0 followed by
 * one row per style from setNewData, where row p shows list index p - 1. The selection is a single
 * adapter position held here, and -1 means nothing is chosen. A tap on a style row goes through
 * PreAdvStyleClickListener, which updates the selection, and a tap on the none row clears it.
 * selectPosition lets callers set it without a callback. Each change rebinds the old and new rows,
 * so only the selected row carries the highlight background.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class PreAdvStyleSubtitleAdapter extends RecyclerView.Adapter<PreAdvStyleViewHolder> {
    private final Context context;

    private List<PreAdvSubtitleInfos.PreAdvSubtitleInfo> items;
    private PreAdvStyleListener listener;

    /**
     * An adapter position, so the selected style is items.get(selectedPosition - 1), and -1 means
     * none.
     */
    private int selectedPosition = -1;

    public PreAdvStyleSubtitleAdapter(Context context) {
        this.context = context;
    }

    public final List<PreAdvSubtitleInfos.PreAdvSubtitleInfo> getItems() {
        return items;
    }

    public final PreAdvStyleListener getListener() {
        return listener;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public PreAdvStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        // Wide screens get a separate row layout, and the same holder reads either one.
        if (ScreenUtils.isWideScreen(context)) {
            layoutId = R.layout.layout_pre_adv_subtitle_item_big_screen;
        } else {
            layoutId = R.layout.layout_pre_adv_subtitle_item;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new PreAdvStyleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Position 0 is always the "none" entry, followed by the styles
        return (items == null || items.isEmpty()) ? 1 : items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull PreAdvStyleViewHolder holder, int position) {
        if (position == 0) {
            holder.getNameView().setText(context.getResources().getString(R.string.ve_template_empty_title));
            holder.getDeleteIcon().setVisibility(View.VISIBLE);
            holder.getImageView().setVisibility(View.GONE);
            holder.getBackground().setBackgroundResource(R.drawable.editor_adv_subtitle_pre_bg);
            // Clears the selection: the listener is told first, then the previously selected row
            // is rebound, and -1 leaves no row highlighted.
            holder.getBackground().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClearSelection();
                }
                notifyItemChanged(selectedPosition);
                selectedPosition = -1;
            });
        } else {
            PreAdvSubtitleInfos.PreAdvSubtitleInfo info = items != null ? CollectionsKt.getOrNull(items, position - 1) : null;
            holder.getDeleteIcon().setVisibility(View.GONE);
            holder.getImageView().setVisibility(View.VISIBLE);
            if (info != null) {
                if (selectedPosition == position) {
                    holder.getBackground().setBackgroundResource(R.drawable.editor_adv_subtitle_pre_slc_bg);
                } else {
                    holder.getBackground().setBackgroundResource(R.drawable.shape_4_corner_2e333d_bg);
                }
                // The label is built from the row, so row 2 gives the item-name string, a space
                // and 2.
                holder.getNameView().setText(context.getResources().getString(R.string.editor_subtitle_tool_adv_style_item_name) + " " + position);
                int imageId = info.getImageResId();
                // 0 is not a valid resource id, so the image is set only for a nonzero one.
                if (imageId != 0) {
                    holder.getImageView().setImageResource(imageId);
                }
                // The click listener gets this adapter and the row position, so it can compare
                // them with selectedPosition and update it.
                holder.getBackground().setOnClickListener(new PreAdvStyleClickListener(info, this, position, holder));
            }
        }
        HoverUtils.setHoverCursor(holder.itemView);
    }

    public final void setNewData(@NotNull List<PreAdvSubtitleInfos.PreAdvSubtitleInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setListener(PreAdvStyleListener listener) {
        this.listener = listener;
    }

    /**
     * Takes an adapter position, so list index i is selected by passing i + 1. No listener is
     * called.
     */
    public final void selectPosition(int position) {
        notifyItemChanged(selectedPosition);
        notifyItemChanged(position);
        selectedPosition = position;
    }

}
