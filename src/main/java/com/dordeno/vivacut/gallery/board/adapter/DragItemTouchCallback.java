/*
 * An ItemTouchHelper callback that lets list items be dragged to reorder them, passing each single
 * step to OnItemMoveListener. onMove records the first source position and the latest target
 * position of a drag. clearView then reports that whole span to the optional DragStateListener and
 * resets both to -1. onSelectedChanged captures the item's background when a drag or swipe starts,
 * and clearView puts it back and restores the alpha that swipe drawing changed. Long-press
 * dragging is on only when the two-argument constructor is given true.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragItemTouchCallback extends ItemTouchHelper.Callback {
    private Drawable background;
    /**
     * -1 means no colour has been captured; 0 is stored when the item had no background drawable.
     */
    private int originalBgColor = -1;
    private OnItemMoveListener moveListener;
    private DragStateListener dragStateListener;
    /**
     * Position where the current drag began, or -1 when no drag is in progress; dragToPosition
     * follows the same rule.
     */
    private int dragFromPosition = -1;
    private int dragToPosition = -1;
    private boolean longPressDragEnabled;

    public DragItemTouchCallback(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public DragItemTouchCallback(OnItemMoveListener moveListener, boolean dragEnabled) {
        this.moveListener = moveListener;
        this.longPressDragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions; in every branch the swipe-flags argument is
        // 0.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Horizontal linear lists drag left and right, and vertical ones drag up and down.
            int orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
            return makeMovementFlags(orientation == LinearLayoutManager.HORIZONTAL
                    ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT :
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
        // Any other layout manager falls back to vertical dragging.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Only the first source is kept, so the whole drag is reported once: dragging an item from
        // 2 to 4 calls onMove(2,3) then onMove(3,4), and clearView reports onDragEnd(2,4).
        if (dragFromPosition == -1)
            dragFromPosition = from;
        dragToPosition = to;
        // The listener reorders the data synchronously, and returning true tells ItemTouchHelper
        // that the move happened.
        moveListener.onItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        moveListener.onItemSwiped(position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity fades with horizontal distance: with a width of 200 and dX of -50, alpha is
            // 0.75, and it reaches 0 at a full width. Translation is set here instead of in super.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // The background is captured only once per callback instance, because neither field is
            // reset in clearView, so later drags reuse the first captured value.
            if (background == null && originalBgColor == -1) {
                background = viewHolder.itemView.getBackground();
                if (background == null) {
                    originalBgColor = 0;
                }
            }

            // 当前拖动item
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragStateListener != null)
                dragStateListener.onDragStart(viewHolder.itemView, viewHolder.getAdapterPosition());
        }
        // The super call keeps ItemTouchHelper's default selection handling after the background
        // has been captured.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Alpha has to be reset because swipe drawing may have faded the view.
        viewHolder.itemView.setAlpha(1.0f);
        if (background != null) {
            viewHolder.itemView.setBackgroundDrawable(background);
        }

        // At most one restore runs: a captured drawable leaves the colour at -1, and a missing
        // drawable stores colour 0.
        if (originalBgColor != -1)
            viewHolder.itemView.setBackgroundColor(originalBgColor);

        if (dragStateListener != null) {
            // If the item was never moved, both positions are still -1 when reported.
            dragStateListener.onDragEnd(dragFromPosition, dragToPosition);
        }
        dragFromPosition = -1;
        dragToPosition = -1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    public interface OnItemMoveListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onItemSwiped(int position);
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    public interface DragStateListener {
        void onDragStart(View itemView, int pos);

        void onDragEnd(int formPos, int toPos);
    }

    /**
     * A listener whose methods do nothing, for callers that need a non-null DragStateListener.
     */
    public static class EmptyDragStateListener implements DragStateListener {
        @Override
        public void onDragStart(View itemView, int pos) {

        }

        @Override
        public void onDragEnd(int formPos, int toPos) {

        }
    }
}
