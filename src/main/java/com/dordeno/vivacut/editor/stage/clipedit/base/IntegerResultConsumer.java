/*
 * Result handler for the debounced transform stream: unboxes each emitted type and applies it
 * through the stage's applyTransformPosition.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

class IntegerResultConsumer implements io.reactivex.functions.Consumer {
    private final ClipEditBaseStage stage;

    public IntegerResultConsumer(ClipEditBaseStage stage) {
        this.stage = stage;
    }

    @Override
    public void accept(Object result) {
        stage.applyTransformPosition((Integer) result);
    }
}
