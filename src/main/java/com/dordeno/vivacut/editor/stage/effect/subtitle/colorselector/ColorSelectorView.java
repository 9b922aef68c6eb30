/*
 * A horizontal RecyclerView that builds its own ColorSelectorAdapter and decoration during
 * construction and passes listener and selection calls through to that adapter. setCurColor
 * selects a color by value, scrolls it to the leading edge and redraws.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ColorSelectorView extends RecyclerView {

    ColorSelectorAdapter adapter;

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        adapter = new ColorSelectorAdapter(getContext());
        // 16 is passed in dp, so the first swatch sits 16 dp from the left edge.
        addItemDecoration(new ColorSelectorDecoration(16));
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setColorSelectorListener(ColorSelectListener listener) {
        adapter.setColorSelectorListener(listener);
    }

    /**
     * Scrolls only when the color is in the palette. The match is put at offset 0, the leading
     * edge. No redraw happens here, so the selection mark shows only after a later refresh.
     */
    public void setCurColorPosition(int color) {
        int index;
        if (adapter != null) {
            index = adapter.findColorIndex(color);
            if (index != -1 && getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(index, 0);
            }
        }
    }

    public void setCurColor(int color) {
        setCurColorPosition(color);
        // The redraw is needed because findColorIndex changed selectedIndex without notifying the
        // adapter.
        adapter.notifyDataSetChanged();
    }
}
