package com.dordeno.jallarix.sdk.utils.project;

/**
 * A template file a project uses, with its template id.
 */
public class TemplatePrjItem extends PrjItem {
    public final long lTemplateID;

    public TemplatePrjItem(String itemPath, long templateId) {
        super(itemPath);
        this.lTemplateID = templateId;
    }
}
