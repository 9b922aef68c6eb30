/*
 * Rx consumer that passes each debounced, rotated position to ChromaView.applyColor, together with
 * the listener captured when the subscription was made. Unchecked exceptions are rethrown as they
 * are and checked ones are wrapped.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

class ChromaViewUpdater implements io.reactivex.functions.Consumer {

    private final ChromaView chromaView;
    /**
     * Fixed per subscription; changing the listener requires a new updater, which
     * setOnTouchListener creates.
     */
    private final ChromaView.ChromaViewListener chromaViewListener;


    public ChromaViewUpdater(ChromaView chromaView, ChromaView.ChromaViewListener chromaViewListener) {
        this.chromaView = chromaView;
        this.chromaViewListener = chromaViewListener;
    }

    @Override
    public void accept(Object rotated) {
        try {
            // The cast expects the double[] positions that the view's subject emits.
            chromaView.applyColor(chromaViewListener, (double[]) rotated);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
