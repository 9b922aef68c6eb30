/*
 * Plain mutable record of one overlay template: file path, template id, and VIP and share-unlock
 * flags.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

public class OverlayInfo {
    public String path;
    public long templateId;
    public boolean isVip;
    public boolean isShareUnlock;

    public OverlayInfo(String path, long templateId) {
        this.path = path;
        this.templateId = templateId;
    }
}
