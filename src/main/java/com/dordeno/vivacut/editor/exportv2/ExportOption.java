/*
 * Row data for the export list: a string resource for the title, an availability flag and a
 * quality code that goes back unchanged to the selection callback. Only the constructor sets the
 * fields.
 */
package com.dordeno.vivacut.editor.exportv2;

public final class ExportOption {
    private int titleRes;
    private boolean available;
    private int qualityCode;

    public final int getTitleRes() {
        return titleRes;
    }

    public final boolean isAvailable() {
        return available;
    }

    public final int getQualityCode() {
        return qualityCode;
    }

    public ExportOption(int titleRes, boolean available, int qualityCode) {
        this.titleRes = titleRes;
        this.available = available;
        this.qualityCode = qualityCode;
    }

}
