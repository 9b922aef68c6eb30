/*
 * Click listener installed by ExpandableParentHolder on each bind; every tap is forwarded to that
 * holder's onParentClick.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.view.View;

class ParentClickListener implements View.OnClickListener {
    private final ExpandableParentHolder holder;

    public ParentClickListener(ExpandableParentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.onParentClick(view);
    }
}
