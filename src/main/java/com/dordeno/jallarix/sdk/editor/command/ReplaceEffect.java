package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that replaces the source of an effect (OperateTipHelper labels it for undo and redo).
 */
public interface ReplaceEffect {
}
