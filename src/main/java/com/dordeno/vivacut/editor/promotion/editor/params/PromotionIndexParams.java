/*
 * Carries sticker, collage and text indexes through the three-string PromotionParams constructor,
 * so the group and template codes stay null.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class PromotionIndexParams extends PromotionParams {
    public PromotionIndexParams(String stickerIndex, String collageIndex, String textIndex) {
        super(stickerIndex, collageIndex, textIndex);
    }
}
