/*
 * Extends the group and template codes of PromotionParams with a sticker type, which is set once
 * at construction and only read afterwards.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class PromotionStickerParams extends PromotionParams {
    private String stickerType;

    public final String getStickerType() {
        return this.stickerType;
    }

    public PromotionStickerParams(String groupCode, String templateCode, String stickerType) {
        super(groupCode, templateCode);
        this.stickerType = stickerType;
    }
}
