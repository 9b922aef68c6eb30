/*
 * Wraps a single group code, which is set in the constructor and only read afterwards. Unlike the
 * other params types, it does not extend PromotionParams.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class PromotionGroupParams {
    private String groupCode;

    public final String getGroupCode() {
        return this.groupCode;
    }

    public PromotionGroupParams(String groupCode) {
        this.groupCode = groupCode;
    }
}
