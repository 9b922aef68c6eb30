/*
 * UI contract for the adjust panel: item values and selection, a changed-effect query, and panel
 * refresh.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

public interface AdjustView extends StageBoardCallback {

    void setItemValue(int valueId, int value);

    void setItemSelected(int selName, boolean isChanged);

    boolean isEffectChanged();

    void refreshPanel();
}
