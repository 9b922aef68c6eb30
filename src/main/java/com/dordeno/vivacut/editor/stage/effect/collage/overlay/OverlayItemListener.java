/*
 * Host callbacks an OverlayItem uses for taps, strength and selection state.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

public interface OverlayItemListener {
    void onItemClick(OverlayInfo info, int position);

    boolean canApply(OverlayInfo info);

    boolean isSpecialLocked();

    int getDegree();
}
