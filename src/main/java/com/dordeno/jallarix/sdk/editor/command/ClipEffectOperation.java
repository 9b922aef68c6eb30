package com.dordeno.jallarix.sdk.editor.command;

/**
 * Holds the parameters the effect editor's ClipParams call hands over.
 */
public final class ClipEffectOperation {

    private ClipEffectOperation() {
    }

    /**
     * One state of the effect's clip parameters, by name.
     */
    public static class ClipParams {
        public final java.util.Map<String, Float> values = new java.util.HashMap<>();
    }
}
