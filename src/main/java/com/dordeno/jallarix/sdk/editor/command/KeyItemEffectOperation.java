package com.dordeno.jallarix.sdk.editor.command;

/**
 * Holds the parameters the effect editor's ItemParams call hands over.
 */
public final class KeyItemEffectOperation {

    private KeyItemEffectOperation() {
    }

    /**
     * One state of the effect's keyitem parameters, by name.
     */
    public static class ItemParams {
        public final java.util.Map<String, Float> values = new java.util.HashMap<>();
    }
}
