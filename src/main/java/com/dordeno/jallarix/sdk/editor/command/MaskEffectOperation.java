package com.dordeno.jallarix.sdk.editor.command;

/**
 * Holds the parameters the effect editor's FrameParams call hands over.
 */
public final class MaskEffectOperation {

    private MaskEffectOperation() {
    }

    /**
     * The phase of a drag that sets the range: while moving, and when the drag stops.
     */
    public enum FrameParams {
        move, moveStop
    }
}
