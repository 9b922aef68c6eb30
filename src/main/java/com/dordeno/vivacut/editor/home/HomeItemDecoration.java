/*
 * Gives every draft item 6dp of space left and right and 12dp below, none above.
 */
package com.dordeno.vivacut.editor.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;

public class HomeItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int space = DensityUtils.dipToPx(12.0f);
        // The 12dp comes from DensityUtils, the side spacing from DimenUtils.
        outRect.set(DimenUtils.dpToPx(6.0f), 0, DimenUtils.dpToPx(6.0f), space);
    }
}
