/*
 * Runnable holding a VideoExportFragment; running it calls updateLayoutSize on that fragment.
 */
package com.dordeno.vivacut.editor.export;

class ExportFragmentRunnable implements Runnable {

    private final VideoExportFragment fragment;

    public ExportFragmentRunnable(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateLayoutSize();
    }
}
