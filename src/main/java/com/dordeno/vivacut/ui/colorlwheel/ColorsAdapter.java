/*
 * Feeds ColorWheelItem entries to a RecyclerView and picks each row's layout from the item's type:
 * 0 is a header, 1 a divider, and any other value a ColorStatusItem swatch. Binding copies the
 * item's color or gradient, selection, corner shape and drawable resource ids into the swatch.
 * Header taps report onDataCleared to the listener, and swatch taps go through ClickThrottle. The
 * first setItems refreshes everything, and later calls diff against a copy of the previous list.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the list, null until the first setItems. It is package-private, so
     * other classes in the package can reach it directly.
     */
    List<ColorWheelItem> items;

    private OnItemActionListener<ColorWheelItem> listener;

    /**
     * Header layout resource; 0, as left by the no-argument constructor, selects
     * color_item_head_default.
     */
    private int headResId;

    public ColorsAdapter(){

    }

    public ColorsAdapter(int headResId){
        this.headResId = headResId;
    }

    /**
     * Divider rows reuse ViewHolder, whose colorView is null unless the layout root is a
     * ColorStatusItem; binding never reads it for type 1. Every other non-header type gets the
     * swatch layout, whose root must be a ColorStatusItem for binding to reach colorView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0){
            View view = headResId != 0 ? LayoutInflater.from(parent.getContext()).inflate(headResId, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_head_default, parent, false);
            return new EmptyHeadViewHolder(view);
        }else if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_divider, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setItemClickListener(OnItemActionListener<ColorWheelItem> listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Divider rows have nothing to bind, so they return before the item is read.
        int type = getItemViewType(position);
        if(type== 1){
            return;
        }
        ColorWheelItem data = items.get(position);
        if ( type == 0) {
            EmptyHeadViewHolder headViewHolder = (EmptyHeadViewHolder) holder;
            // The header background depends on selection and layout direction, with an _rtl
            // variant for RTL. A header layout without a view with id head gets no background
            // change but still gets the click handler.
            if (data.selected) {
                if (headViewHolder.itemView.findViewById(R.id.head) != null) {
                    if (RtlUtils.isRtl()) {
                        headViewHolder.itemView.findViewById(R.id.head)
                                .setBackgroundResource(R.drawable.layer_color_select_view_empty_slc_rtl);
                    } else {
                        headViewHolder.itemView.findViewById(R.id.head)
                                .setBackgroundResource(R.drawable.layer_color_select_view_empty_slc);
                    }
                }
            } else {
                if (headViewHolder.itemView.findViewById(R.id.head) != null) {
                    if (RtlUtils.isRtl()) {
                        headViewHolder.itemView.findViewById(R.id.head)
                                .setBackgroundResource(R.drawable.layer_color_select_view_empty_unslc_rtl);
                    } else {
                        headViewHolder.itemView.findViewById(R.id.head)
                                .setBackgroundResource(R.drawable.layer_color_select_view_empty_unslc);
                    }
                }
            }
            // A header tap only calls listener.onDataCleared; the adapter's own list is left
            // unchanged.
            headViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDataCleared();
                    }
                }
            });
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.colorView.setEnable(data.enable);
        // A non-null colors array selects gradient mode. The 36dp value is only the height used if
        // the swatch has not been measured yet.
        if (data.colors != null) {
            viewHolder.colorView
                    .setGradient(data.colors, data.positions, DensityUtils.dipToPx(36.0f));
        } else {
            viewHolder.colorView.setSelectedColor(data.color);
        }

        viewHolder.colorView.setSelected(data.selected);
        // The item's radius is narrowed to int before reaching the swatch.
        viewHolder.colorView.setRadius((int) data.radius);
        viewHolder.colorView.setRadiusDirection(data.direction);

        // groupIndex and itemIndex are drawable resource ids. Zero or a negative value sets the
        // drawable to null, so a recycled view does not keep an earlier row's image.
        if (data.groupIndex <= 0) {
            viewHolder.colorView.setBackgroudDrawable(null);
        } else {
            Drawable drawable = viewHolder.colorView.getResources().getDrawable(data.groupIndex);
            viewHolder.colorView.setBackgroudDrawable(drawable);
        }

        if (data.itemIndex <= 0) {
            viewHolder.colorView.setForegroundDrawable(null);
        } else {
            Drawable drawable = viewHolder.colorView.getResources().getDrawable(data.itemIndex);
            viewHolder.colorView.setForegroundDrawable(drawable);
        }
        // Taps pass through ClickThrottle inside an AdapterClickListener that holds this row's
        // type, holder and item. A new one is attached on every bind.
        ClickThrottle.throttleClicks(new AdapterClickListener(this, type, viewHolder, data), viewHolder.colorView);
    }

    /**
     * Only rows of type 2 reach the listener, so swatch rows of any other type are ignored. The
     * position is read at tap time with getAdapterPosition, which can be RecyclerView.NO_POSITION
     * while updates are pending.
     */
    final void dispatchItemClick(int type, ViewHolder viewHolder, ColorWheelItem data, View view) throws CloneNotSupportedException {
        if (listener!=null && type==2){
            this.listener.onItemClick(viewHolder.getAdapterPosition(), data, viewHolder.colorView);
        }
    }

    /**
     * Both branches store a new ArrayList, so later changes to the caller's list do not reach the
     * adapter. The ColorWheelItem objects are shared, though: an item edited in place and passed
     * again is compared with itself, and the diff reports no change. The diff is computed before
     * items is replaced, because DiffCallback needs the old list.
     */
    public void setItems(List<ColorWheelItem> items) {
        if (null == this.items) {
            this.items = new ArrayList<>(items);

            this.notifyDataSetChanged();
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(this.items, items));
            this.items = new ArrayList<>(items);
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the item's own type field. getItemCount returns 0 while items is null, so
        // RecyclerView asks for no position before setItems.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Header holder: it adds the hover cursor and keeps no view references, so binding looks up
     * R.id.head each time.
     */
    public static final class EmptyHeadViewHolder extends RecyclerView.ViewHolder {

        public EmptyHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            HoverUtils.setHoverCursor(itemView);
        }
    }

    /**
     * Keeps the row root as colorView only when it is a ColorStatusItem; otherwise colorView stays
     * null and no hover cursor is set.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private ColorStatusItem colorView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof ColorStatusItem) {
                this.colorView = (ColorStatusItem) itemView;
                HoverUtils.setHoverCursor(itemView);
            }
        }
    }

    private static final class DiffCallback extends DiffUtil.Callback {

        private List<ColorWheelItem> oldItems;
        private List<ColorWheelItem> newItems;

        protected DiffCallback(List<ColorWheelItem> oldItems, List<ColorWheelItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        /**
         * Identity is the flat color alone, so any two rows whose color fields are equal count as
         * the same item when the diff matches moves and changes.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            ColorWheelItem oldItem = oldItems.get(oldItemPosition);
            ColorWheelItem newItem = newItems.get(newItemPosition);
            return oldItem.color == newItem.color;
        }

        /**
         * Compares every bound field. colors and positions are compared by reference, so an equal
         * but newly allocated array counts as changed and rebinds the row.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            ColorWheelItem oldItem = oldItems.get(oldItemPosition);
            ColorWheelItem newItem = newItems.get(newItemPosition);
            return newItem.selected == oldItem.selected &&
                    newItem.enable == oldItem.enable &&
                    newItem.groupIndex == oldItem.groupIndex &&
                    newItem.itemIndex == oldItem.itemIndex &&
                    newItem.direction == oldItem.direction &&
                    newItem.radius == oldItem.radius &&
                    newItem.color == oldItem.color &&
                    newItem.colors == oldItem.colors &&
                    newItem.positions == oldItem.positions &&
                    newItem.type == oldItem.type;
        }
    }
}
