/*
 * Callback that receives the picked color as an int.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

public interface ColorSelectListener {
    public void onColorSelected(int color);
}
