/*
 * Callbacks from the FPS seek bar: one when the step index changes, one when a drag starts.
 */
package com.dordeno.vivacut.editor.exportv2;

public interface FpsSeekBarListener {
    void onProgressChanged(int progress);

    void onDragStarted();
}
