/*
 * An empty marker type that bounds the host type a BaseStageBoard keeps; it declares no methods.
 */
package com.dordeno.vivacut.editor.stage.base;

public interface StageBoardCallback {
}
