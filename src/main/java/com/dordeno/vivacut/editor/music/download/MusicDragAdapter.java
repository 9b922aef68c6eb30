/*
 * Wraps a CustomRecyclerViewAdapter so its items can be reordered by dragging a handle and removed
 * by swiping in a RecyclerView. Item counts, view types, holder creation and binding are delegated
 * to that inner adapter. Moves and removals are applied to the items list held here and then
 * reported with notifyItemMoved or notifyItemRemoved. A touch on an item's handle goes to the
 * OnStartDragListener, which starts the drag; the drag callback then calls onItemMoved and
 * onItemSwiped.
 */
package com.dordeno.vivacut.editor.music.download;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.board.adapter.DragItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MusicDragAdapter extends RecyclerView.Adapter implements DragItemTouchCallback.OnItemMoveListener {
    private CustomRecyclerViewAdapter itemAdapter;
    private List<RecyclerItem> items = new ArrayList<>();
    private OnStartDragListener dragListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder, and that path always
        // builds a MusicViewHolder.
        bindMusicViewHolder((MusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    /**
     * The list passed in is the one that later moves and swipes edit, and it is also handed to the
     * inner adapter through replaceItems.
     */
    MusicDragAdapter(List<RecyclerItem> arrayList) {
        itemAdapter = new CustomRecyclerViewAdapter();
        this.items = arrayList;
        itemAdapter.replaceItems(items);
        setHasStableIds(false);
    }

    public void setDragListener(OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getItemCount() {
        return itemAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items move; setHasStableIds(false) in the
        // constructor matches this.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return itemAdapter.getItemViewType(position);
    }

    public MusicViewHolder createMusicViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(itemAdapter.createHolder(parent, viewType));
    }

    public void bindMusicViewHolder(final MusicViewHolder holder, int position) {
        itemAdapter.bindItem(holder.baseHolder, position);
        // Every touch event on the handle asks the listener to start a drag, and returning true
        // consumes the event, so the handle never gets click handling. With no listener set,
        // touches are still consumed but nothing happens.
        holder.moveHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dragListener != null) {
                    dragListener.onStartDrag(holder);
                }
                return true;
            }
        });
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Adjacent swaps carry the moved item one step at a time and shift the items in between by
        // one place. For [A,B,C,D] moved from 0 to 2, the swaps give [B,A,C,D] and then [B,C,A,D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        private BaseHolder baseHolder;
        View moveHandle;

        MusicViewHolder(BaseHolder baseHolder) {
            super(baseHolder.itemView);
            this.baseHolder = baseHolder;
            // Looked up once per holder; bindMusicViewHolder sets a touch listener on it without a
            // null check, so the item layout must contain this view.
            moveHandle = baseHolder.itemView.findViewById(R.id.music_item_move);
        }
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
