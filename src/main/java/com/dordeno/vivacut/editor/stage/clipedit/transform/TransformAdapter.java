/*
 * Shows transform tools as PressToolItemView rows in a RecyclerView and reports taps to a
 * RatioSelectListener. setItems copies the given configs and rebinds every row. Each bind attaches
 * a TransformClickListener that captures the item and its position and calls back into
 * onItemClick. setItemSelected sends a Boolean payload, so the partial bind only stores focus and,
 * for the fit item, updates its highlight.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioSelectListener;
import com.dordeno.vivacut.editor.stage.common.PressToolItemView;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换适配器
 */
public class TransformAdapter extends RecyclerView.Adapter<TransformAdapter.ItemViewHolder> {
    /** 填充项目的模式 */
    static final int MODE_FIT = 44;

    /**
     * Holds the row view typed as PressToolItemView, so binds can call bind and
     * updateSelectedState without casting.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final PressToolItemView toolView;

        private ItemViewHolder(@NonNull PressToolItemView itemView) {
            super(itemView);
            this.toolView = itemView;
        }
    }

    private Context context;
    private List<StageItemConfig> items = new ArrayList<>();
    /**
     * May stay null, in which case taps are ignored.
     */
    private RatioSelectListener ratioListener;

    public TransformAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PressToolItemView view = new PressToolItemView(context);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Guards against RecyclerView.NO_POSITION (-1) and any other negative position.
        if (position < 0) {
            return;
        }
        StageItemConfig item = items.get(position);
        if (item != null && holder.toolView != null) {
            holder.toolView.bind(item);
            // A new listener is made on each bind, and setItems rebinds all rows, so the captured
            // position matches the current list.
            TransformClickListener clickListener = new TransformClickListener(this, item, position);
            ClickThrottle.throttleClicks(clickListener, new View[]{holder.itemView});
            
            HoverUtils.setHoverCursor(holder.itemView);
        }
    }

    /**
     * 处理项目点击
     */
    void onItemClick(StageItemConfig item, int position, View view) throws CloneNotSupportedException {
        if (ratioListener != null) {
            ratioListener.onItemSelected(item, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, for example after notifyDataSetChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object p : payloads) {
                // Boolean payloads come from setItemSelected, and the focus is stored on the
                // config itself.
                if (p instanceof Boolean) {
                    items.get(position).setFocus((Boolean) p);
                    updateFitState(holder, position);
                }
            }
        }
    }

    private void updateFitState(ItemViewHolder holder, int position) {
        StageItemConfig item = items.get(position);
        // Only the fit item shows a selected state; other modes keep their focus flag with no
        // visual change here.
        if (item != null && holder.toolView != null && item.getMode() == MODE_FIT) {
            holder.toolView.updateSelectedState(item.isFocus());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemSelected(int position, boolean selected) {
        if (position >= 0 && position < items.size()) {
            // Out-of-range positions are dropped, and the Boolean goes out as a payload for the
            // payload bind to handle.
            notifyItemChanged(position, selected);
        }
    }

    public void setRatioListener(RatioSelectListener ratioListener) {
        this.ratioListener = ratioListener;
    }

    public void setItems(List<StageItemConfig> items) {
        // A null list is ignored and the current items stay.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 查找项目位置
     */
    public int findPositionByMode(int targetMode) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMode() == targetMode) {
                return i;
            }
        }
        // Returns 0 when no item has the mode, the same value as a match at the first row.
        return 0;
    }
}
