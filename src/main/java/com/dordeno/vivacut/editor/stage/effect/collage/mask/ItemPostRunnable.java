/*
 * Runnable posted by CollageMaskAdapter.onItemClick after a tap. When it runs, it calls
 * dispatchMaskGeometry, so the row's position and size are read at that later moment rather than
 * during the click.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;

class ItemPostRunnable implements Runnable {

    private final CollageMaskAdapter adapter;
    private final BaseHolder holder;
    private final MaskItem item;

    public ItemPostRunnable(CollageMaskAdapter adapter, BaseHolder baseHolder, MaskItem item) {
        this.adapter = adapter;
        this.holder = baseHolder;
        this.item = item;
    }

    @Override
    public void run() {
        adapter.dispatchMaskGeometry(holder, item);
    }
}
