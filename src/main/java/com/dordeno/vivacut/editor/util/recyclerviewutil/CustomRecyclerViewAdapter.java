/*
 * Adapts a RecyclerView to a list of RecyclerItem objects, each of which supplies its own layout,
 * span size and binding. Each item's layout id serves as the view type, and createHolder inflates
 * that id, so every layout gets its own holder pool. Full binds pass the adapter's viewMode to the
 * item, while payload binds such as the focus changes from setItemFocus go to the item's payload
 * hook. Attach and recycle events are sent to the item now at the holder's position.
 */
package com.dordeno.vivacut.editor.util.recyclerviewutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.stage.common.ExtraOptions;
import com.dordeno.vivacut.editor.stage.effect.base.EffectToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.OpacityToolAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CustomRecyclerViewAdapter extends RecyclerView.Adapter {

    private List<RecyclerItem> mList = new ArrayList<>();
    private OnItemAttachListener itemAttachListener;
    private int viewMode = 0;

    /**
     * The list is copied before mList is cleared, so passing the adapter's own list from getItems
     * does not empty the source first.
     */
    public void setData(List<RecyclerItem> list) {
        List<RecyclerItem> copy = new ArrayList<>(list);
        this.mList.clear();
        this.mList.addAll(copy);
        notifyDataSetChanged();
    }

    public List<RecyclerItem> getItems() {
        return mList;
    }

    /**
     * This adopts the caller's list object itself, so later changes to it show through without a
     * notify.
     */
    @Deprecated
    public void replaceItems(List<RecyclerItem> sources) {
        mList = sources;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager gLayout = (GridLayoutManager) layoutManager;
        // The lookup is set only for a grid with a positive span count.
        if (gLayout.getSpanCount() <= 0) {
            return;
        }
        gLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position past the list's end takes one span.
                if (mList == null || mList.size() <= position) {
                    return 1;
                }
                return mList.get(position).getSpanSize();
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType here is the layout resource id returned by getItemViewType, so it is inflated
     * directly.
     */
    public BaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (mList == null) {
            return null;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new BaseHolder(view);
    }

    public void setItemFocus(int position, boolean isFocus) {
        // An out-of-range position is ignored.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        if (mList.get(position) instanceof EffectToolAdapter) {
            ((EffectToolAdapter) mList.get(position)).getData().setFocus(isFocus);
            notifyItemChanged(position);
        }

        if (mList.get(position) instanceof OpacityToolAdapter) {
            ((OpacityToolAdapter) mList.get(position)).getData().setFocus(isFocus);
            notifyItemChanged(position, isFocus);
        }
        // Every in-range position gets this payload, with the title shown when focused, and the
        // bound item receives it through bindWithPayloads.
        ExtraOptions options = new ExtraOptions.Builder()
                .showTitle(isFocus)
                .build();
        notifyItemChanged(position, options);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position, @NonNull List payloads) {
        bindItemWithPayloads((BaseHolder) holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    public void bindItemWithPayloads(BaseHolder mHolder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, while a non-empty one leaves partial updates
        // to the item.
        if (payloads.isEmpty()) {
            bindItem(mHolder, position);
        } else if (mList != null && mList.size() > position) {
            RecyclerItem item = mList.get(position);
            if (item == null) {
                return;
            }
            item.bindWithPayloads(mHolder, position, payloads);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((BaseHolder) holder, position);
    }

    public void bindItem(BaseHolder mHolder, int position) {
        // Positions past the list's end and null items are skipped.
        if (mList != null && mList.size() > position) {
            RecyclerItem item = mList.get(position);
            if (item == null) {
                return;
            }
            item.bind(mHolder, position, viewMode);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > position) {
            return mList.get(position).getLayoutId();
        }
        return super.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleItemAttached((BaseHolder) holder);
    }

    @SuppressWarnings("unchecked")
    public void handleItemAttached(BaseHolder mHolder) {
        super.onViewAttachedToWindow(mHolder);
        // Holders whose adapter position is no longer valid, such as -1 after removal, are
        // ignored.
        int position = mHolder.getAdapterPosition();
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        RecyclerItem item = getItemAt(mHolder.getAdapterPosition());
        if (item != null) {
            item.onAttachedToWindow();
            if (itemAttachListener != null) {
                itemAttachListener.onItemAttached(position, item);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        handleItemRecycled((BaseHolder) holder);
    }

    @SuppressWarnings("unchecked")
    public void handleItemRecycled(BaseHolder mHolder) {
        super.onViewRecycled(mHolder);
        int position = mHolder.getAdapterPosition();
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        RecyclerItem item = getItemAt(mHolder.getAdapterPosition());
        // onRecycled runs only when the item's recorded view is still this holder's view, so an
        // item that has since been bound to another view is not told.
        if (item != null && mHolder.itemView == item.itemView) {
            item.onRecycled();
        }
    }

    public RecyclerItem getItemAt(int position) {
        // This returns null for any position outside the list rather than throwing.
        if (mList == null || mList.size() <= position || position < 0) {
            return null;
        }
        return mList.get(position);
    }

    public void setItemAttachListener(OnItemAttachListener listener) {
        this.itemAttachListener = listener;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public interface OnItemAttachListener {
        void onItemAttached(int position, RecyclerItem item);
    }
}
