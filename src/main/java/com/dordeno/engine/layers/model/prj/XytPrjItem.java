/*
 * Project item that adds a long template value to the file path; clone() copies that value onto
 * PrjItem's shallow copy.
 */
package com.dordeno.engine.layers.model.prj;

public final class XytPrjItem extends PrjItem {
    private long template;

    public XytPrjItem(long template, String filePath) {
        super(filePath);
        this.template = template;
    }

    public long getTemplate() {
        return template;
    }

    @Override
    public XytPrjItem clone() {
        XytPrjItem clone = (XytPrjItem) super.clone();
        clone.template = template;
        return clone;
    }
}
