/*
 * RxJava success callback bound to one FontPanel; it casts the emitted tab list and passes it to
 * onFontListLoaded, which builds the tabs.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import java.util.List;

import io.reactivex.functions.Consumer;

class FontListConsumer implements Consumer {

    private final FontPanel fontPanel;

    public FontListConsumer(FontPanel fontPanel) {
        this.fontPanel = fontPanel;
    }

    @Override
    public void accept(Object data) throws Exception {
        fontPanel.onFontListLoaded((List) data);
    }
}
