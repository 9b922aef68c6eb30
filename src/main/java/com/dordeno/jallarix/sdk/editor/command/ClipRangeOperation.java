package com.dordeno.jallarix.sdk.editor.command;

/**
 * An effect range change (type 18): whether the range moved, whether it is applied yet, and whether the
 * player can take it as an update.
 */
public interface ClipRangeOperation {
    boolean isRangeChanged();

    boolean isRangeApplied();

    boolean isApplicable();
}
