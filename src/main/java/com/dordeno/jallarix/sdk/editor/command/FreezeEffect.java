package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that freezes a frame of a clip into an effect (OperateTipHelper labels it for undo and redo).
 */
public interface FreezeEffect {

    int getMode();

    int getGroupId();
}
