package com.dordeno.jallarix.sdk.editor.command;

/**
 * An effect moved within its group (type 30): the index it moved to.
 */
public interface ShiftOperation {
    int getTargetIndex();
}
