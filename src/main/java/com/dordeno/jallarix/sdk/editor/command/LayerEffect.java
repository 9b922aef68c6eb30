package com.dordeno.jallarix.sdk.editor.command;

/**
 * An effect's layer or curve change (type 8): whether its curve is on.
 */
public interface LayerEffect {
    boolean isCurveEnabled();
}
