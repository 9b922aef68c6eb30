/*
 * Receives two kinds of updates: a position within a duration with a mode flag, and a point at a
 * time.
 */
package com.dordeno.vivacut.editor.player;

import android.graphics.Point;

public interface PlayerPositionListener {
    void onRangeChanged(int position, int duration, boolean editorMode);

    void onPointChanged(int time, Point point);
}
