/*
 * Adapter click listener that passes a tapped item and its position to
 * AttributeStageView.onAttributeClicked, casting the item to XPAttribute, and does nothing when
 * the add entry is tapped.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.plugin.adapter.ItemActionListener;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;

class AttributeItemListener implements ItemActionListener {

    private final AttributeStageView attributeStage;

    public AttributeItemListener(AttributeStageView attributeStage) {
        this.attributeStage = attributeStage;
    }

    @Override
    public void onItemClicked(int position, Object item) {
        attributeStage.onAttributeClicked(position, (XPAttribute) item);
    }

    @Override
    public void onAddClicked() {

    }

}
