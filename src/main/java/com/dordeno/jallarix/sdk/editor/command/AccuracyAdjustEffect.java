package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that adjusts the accuracy of an effect (OperateTipHelper labels it for undo and redo).
 */
public interface AccuracyAdjustEffect {
}
