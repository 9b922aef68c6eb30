/*
 * Supplies template metadata for a file path. A null result makes TemplateManager skip that path.
 */
package com.dordeno.mobile.component.template;

public interface TemplateLoader {
    TemplateInfo getTemplateInfo(String filePath);
}
