/*
 * Base holder for promotion parameters, built in one of two shapes: group and template codes, or
 * sticker, collage and text indexes. Whichever constructor runs, the other shape's fields stay
 * null.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public class PromotionParams {
    private String collageIndex;
    private String groupCode;
    private String stickerIndex;
    private String templateCode;
    private String textIndex;

    public final String getGroupCode() {
        return this.groupCode;
    }

    public final String getTemplateCode() {
        return this.templateCode;
    }

    public PromotionParams(String groupCode, String templateCode) {
        this.groupCode = groupCode;
        this.templateCode = templateCode;
    }

    /**
     * The three index fields have no getters in this class, so code outside it cannot read them
     * back.
     */
    public PromotionParams(String stickerIndex, String collageIndex, String textIndex) {
        this.stickerIndex = stickerIndex;
        this.collageIndex = collageIndex;
        this.textIndex = textIndex;
    }
}
