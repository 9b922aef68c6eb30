/*
 * Click listener that ExpandableChildHolder installs on its item view; each tap is forwarded to
 * that holder's onItemClick.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.view.View;

class ChildClickListener implements View.OnClickListener {
    private final ExpandableChildHolder holder;

    public ChildClickListener(ExpandableChildHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.onItemClick(view);
    }
}
