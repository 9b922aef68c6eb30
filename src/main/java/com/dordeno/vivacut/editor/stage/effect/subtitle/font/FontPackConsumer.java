/*
 * RxJava success callback bound to one FontPanel; it casts each emitted package font list and
 * passes it to applyFontList.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import java.util.List;

import io.reactivex.functions.Consumer;

class FontPackConsumer implements Consumer {

    private final FontPanel fontPanel;

    public FontPackConsumer(FontPanel fontPanel) {
        this.fontPanel = fontPanel;
    }

    @Override
    public void accept(Object data) throws Exception {
        fontPanel.applyFontList((List) data);
    }
}
