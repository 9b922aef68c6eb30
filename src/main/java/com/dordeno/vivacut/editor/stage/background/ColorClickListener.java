/*
 * Created on each bind of a swatch, it keeps that swatch's data index and adapter position. On
 * click it passes both, plus the clicked view, to the adapter's onColorSelected.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.view.View;

class ColorClickListener implements View.OnClickListener {
    private final BackGroundColorAdapter adapter;
    private final int dataPosition;
    private final int position;

    public ColorClickListener(BackGroundColorAdapter adapter, int dataPosition, int position) {
        this.adapter = adapter;
        this.dataPosition = dataPosition;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onColorSelected(dataPosition, position, v);
    }
}
