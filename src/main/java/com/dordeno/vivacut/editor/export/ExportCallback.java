/*
 * Callback interface with a start and a stop notification, neither taking arguments.
 */
package com.dordeno.vivacut.editor.export;

public interface ExportCallback {

    void onStart();

    void onStop();

}
