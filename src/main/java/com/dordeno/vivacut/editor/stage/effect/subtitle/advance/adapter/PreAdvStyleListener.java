/*
 * Callbacks from PreAdvStyleSubtitleAdapter: the empty first row clears the choice, and a style
 * row passes its info.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;

public interface PreAdvStyleListener {
    void onClearSelection();

    void onStyleSelected(PreAdvSubtitleInfos.PreAdvSubtitleInfo info);
}
