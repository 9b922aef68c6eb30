/*
 * Adapts CustomSeekbarPop's seek-over callback to SeekbarPluginView.onSeekChanged. It carries the
 * unit text, offset and attribute that were fixed when updateSupportKey built the slider. The
 * callback's value and maxValue arrive as lastValue and curValue.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekbarValueListener implements CustomSeekbarPop.SeekOverListener {

    private final SeekbarPluginView seekbarView;
    private final String unitText;
    private final int offset;
    private final XPAttribute attribute;

    public SeekbarValueListener(final SeekbarPluginView seekbarPluginView, final String unitText, final int offset, final XPAttribute boardValue) {
        this.seekbarView = seekbarPluginView;
        this.unitText = unitText;
        this.offset = offset;
        this.attribute = boardValue;
    }

    @Override
    public void onSeekOver(float value, float maxValue, boolean fromUser) {
        seekbarView.onSeekChanged(unitText,offset,attribute,value,maxValue,fromUser);
    }
}
