/*
 * Feeds a list of tool item configurations into a RecyclerView, one CommonToolItemView per entry,
 * and reports taps to a ToolClickListener. Items are looked up by their mode value, so callers
 * change focus, enabled state, red dot or indicator count by mode. Each such change updates the
 * stored configuration and then notifies only that row with an ExtraOptions payload. The payload
 * path redraws just the changed parts of a bound row, while a payload-free bind draws the whole
 * row and wires its throttled click handler.
 */
package com.dordeno.vivacut.editor.stage.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;
import java.util.List;

public class CommonToolAdapter extends RecyclerView.Adapter<CommonToolAdapter.ItemHolder> {

    private ToolClickListener itemClickListener;
    private List<StageItemConfig> items = new ArrayList<>();
    private Context context;
    /**
     * Default until refreshItemWidth runs; submitItems replaces it with the dimension-resource
     * width.
     */
    private int itemWidth = DimenUtils.dpToPixel(38.0f);
    private boolean compact;

    public CommonToolAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
    }

    /**
     * A null list is ignored and the current items are kept; any other list, including an empty
     * one, replaces them completely and rebinds every row.
     */
    public void submitItems(List<StageItemConfig> configList) {
        if (configList == null) {
            return;
        }

        items.clear();
        items.addAll(configList);

        refreshItemWidth();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it are not followed by any notify
     * call.
     */
    public List<StageItemConfig> getItems() {
        return items;
    }

    public void refreshItemWidth() {
        itemWidth = computeItemWidth(context, getItemCount(), compact);
    }

    /**
     * Width is read from the editor_tool_item_size dimension resource and truncated toward zero,
     * for example 52.7 px becomes 52.
     */
    public static int computeItemWidth(Context context, int itemCount, boolean compact) {
        return (int) context.getResources().getDimension(R.dimen.editor_tool_item_size);
    }

    public void setItemClickListener(ToolClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stores the focus flag first, so a later full rebind shows the same state, then sends a
     * payload that redraws only the selection; an unknown mode gives -1 and changes nothing.
     */
    public void setItemFocus(int actionId, boolean isFocus) {
        int position = findPositionByMode(actionId);

        if (position >= 0 && position < items.size()) {
            items.get(position).setFocus(isFocus);
            notifyItemChanged(position, new ExtraOptions.Builder().showTitle(isFocus).build());
        }
    }

    public void setItemEnable(int actionId, boolean enabled) {
        int position = findPositionByMode(actionId);

        if (position >= 0 && position < items.size()) {
            items.get(position).setEnable(enabled);
            notifyItemChanged(position, new ExtraOptions.Builder().showIcon(enabled).build());
        }
    }

    public void setItemHighlight(int actionId, boolean hasRedDot) {
        int position = findPositionByMode(actionId);

        if (position >= 0 && position < items.size()) {
            items.get(position).setShowRedDot(hasRedDot);
            notifyItemChanged(position, new ExtraOptions.Builder().showBadge(hasRedDot).build());
        }
    }

    /**
     * Only indicator items take a value; for any other item the call is ignored, so the row never
     * shows a number its configuration lacks.
     */
    public void setItemIndicator(int actionId, int indicator) {
        int position = findPositionByMode(actionId);

        if (position >= 0 && position < items.size()) {
            StageItemConfig config = items.get(position);

            if (config.isIndicator() == true) {
                config.setValue(indicator);
                notifyItemChanged(position, new ExtraOptions.Builder().count(indicator).build());
            }
        }
    }

    /**
     * Linear scan that skips null entries and returns the first match, so with duplicate modes the
     * earlier position wins; returns -1 when nothing matches.
     */
    public int findPositionByMode(int modeValue) {

        for (int i = 0; i < items.size(); i++) {
            StageItemConfig config = items.get(i);
            if (config == null) {
                continue;
            }
            if (config.getMode() == modeValue) {
                return i;
            }
        }

        return -1;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CommonToolItemView itemView = new CommonToolItemView(context);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position, @NonNull List<Object> payloads) {

        // RecyclerView passes an empty payload list for full rebinds; any non-empty list is
        // treated as a partial update, and payloads of other types are dropped.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            List<ExtraOptions> options = new ArrayList<>();
            for (Object payload : payloads) {
                if (payload instanceof ExtraOptions) {
                    options.add((ExtraOptions) payload);
                }
            }
            bindPartialUpdate(holder, options);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Uses the holder's current adapter position rather than the parameter; a negative value
        // means the holder is no longer in the adapter, so binding is skipped.
        int currentPosition = holder.getAdapterPosition();

        if (currentPosition < 0) {
            return;
        }

        StageItemConfig item = items.get(currentPosition);

        if (item == null) {
            return;
        }

        holder.toolView.bind(item, itemWidth);
        // The click handler captures this bind's position and item, so a row moved without being
        // rebound reports its old position.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object v) {
                dispatchItemClick(currentPosition, item, (View) v);
            }
        }, holder.toolView);
    }

    /**
     * Folds all payloads into one value per field, later payloads overwriting earlier ones; for
     * example focus true followed by focus false leaves the row unselected. Fields that no payload
     * sets stay null and are left untouched.
     */
    private void bindPartialUpdate(ItemHolder holder, List<ExtraOptions> extraOptions) {
        if (extraOptions == null || extraOptions.size() == 0) {
            return;
        }
        Boolean isSelected = null;
        Boolean isEnabled = null;
        Integer indicatorCount = null;
        Boolean hasNotice = null;

        for (ExtraOptions option : extraOptions) {
            if (option.getShowTitle() != null) {
                isSelected = option.getShowTitle();
            }

            if (option.getShowIcon() != null) {
                isEnabled = option.getShowIcon();
            }

            if (option.getCount() != null) {
                indicatorCount = option.getCount();
            }

            if (option.getShowBadge() != null) {
                hasNotice = option.getShowBadge();
            }
        }

        if (isSelected != null) {
            holder.toolView.updateSelectedState(isSelected);
        }

        if (isEnabled != null) {
            holder.toolView.setEnabledState(isEnabled);
        }

        if (indicatorCount != null) {
            holder.toolView.setIndicatorValue(indicatorCount);
        }

        if (hasNotice != null) {
            holder.toolView.setNoticeVisible(hasNotice);
        }

    }

    private void dispatchItemClick(int position, StageItemConfig item, View clickView) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public StageItemConfig getItemByMode(int actionId) {

        for (int i = 0; i < items.size(); i++) {
            StageItemConfig config = items.get(i);
            if (config == null) {
                continue;
            }
            if (config.getMode() == actionId) {
                return config;
            }
        }

        return null;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        CommonToolItemView toolView;

        ItemHolder(@NonNull CommonToolItemView itemView) {
            super(itemView);
            toolView = itemView;
        }
    }
}
