/*
 * Shows the ratio options as a row of icon-and-title cells and reports clicks through a
 * RatioSelectListener. setItems copies the items into an internal list and recomputes a shared
 * cell width before a full refresh. A full bind sets width, icon, title, click handling and the
 * selection look. A bind carrying Boolean payloads only redraws the selection look. The selected
 * state itself lives in the listener, so the adapter asks it about each position on every bind.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ratio items
 */
public class RatioAdapter extends RecyclerView.Adapter {

    /**
     * Static, so every adapter instance shares the width last computed by updateItemWidth; it
     * stays 0 until setItems runs with at least one item.
     */
    private static int itemWidth;

    /**
     * Never reassigned: setItems copies into this list instead of replacing it.
     */
    private List<StageItemConfig> items = new ArrayList<>();
    private RatioSelectListener selectListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((RatioItemViewHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List payloads) {
        // RecyclerView uses this overload for every bind and passes an empty list for a full bind;
        // bindItemWithPayloads tells the two cases apart.
        bindItemWithPayloads((RatioItemViewHolder) viewHolder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    private Context context;

    public RatioAdapter(Context context) {
        this.context = context;
    }

    /**
     * Receives the view type from onCreateViewHolder; it is not read, and every cell inflates the
     * same layout.
     */
    public RatioItemViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_ratio_item_view_layout, parent, false);
        return new RatioItemViewHolder(view);
    }

    public void bindItem(RatioItemViewHolder holder, int position) {
        if (position < 0) return;

        StageItemConfig item = getItem(position);
        if (item == null) return;

        // Each cell is forced to the shared itemWidth, so the row splits the screen the way
        // updateItemWidth planned.
        ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.contentLayout.setLayoutParams(layoutParams);

        // Zero means no icon; updateSelection below sets the icon again anyway, choosing the
        // selected or normal one.
        if (item.getIconResId() > 0) {
            holder.mIcon.setImageResource(item.getIconResId());
        }

        if (item.getTitleResId() > 0) {
            holder.titleView.setText(item.getTitleResId());
        } else if (!TextUtils.isEmpty(item.getDescription())) {
            holder.titleView.setText(item.getDescription());
        }

        // The listener captures this position at bind time, so the click reports the position from
        // the last full bind.
        ClickThrottle.throttleClicks(new RatioItemClickListener(this, item, position), holder.itemView);
        updateSelection(holder, position);
        HoverUtils.setHoverCursor(holder.itemView);
    }

    public void bindItemWithPayloads(RatioItemViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind. A Boolean payload, sent by setItemSelected or
        // RatioStage.scrollToIndex, only refreshes the selection look, and other payload types are
        // ignored.
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof Boolean) {
                    updateSelection(holder, position);
                }
            }
        }
    }

    public void onItemClick(StageItemConfig item, int position, View view) throws CloneNotSupportedException {
        // Clicks that fall inside the editor's throttle window are dropped before they reach the
        // listener.
        if (EditorUtils.isThrottled()) return;

        if (selectListener != null) {
            selectListener.onItemSelected(item, position);
        }
    }

    public StageItemConfig getItem(int position) {
        // Returns null for any out-of-range position, including the -1 that RatioStage uses when
        // nothing is selected.
        if (items == null || position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    private void updateSelection(RatioItemViewHolder holder, int position) {
        StageItemConfig item = getItem(position);
        if (item == null) {
            return;
        }

        // Without a listener no cell is drawn as selected; a selected cell gets main_color text
        // and its selectedIconResId.
        boolean isSelected = selectListener != null && selectListener.isItemSelected(position);
        int textColorResId = isSelected ? R.color.main_color : R.color.color_71747a;
        int iconResId = isSelected ? item.getSelectedIconResId() : item.getIconResId();

        holder.mIcon.setImageResource(iconResId);
        holder.titleView.setTextColor(ContextCompat.getColor(AppHolder.getApplication(), textColorResId));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemSelected(int position, boolean isSelected) {
        if (position >= 0 && position < items.size()) {
            // The Boolean value is never read, because the listener's isItemSelected decides the
            // look; it only marks this as a selection-only redraw.
            notifyItemChanged(position, isSelected);
        }
    }

    public void setSelectListener(RatioSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setItems(List<StageItemConfig> items) {
        // A null list is ignored and the current items stay.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            // The width must be set before notifyDataSetChanged, because every bind reads it.
            updateItemWidth();
            notifyDataSetChanged();
        }
    }

    private void updateItemWidth() {
        int itemCount = getItemCount();
        // More than five items show 5.5 cells per screen, leaving the next one cut in half. For
        // example, if 990 px remain after the 37dp margin, nine items get 180 px each, while four
        // items get 247 px each.
        if (itemCount > 5) {
            itemWidth = (int) ((ScreenUtils.getScreenWidth(context) - DimenUtils.dpToPx(37.0f)) / 5.5f);
        } else if (itemCount > 0) {
            itemWidth = (ScreenUtils.getScreenWidth(context) - DimenUtils.dpToPx(37.0f)) / itemCount;
        }
    }

    /**
     * ViewHolder for ratio items
     */
    static class RatioItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mIcon;
        public final TextView titleView;
        public final LinearLayout contentLayout;

        public RatioItemViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.icon);
            titleView = view.findViewById(R.id.title);
            contentLayout = view.findViewById(R.id.content_layout);
        }
    }
}
