/*
 * Mutable box holding a single color value.
 */
package com.dordeno.vivacut.editor.stage.background.color;

public class ColorHolder {

    public int color;

}
