/*
 * Forwards a tap on one color swatch to ColorSelectorAdapter.selectColor, together with the
 * adapter position that was fixed when the listener was created during binding.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.view.View;

class ColorItemClickListener implements View.OnClickListener {
    private final ColorSelectorAdapter adapter;
    private final int position;

    public ColorItemClickListener(ColorSelectorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectColor(position, v);
    }
}
