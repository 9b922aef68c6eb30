/*
 * Single-method listener that is handed a TemplateGroupType through onResult.
 */
package com.dordeno.mobile.platform.template.api;

public interface TemplateCallback {
    void onResult(TemplateGroupType type);
}
