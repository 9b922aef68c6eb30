package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that adds or removes a music beat point (OperateTipHelper labels it for undo and redo).
 */
public interface KeyPointEffect {

    boolean isAdd();
}
