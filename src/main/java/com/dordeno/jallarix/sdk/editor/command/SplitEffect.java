package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that splits an effect (OperateTipHelper labels it for undo and redo).
 */
public interface SplitEffect {
}
