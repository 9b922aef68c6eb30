package com.dordeno.jallarix.sdk.editor.command;

/**
 * An effect transform change (type 13): whether the effect's position, size or angle changed.
 */
public interface ClipTransformOperation {
    boolean isTransformed();
}
