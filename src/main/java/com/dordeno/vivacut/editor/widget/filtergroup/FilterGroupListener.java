package com.dordeno.vivacut.editor.widget.filtergroup;

import com.dordeno.vivacut.editor.widget.filtergroup.ui.ChildClickEvent;
import com.dordeno.vivacut.editor.widget.filtergroup.ui.ParentClickEvent;

/**
 * Clicks in the filter panel's expandable list: a filter, a group opened or closed, a group row
 * selected.
 */
public interface FilterGroupListener {

    void onChildClick(ChildClickEvent event);

    void onParentExpand(ParentClickEvent event);

    void onParentSelected(ParentClickEvent event);
}
