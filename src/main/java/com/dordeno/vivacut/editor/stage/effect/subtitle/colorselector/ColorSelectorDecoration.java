/*
 * Sets the horizontal spacing of the color strip. The first item gets a left inset of the given
 * dp, and every other item gets 2 dp.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;

public class ColorSelectorDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ColorSelectorDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, with space 16 the first swatch is inset 16 dp and its neighbors are 2 dp
        // apart.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = DimenUtils.dpToPixel(space);
        } else {
            outRect.left = DimenUtils.dpToPixel(2.0F);
        }
    }
}
