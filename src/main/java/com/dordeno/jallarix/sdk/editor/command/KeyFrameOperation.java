package com.dordeno.jallarix.sdk.editor.command;

/**
 * A key frame edit (type 3): whether the player goes to the start of the effect's range (true) or its end.
 */
public interface KeyFrameOperation {
    boolean isForward();
}
