/*
 * Text and index of one slide subtitle; clone is a field copy, and the immutable String can be
 * shared.
 */
package com.dordeno.engine.layers.slide;

import com.dordeno.engine.layers.model.QObj;

public class SlideSubtitleInfo implements QObj<SlideSubtitleInfo> {
    private static final long serialVersionUID = -8097016868823424674L;

    public String strText = null;

    public int subtitleIndex;

    @Override
    public SlideSubtitleInfo clone() {
        try {
            return (SlideSubtitleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
