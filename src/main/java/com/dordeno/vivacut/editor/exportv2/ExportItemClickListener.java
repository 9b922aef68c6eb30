/*
 * Callback through which a list row reports which export option the user picked.
 */
package com.dordeno.vivacut.editor.exportv2;

public interface ExportItemClickListener {
    void onItemClick(ExportOption item);
}
