/*
 * Callback the adapter uses to report a click and to ask whether a position is selected.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

public interface RatioSelectListener {
    void onItemSelected(StageItemConfig item, int position) throws CloneNotSupportedException;

    boolean isItemSelected(int position);
}
