/*
 * Renders PopupItem rows inside a popup and turns row clicks into ItemSelectListener calls.
 * Binding fills the label and icon, installs a throttled click handler through ItemClickWrapper,
 * and stretches the row to its parent's width after the first layout. A click reaches onItemClick,
 * which dismisses the popup when the listener returns true.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;

import java.util.List;

public class SimpleItemAdapter extends RecyclerView.Adapter<SimpleItemAdapter.ItemViewHolder> {

    private List<PopupItem> mData;
    private ItemSelectListener<PopupItem> listener;
    private PopupWindow popupWindow;

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ImageView icon;
        public ItemViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onBindViewHolder( ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public SimpleItemAdapter(List<PopupItem> datas, ItemSelectListener<PopupItem> listener, PopupWindow window) {
        mData  = datas;
        this.listener = listener;
        this.popupWindow = window;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_* attributes are ignored; the layout
        // listener in bindItemViewHolder supplies the width instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_adapter_item_pop, null);
        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        PopupItem item = mData.get(position);
        // A null entry returns before any text, icon or click handler is set.
        if (null  == item) {
            return ;
        }
        holder.label.setText(item.text);
        holder.icon.setImageResource(item.icon);
        // The position is fixed here at bind time and passed along with the item on every click.
        ClickThrottle.throttleClicks(new ItemClickWrapper(this, item, position), holder.itemView);
        ViewTreeObserver vto = holder.itemView.getViewTreeObserver();
        // Runs once after the next layout pass: if the row's measured width differs from its
        // parent's, such as 120 px inside a 300 px list, it sets the layout width to 300 and then
        // unregisters itself.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View parent = (View) holder.itemView.getParent();
                int parentWidth = parent.getMeasuredWidth();
                int selfWidth = holder.itemView.getMeasuredWidth();
                if (selfWidth != parentWidth) {
                    ViewGroup.LayoutParams  params = holder.itemView.getLayoutParams();
                    params.width = parentWidth;
                    holder.itemView.setLayoutParams(params);
                }
                holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    final void onItemClick(PopupItem item, int index, View view) {
        if (null != listener) {
            // With no listener, clicks are ignored; a true return closes the popup passed at
            // construction, while false keeps it open.
            if (listener.onItemSelected(item, popupWindow, index)) {
                popupWindow.dismiss();
            }
        }
    }

}
