package com.dordeno.jallarix.sdk.editor.command;

/**
 * An effect operation that holds engine objects until the player has taken its change (type 1).
 */
public interface ReleasableOperation {
    void release();
}
