/*
 * Receives the list emitted by a package-group fetch and passes it, with the group type captured
 * at construction, to TemplateGroupCallback.fetchPackageDetail(). Any value that is not a List
 * fails the cast.
 */
package com.dordeno.vivacut.editor.upgrade;

import io.reactivex.functions.Consumer;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;

import java.util.List;

class TemplateConsumer implements Consumer {
    private final TemplateGroupType template;

    public TemplateConsumer(TemplateGroupType template) {
        this.template = template;
    }

    @Override
    public void accept(Object object) throws Exception {
        TemplateGroupCallback.fetchPackageDetail(template, (List) object);
    }
}
