/*
 * Receives the mapped plugin template list on the main thread and keeps each template whose code
 * is non-empty and appears among the codes referenced by the QR code's plugins. It then hands the
 * kept list to the presenter's download step. The caller supplies the filtered list, and matches
 * are appended to it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import io.reactivex.functions.Consumer;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.jallarix.sdk.editor.qrcode.PluginsQRcodeModel;

import java.util.ArrayList;
import java.util.List;

final class TemplateFilter<T>
    implements Consumer {
    final ArrayList templateCodes;

    final ArrayList filtered;

    final PluginsQRcodePresenter presenter;

    final List plugins;

    final PluginsQRcodeModel model;

    final long startTime;

TemplateFilter(ArrayList templateCodes, ArrayList filtered, PluginsQRcodePresenter presenter,
    List plugins, PluginsQRcodeModel model, long startTime) {
        this.templateCodes = templateCodes;
        this.filtered = filtered;
        this.presenter = presenter;
        this.plugins = plugins;
        this.model = model;
        this.startTime = startTime;
    }

    public void accept(Object value) {
        filterTemplates((List) value);
    }

    /**
     * A null list adds nothing, yet downloadTemplates is still called, and there an empty list
     * raises the failure exception. A template listed twice in the input is added twice.
     */
    public final void filterTemplates(List<? extends TemplateItem> templateList) {
        if (templateList != null) {
            for (TemplateItem entity : templateList) {
                if ((entity.getTemplateInfo().templateCode != null && entity.getTemplateInfo().templateCode.length() != 0) && templateCodes.contains(
                    entity.getTemplateInfo().templateCode)) {
                    filtered.add(entity);
                }
            }
        }
        presenter.downloadTemplates(model, filtered, startTime);
    }
}
