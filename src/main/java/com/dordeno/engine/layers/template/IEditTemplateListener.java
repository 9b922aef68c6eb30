package com.dordeno.engine.layers.template;

/**
 * Maps template IDs to paths and back; IDs are boxed Long.
 */
public interface IEditTemplateListener {
    String getTemplateExternalFile(long j, int i, int i2);

    Long getTemplateID(String str);

    String getTemplatePath(Long l);
}
