package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that adds a sub-group of effects (OperateTipHelper labels it for undo and redo).
 */
public interface AddSubGroupEffect {
}
