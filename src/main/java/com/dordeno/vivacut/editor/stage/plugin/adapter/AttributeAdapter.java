/*
 * Shows a list of XPAttribute items in a RecyclerView and tracks at most one selected item by its
 * index. A full bind draws the row and attaches a throttled click handler that passes the index
 * and item to the listener. A bind with payloads, as sent by setSelectedPosition, runs the full
 * bind and then repaints the selection-dependent parts. setData replaces the list and resets the
 * selection to none, so the selection has to be set again after each new list. Invalid indexes
 * give null items, which are logged instead of bound.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.List;

public class AttributeAdapter extends RecyclerView.Adapter<AttributeItemView>  {
    private static String TAG = AttributeAdapter.class.getCanonicalName();
    protected ItemActionListener<XPAttribute> listener;
    protected List<XPAttribute> mData;
    /**
     * -1 means nothing is selected; any other value was a valid index at the moment it was set.
     */
    private int selectedPosition = -1;

    public AttributeAdapter(ItemActionListener<XPAttribute> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AttributeItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * Subclasses can override this to return a different holder; viewType is not consulted here.
     */
    public AttributeItemView createItemView(ViewGroup parent, int viewType) {
        return AttributeItemView.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull AttributeItemView holder, int position) {
        bindView(holder, position);
    }

    public void bindView(AttributeItemView view, int position) {
        XPAttribute data = getItem(position);
        if (data != null) {
            view.bindAttribute(data);

            // The click listener captures this bind's position and item, so a click reports those
            // values.
            ClickThrottle.throttleClicks(new AttributeClickListener(this, position, data), view.itemView);
        } else {
            LogUtils2.e(TAG, "onBindViewHolder >> data is null when index = " + position);
        }
    }

    /**
     * Index is the adapter position, which here is also the list index.
     */
    void onItemClick(int index, XPAttribute attribute, View view) {
        if (listener != null) {
            listener.onItemClicked(index, attribute);
        }
    }

    /**
     * The old item is cleared before the new one is marked. The attribute is sent as a payload, so
     * the payload bind path runs. An out-of-range position only clears the old flag and leaves
     * no item selected.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }

        if (CollectionUtils.isValidIndex(mData, selectedPosition)) {
            XPAttribute attribute = mData.get(selectedPosition);
            attribute.selected = false;
            notifyItemChanged(selectedPosition, attribute);
        }
        // Example: with 3 items and selectedPosition 1, setSelectedPosition(5) clears item 1 and
        // leaves -1.
        selectedPosition = -1;

        if (CollectionUtils.isValidIndex(mData, position)) {
            selectedPosition = position;
            XPAttribute attribute = mData.get(selectedPosition);
            attribute.selected = true;
            notifyItemChanged(selectedPosition, attribute);
        }
    }

    /**
     * The old list is emptied before the reference is replaced, and the selection index resets to
     * -1 without touching the selected flags of the new items.
     */
    public void setData(List<XPAttribute> mData) {
        if (this.mData != null) {
            this.mData.clear();
        }
        this.mData = mData;
        selectedPosition = -1;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AttributeItemView holder, int position, @NonNull List<Object> payloads) {
       refreshView(holder, position, payloads);
    }

    /**
     * The default super payload bind calls the two-argument onBindViewHolder, so bindView runs a
     * full bind first and updateState then reapplies the selection colour, the letter icon and the
     * dot.
     */
    public void refreshView(AttributeItemView view, int position, List<Object> payloads) {
        super.onBindViewHolder(view, position, payloads);
        XPAttribute data = getItem(position);
        if (data != null) {
            view.updateState(data);
        } else {
            LogUtils2.e(TAG, "onRefreshView >> data is null when index = " + position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Returns null instead of throwing for a null list or any out-of-range index.
     */
    public XPAttribute getItem(int position) {
        if (CollectionUtils.isValidIndex(mData, position)) {
            return mData.get(position);
        }

        return null;
    }
}
