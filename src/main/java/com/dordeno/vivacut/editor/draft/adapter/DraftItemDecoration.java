/*
 * Draws a divider below visible children of the RecyclerView, skipping the first and last attached
 * child. Each line spans from the left padding plus leftOffset to the right padding edge and is as
 * tall as the drawable's intrinsic height.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DraftItemDecoration extends RecyclerView.ItemDecoration{
    private Drawable mDivider;
    private int leftOffset;

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
    }

    /**
     * 绘制Item的纵向分割线
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Nothing is drawn while no divider drawable is set.
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            //去除第一个和最后一个
            if(i == 0 || i == childCount-1){
                continue;
            }
            final View child = parent.getChildAt(i);
            if (child == null) {
                // A null child ends the whole pass, not just this index.
                return;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
