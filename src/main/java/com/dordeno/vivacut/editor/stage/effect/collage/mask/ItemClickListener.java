/*
 * Click listener that captures an adapter, its item, the bound position and the holder at bind
 * time. It forwards each click to CollageMaskAdapter.onItemClick with those values and the clicked
 * view.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.view.View;

import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;

class ItemClickListener implements View.OnClickListener {

    private final CollageMaskAdapter adapter;
    private final MaskItem item;
    private final int position;
    private final BaseHolder holder;

    public ItemClickListener(CollageMaskAdapter adapter, MaskItem item, int position, BaseHolder baseHolder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = baseHolder;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(item, position, holder, v);
    }
}
