package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that changes the level of an effect layer (OperateTipHelper labels it for undo and redo).
 */
public interface LevelEffect {
}
