/*
 * Deferred final step that hands a plugin list to the presenter's effect manager. The presenter
 * runs it only after the user picks an alignment mode. The current edit index, effect model and
 * storyboard plugins are therefore read when the task runs, not when it is built.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import java.util.List;

final class PluginApplyTask
    implements Runnable {
    final List plugins;

    final PluginsQRcodePresenter presenter;

    final long manageId;

    final long startTime;

    @Override
    public final void run() {
        applyPlugins();
    }

    public final void applyPlugins() {
        presenter.effectManager.setPluginList(presenter.getCurEditEffectIndex(), presenter.getCurrentEffectModel(
        ), plugins, presenter.getStoryboardPlugins(), manageId, startTime);
    }

    PluginApplyTask(List plugins, PluginsQRcodePresenter presenter, long manageId, long startTime) {
        this.plugins = plugins;
        this.presenter = presenter;
        this.manageId = manageId;
        this.startTime = startTime;
    }
}
