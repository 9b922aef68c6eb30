/*
 * Callbacks from a transform widget: drag deltas, rectangle changes given as center and size, mode
 * switches and reset.
 */
package com.dordeno.vivacut.editor.widget.transform;

public interface TransformListener {

    void onMove(float deltaX, float deltaY);

    void onRectChanged(float cx, float cy, float width, float height, boolean isManual);

    void onModeChanged(int mode);

    void onReset();
}
