package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that freezes a frame of an effect group (OperateTipHelper labels it for undo and redo).
 */
public interface FreezeGroupEffect {

    int getMode();

    int getGroupId();

    boolean isCopy();
}
