/*
 * Declares lookups between template IDs and paths, plus an external-file lookup by ID, scene and
 * index.
 */
package com.dordeno.engine.layers.template;

public interface IEditTemplateListener {
    String getTemplateExternalFile(long templateId, int scene, int index);

    Long getTemplateID(String templatePath);

    String getTemplatePath(Long templateId);
}
