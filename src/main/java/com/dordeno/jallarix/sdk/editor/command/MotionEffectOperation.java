package com.dordeno.jallarix.sdk.editor.command;

/**
 * Holds the parameters the effect editor's MotionParams call hands over.
 */
public final class MotionEffectOperation {

    private MotionEffectOperation() {
    }

    /**
     * One state of the effect's motion parameters, by name.
     */
    public static class MotionParams {
        public final java.util.Map<String, Float> values = new java.util.HashMap<>();
    }
}
