/*
 * Click listener for MultiSelectSwitchView. It holds the label, container and icon views that init
 * found once, and passes them with the clicked view to toggleSelection on each click.
 */
package com.dordeno.vivacut.gallery.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MultiSelectClickListener implements View.OnClickListener {
    private final MultiSelectSwitchView switchView;
    private final TextView label;
    private final View container;
    private final ImageView icon;
    
    public MultiSelectClickListener(MultiSelectSwitchView switchView, TextView label,
                                   View container, ImageView icon) {
        this.switchView = switchView;
        this.label = label;
        this.container = container;
        this.icon = icon;
    }
    
    @Override
    public void onClick(View v) {
        switchView.toggleSelection(label, container, icon, v);
    }
}
