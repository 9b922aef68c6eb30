/*
 * Three application modes, one per option row in the selection dialog.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

public enum AnimatorMode {
    ALL, BEGIN, END
}
