/*
 * Bridges the engine's template adapter interface to TemplateHelper, translating between template
 * ids, file paths and external files.
 */
package com.dordeno.engine.layers.impl;

import com.dordeno.engine.layers.template.TemplateHelper;

import jallarix.engine.base.IQTemplateAdapter;

public class QEQTemplateAdapter implements IQTemplateAdapter {
    private static final String TAG = "QEQTemplateAdapter";

    @Override
    public String getTemplateFile(long templateId) {
        // An id of 0 returns null without consulting TemplateHelper; every other id is looked up.
        return templateId == 0 ? null : TemplateHelper.getTemplatePath(templateId);
    }

    @Override
    public long getTemplateID(String path) {
        return TemplateHelper.getTemplateID(path);
    }

    @Override
    public String getTemplateExternalFile(long templateId, int scene, int index) {
        return TemplateHelper.getTemplateExternalFile(templateId, scene, index);
    }
}
