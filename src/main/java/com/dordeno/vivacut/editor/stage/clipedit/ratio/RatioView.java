/*
 * Calls the presenter makes on its stage: replace the item list, or mark an index as selected.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

import java.util.List;

public interface RatioView extends StageServices {
    void setItems(List<StageItemConfig> itemList);

    void scrollToIndex(int index);
}
