/*
 * RxJava mapping step that combines the plugin list captured at construction with the
 * LinkedHashMap emitted upstream. It returns whatever the presenter's buildPluginInfos produces
 * from the two.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import java.util.LinkedHashMap;
import java.util.List;

class PluginListMapper implements io.reactivex.functions.Function {
    private final AttributePresenter presenter;
    private final List pluginList;

    public PluginListMapper(AttributePresenter presenter, List pluginList) {
        this.presenter = presenter;
        this.pluginList = pluginList;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return presenter.buildPluginInfos(pluginList, (LinkedHashMap) obj);
    }
}
