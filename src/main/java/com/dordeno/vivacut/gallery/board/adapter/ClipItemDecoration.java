/*
 * Adds horizontal spacing only outside the first and last items of a RecyclerView. The first item
 * gets the spacing on its leading edge and the last item on its trailing edge, and the sides swap
 * when RtlHelper reports a right-to-left layout.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.widget.rtl.RtlHelper;

public class ClipItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing = 0;

    public ClipItemDecoration(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no adapter there is no item count to compare against, so no offsets are set.
        if (parent.getAdapter() == null) {
            return;
        }
        if (RtlHelper.isRtl()) {
            // A list with a single item matches this first branch only, so it gets leading spacing
            // but no trailing spacing.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = itemSpacing;
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.left = itemSpacing;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = itemSpacing;
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = itemSpacing;
            }
        }
    }
}
