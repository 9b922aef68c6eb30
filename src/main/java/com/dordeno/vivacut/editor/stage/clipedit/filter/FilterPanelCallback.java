/*
 * Callbacks that a filter presenter uses to push list selection, hover state and seekbar value
 * back to FilterPanel.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

public interface FilterPanelCallback extends ViewHost {
    void onFilterItemChanged(int position, String templateId);

    void updateHoverState(String itemPath);

    void onFilterChanged(String templateId, boolean isGroup);

    void setSeekBarValue(int progress);
}
