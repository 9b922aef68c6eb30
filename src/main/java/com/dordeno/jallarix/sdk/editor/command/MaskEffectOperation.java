package com.dordeno.jallarix.sdk.editor.command;

/**
 * Holds the parameters the effect editor's FrameParams call hands over.
 */
public final class MaskEffectOperation {

    private MaskEffectOperation() {
    }

    /**
     * One state of the effect's mask parameters, by name.
     */
    public static class FrameParams {
        public final java.util.Map<String, Float> values = new java.util.HashMap<>();
    }
}
