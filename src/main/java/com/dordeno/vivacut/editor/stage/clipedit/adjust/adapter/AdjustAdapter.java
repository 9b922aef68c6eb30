/*
 * Shows adjustment tools as a horizontal row of cells, each with an icon, a title, a value and an
 * optional vip flag, backed by a list of mutable AdjustItem objects. Callers load the list with
 * setItems, then change selection or value through setItemSelected and setItemValue. Those methods
 * edit the item in place and post a Boolean or Integer payload, so only the colors or only the
 * value is rebound. Each bind registers an ItemClickAction that calls back into onItemClick and on
 * to the ItemClickListener. Cell width is computed in updateItemWidth from screen width and item
 * count and kept in a static field.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder> {

    private List<AdjustItem> items = new ArrayList<>();
    private Context context;
    /**
     * Static, so every AdjustAdapter instance shares the last width computed by any of them; it
     * stays 0 until updateItemWidth runs with at least one item.
     */
    private static int itemWidth;

    public AdjustAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public AdjustViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindItemWithPayloads(holder, position, payloads);
    }

    public AdjustViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's; attachToRoot is false
        // because RecyclerView adds the view itself.
        return new AdjustViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_item_tool_opaqueness, parent, false));
    }

    public void bindItem(AdjustViewHolder holder, int position) {
        AdjustItem item = getItem(position);
        if (item == null) {
            return;
        }
        // The content layout is resized on every bind, so recycled cells pick up the current
        // itemWidth after a width change.
        ViewGroup.LayoutParams params = holder.contentLayout.getLayoutParams();
        params.width = itemWidth;
        holder.contentLayout.setLayoutParams(params);
        holder.titleView.setText(item.titleResId);
        holder.titleView.setSelected(true);
        holder.degreeIndicator.setText(String.valueOf(item.value));
        if (item.vip) {
            holder.newFlag.setVisibility(View.VISIBLE);
            holder.newFlag.setImageResource(R.drawable.iap_vip_icon_user_vip_flag_enable);
        } else {
            holder.newFlag.setVisibility(View.GONE);
        }
        // bindColors and bindValue run after the text set above; bindValue writes the same value
        // text again and decides whether the number or the icon is visible.
        bindColors(holder, position);
        bindValue(holder, position);
        // The position and item are captured at bind time, so a click reports the values from this
        // holder's last bind.
        ClickThrottle.throttleClicks(new ItemClickAction(this, position, item), holder.itemView);
    }

    /**
     * The view argument is not used; with no listener set, clicks do nothing.
     */
    void onItemClick(final int position, final AdjustItem item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
    }

    // A Boolean payload refreshes the selection colors, an Integer payload the shown value.
    public void bindItemWithPayloads(@NonNull AdjustViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            // RecyclerView can merge several pending payloads into one list, so each one is
            // handled; a payload of any other type is ignored.
            for (Object payload : payloads) {
                if (payload instanceof Boolean) {
                    bindColors(holder, position);
                }
                if (payload instanceof Integer) {
                    bindValue(holder, position);
                }
            }
        }
    }

    public void setItemSelected(int index, boolean selected) {
        AdjustItem item = getItem(index);
        // Setting the same state again returns without a notify, so no rebind happens.
        if (item == null || item.selected == selected) {
            return;
        }
        item.selected = selected;
        // selected is boxed to a Boolean, which bindItemWithPayloads maps to bindColors only.
        notifyItemChanged(index, selected);
    }

    public void setItemValue(int index, int value) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        AdjustItem item = getItem(index);
        if (item == null) {
            return;
        }
        // Unlike setItemSelected, this has no same-value check: writing the current value still
        // triggers a rebind.
        item.value = value;
        // value is boxed to an Integer, which bindItemWithPayloads maps to bindValue only.
        notifyItemChanged(index, value);
    }

    private void bindValue(AdjustViewHolder holder, int position) {
        AdjustItem item = items.get(position);
        if (item == null) {
            return;
        }
        final int moveValue = item.value;
        holder.degreeIndicator.setText(String.valueOf(item.value));
        // A value of 0 hides the number and keeps its space (INVISIBLE), then shows the icon in
        // its place. Any other value, negative included, shows the number and removes the icon.
        // For example, value 0 shows only the icon, and value -15 shows "-15".
        holder.degreeIndicator.setVisibility(moveValue == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.icon.setVisibility(moveValue == 0 ? View.VISIBLE : View.GONE);
    }

    private void bindColors(AdjustViewHolder holder, int position) {
        AdjustItem item = items.get(position);
        if (item == null) {
            return;
        }
        boolean selected = item.selected;
        // Both colors are read through the application context, so they do not follow a themed
        // context given to the adapter.
        int mainColor = ContextCompat.getColor(AppHolder.getApplication(), R.color.main_color);
        int textColor = ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8);
        // One color tints the value text, the icon and the title, so all three switch together.
        int resultColor = selected ? mainColor : textColor;
        holder.degreeIndicator.setTextColor(resultColor);
        holder.icon.setImageResource(selected ? item.selectedIconRes : item.unselectedIconRes);
        holder.icon.setColorFilter(resultColor);
        holder.titleView.setTextColor(resultColor);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AdjustItem getItem(int index) {
        // Returns null for any index outside 0..size-1, which the callers treat as "nothing to
        // do".
        if (index > -1 && items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * are not seen. The width is recalculated before notifyDataSetChanged so that the rebind uses
     * it.
     */
    public void setItems(List<AdjustItem> items) {
        this.items.clear();
        this.items.addAll(items);
        updateItemWidth();
        notifyDataSetChanged();
    }

    // More than five items: show five and a half per screen width so the list looks scrollable.
    private void updateItemWidth() {
        int count = getItemCount();
        if (count > 5) {
            // Example: with a 1080 px screen and dpToPixel(37) giving 111 px, (1080 - 111) / 5.5 =
            // 176.18, which is cast to 176 px per cell.
            itemWidth = (int) ((ScreenUtils.getScreenWidth(context) - DimenUtils.dpToPixel(37.0f)) / 5.50f);
        } else if (count > 0) {
            // This is integer division: with the same numbers and 4 items, 969 / 4 = 242 px. With
            // 0 items neither branch runs, and the previous width stays.
            itemWidth = (ScreenUtils.getScreenWidth(context) - DimenUtils.dpToPixel(37.0f)) / count;
        }
    }

    public int getItemMode(int position) {
        AdjustItem item = getItem(position);
        if (item != null) {
            return item.mode;
        }
        // -1 signals a position out of range.
        return -1;
    }

    /**
     * Returns the first match in list order, or -1 when no item has this mode.
     */
    public int indexOfMode(int mode) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mode == mode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the live list rather than a copy; edits made through it skip the notify calls.
     */
    public List<AdjustItem> getItems() {
        return items;
    }

    /**
     * Recomputes the width, for example after the screen size changes, and rebinds every cell.
     */
    public void refresh() {
        updateItemWidth();
        notifyDataSetChanged();
    }

    public static class AdjustViewHolder extends RecyclerView.ViewHolder {

        private final ViewGroup contentLayout;

        private final TextView degreeIndicator;

        private final TextView titleView;

        private final ImageView newFlag;

        private final ImageView icon;

        public AdjustViewHolder(@NonNull View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.content_layout);
            degreeIndicator = itemView.findViewById(R.id.degree_indicator);
            // The icon sits in a ViewStub that is inflated here, once per holder; a stub can be
            // inflated only once, so this step cannot move into bind.
            ViewStub subView = itemView.findViewById(R.id.image_view_sub);
            icon = subView.inflate().findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.title);
            newFlag = itemView.findViewById(R.id.tool_new_flag);
        }
    }

    /**
     * Stays null until setItemClickListener is called.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int index, AdjustItem item);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
