/*
 * Stateless click listener, shared as one INSTANCE, that passes each click to
 * VideoExportFragment.ignoreClick.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportButtonClickListener implements View.OnClickListener {

    public static final ExportButtonClickListener INSTANCE = new ExportButtonClickListener();

    @Override
    public void onClick(View v) {
        VideoExportFragment.ignoreClick(v);
    }
}
