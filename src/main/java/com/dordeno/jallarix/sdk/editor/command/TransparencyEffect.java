package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that changes the transparency of an effect (OperateTipHelper labels it for undo and redo).
 */
public interface TransparencyEffect {

    int getTransparency();

    int getGroupId();
}
