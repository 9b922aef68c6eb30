/*
 * Lazy initializer that creates the volume slider listener bound to a given ToolStage, which the
 * listener reaches through this factory's field.
 */
package com.dordeno.vivacut.editor.stage.effect.toolbar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VolumeListenerFactory extends Lambda implements Function0 {
    final ToolStage toolStage;

    VolumeListenerFactory(final ToolStage toolStage) {
        super(0);
        this.toolStage = toolStage;
    }

    @Override
    public Object invoke() {
        return this.createVolumeListener();
    }

    public final VolumeListener createVolumeListener() {
        return new VolumeListener(this);
    }
}
