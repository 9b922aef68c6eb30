/*
 * Reports an install's result, as posted by TemplateManager: success, or a nonzero failure code.
 */
package com.dordeno.mobile.component.template;

public interface InstallCallback {
    void onSuccess();

    void onFailed(int code);
}
