package com.dordeno.vivacut.editor.widget.exit;

/**
 * The choices of the editor's exit panel.
 */
public interface ExitPopListener {

    void onSaveDraftClick();

    void onQuitEditClick();
}
