/*
 * Callback contract for the color editor: reports a color change at an index with an auto-extract
 * flag, edit-state visibility, selection changes and picked colors.
 */
package com.dordeno.vivacut.ui.color;

public interface ColorEditorResultListener {
    final class NoOpListenerHolder {
        static final NoOpListenerHolder INSTANCE = new NoOpListenerHolder();

        private NoOpListenerHolder() {
        }
    }

    NoOpListenerHolder EMPTY = NoOpListenerHolder.INSTANCE;

    void onColorUpdated(int newColor, int index, boolean autoExtract);

    void onEditStateChanged(boolean visible);

    void onSelectionChanged(int index, boolean extracted);

    void onColorPicked(int color, int index);
}
