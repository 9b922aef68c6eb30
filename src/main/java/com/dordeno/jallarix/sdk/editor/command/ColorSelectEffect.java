package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that picks or resets a colour (OperateTipHelper labels it for undo and redo).
 */
public interface ColorSelectEffect {

    boolean isReset();
}
