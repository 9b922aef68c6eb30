/*
 * Forwards each adjust list tap, with its position and item, to AdjustStage2.selectItem, which
 * does all the selection work.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustAdapter;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItem;

class AdjustItemClickListener implements AdjustAdapter.ItemClickListener {

    private final AdjustStage2 adjustStage;

    public AdjustItemClickListener(AdjustStage2 adjustStage) {
        this.adjustStage = adjustStage;
    }

    @Override
    public void onItemClick(int position, AdjustItem item) {
        adjustStage.selectItem(position, item);
    }
}
