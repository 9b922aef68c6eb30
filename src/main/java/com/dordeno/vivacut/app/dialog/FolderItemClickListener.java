/*
 * Forwards a click on a folder row to the FolderAdapter, together with the row position captured
 * when the row was bound, so the dialog can react to the chosen entry.
 */
package com.dordeno.vivacut.app.dialog;

import android.view.View;

class FolderItemClickListener implements View.OnClickListener {

    private final ViaFolderChooserDialog.FolderAdapter adapter;

    private final int position;

    public FolderItemClickListener(ViaFolderChooserDialog.FolderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClicked(position, view);
    }

}
