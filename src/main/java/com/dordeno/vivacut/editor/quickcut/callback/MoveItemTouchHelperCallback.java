package com.dordeno.vivacut.editor.quickcut.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder of the quick-cut clip rows (the adapter starts the drag on a long press). Each
 * step of the drag moves the row on screen (onItemsChanged); when the row is dropped the list is
 * reordered once, from where the drag began to where it ended (onItemMoved). No swipe. Not in the
 * first commit, written from QuickCutActivity and QCClipItemAdapter.
 */
public class MoveItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ClipChangeListener listener;
    private int fromPos = -1;
    private int toPos = -1;

    public MoveItemTouchHelperCallback(ClipChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        if (fromPos < 0) {
            fromPos = viewHolder.getAdapterPosition();
        }
        toPos = target.getAdapterPosition();
        listener.onItemsChanged(viewHolder.getAdapterPosition(), toPos);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        listener.onItemMoved(fromPos < 0 ? viewHolder.getAdapterPosition() : fromPos,
                toPos < 0 ? viewHolder.getAdapterPosition() : toPos, viewHolder);
        fromPos = -1;
        toPos = -1;
    }
}
