/*
 * Carries a group code and a template code through the shared PromotionParams constructor.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class PromotionCodeParams extends PromotionParams {
    public PromotionCodeParams(String groupCode, String templateCode) {
        super(groupCode, templateCode);
    }
}
