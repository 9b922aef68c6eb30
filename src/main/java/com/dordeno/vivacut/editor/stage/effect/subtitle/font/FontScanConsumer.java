/*
 * Success callback for the background font scan: when the single value arrives on the io
 * scheduler, it rescans the directory held here through LocalFontLoader.scanFonts.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import io.reactivex.functions.Consumer;

import java.io.File;

class FontScanConsumer implements Consumer<Boolean> {
    private final File fontDir;
    
    public FontScanConsumer(File fontDir) {
        this.fontDir = fontDir;
    }
    
    @Override
    public void accept(Boolean update) throws Exception {
        LocalFontLoader.scanFonts(fontDir, update);
    }
}
