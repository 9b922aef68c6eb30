/*
 * Adapts an RxJava Consumer so each emitted value is cast to a List and handed to the presenter's
 * updatePluginList, together with the reload flag fixed when the consumer was made.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import java.util.List;

class PluginDataConsumer implements io.reactivex.functions.Consumer {
    private final AttributePresenter presenter;
    private final boolean reload;

    public PluginDataConsumer(AttributePresenter presenter, boolean reload) {
        this.presenter = presenter;
        this.reload = reload;
    }

    @Override
    public void accept(Object obj) throws Exception {
        presenter.updatePluginList(reload, (List) obj);
    }
}
