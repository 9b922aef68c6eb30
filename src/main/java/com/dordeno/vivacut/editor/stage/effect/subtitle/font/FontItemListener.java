/*
 * Host callbacks through which font cells query selection state and report item and font clicks.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

public interface FontItemListener {

    int getSelectedPosition();

    void onFontClick(String fontId, int position, SubtitleFontAdapter.FontItemType itemType);

    void onItemClick(int position);

    boolean isSelected(String fontId, int position);
}
