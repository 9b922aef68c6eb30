package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import b.a.e.e_2;

import java.io.File;

/**
 * Adapts the scan trigger. The emitted Boolean is passed on unchanged as needUpdate.
 */
class FontScanConsumer implements e_2<Boolean> {
    private final File fontDir;
    
    public FontScanConsumer(File fontDir) {
        this.fontDir = fontDir;
    }
    
    @Override
    public void accept(Boolean update) throws Exception {
        LocalFontLoader.scanFonts(fontDir, update);
    }
}
