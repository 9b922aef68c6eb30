/*
 * One shared, stateless instance sends clicks on the panel's root view to
 * PresettingPanel.onRootClick, which does nothing with them.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onClick(View v) {
        PresettingPanel.onRootClick(v);
    }
}
