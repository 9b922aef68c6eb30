/*
 * Carries a group code and a template code through the shared PromotionParams constructor.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class PromotionSimpleParams extends PromotionParams {
    public PromotionSimpleParams(String groupCode, String templateCode) {
        super(groupCode, templateCode);
    }
}
