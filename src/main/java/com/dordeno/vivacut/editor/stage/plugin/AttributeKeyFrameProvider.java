/*
 * Hands the ease-curve group the presenter's current attribute keyframes, read fresh on every
 * getKeyFrameModels call.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.c.KeyFrameGroup;

import java.util.List;

class AttributeKeyFrameProvider implements KeyFrameGroup.KeyFrameModelsProvider {
    private final AttributeEasePresenter presenter;

    public AttributeKeyFrameProvider(AttributeEasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List getKeyFrameModels() {
        return presenter.getCurrentKeyFrames();
    }
}
