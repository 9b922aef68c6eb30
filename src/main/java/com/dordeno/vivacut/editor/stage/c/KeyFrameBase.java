/*
 * Shared base for key-frame requests; each subclass may assign the int mode field.
 */
package com.dordeno.vivacut.editor.stage.c;

public abstract class KeyFrameBase {
    protected int mode;

    public int getMode() {
        return mode;
    }
}
