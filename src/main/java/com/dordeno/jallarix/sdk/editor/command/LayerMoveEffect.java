package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that moves an effect layer or changes its length (OperateTipHelper labels it for undo and redo).
 */
public interface LayerMoveEffect {

    boolean isLayerMove();

    int getGroupId();
}
