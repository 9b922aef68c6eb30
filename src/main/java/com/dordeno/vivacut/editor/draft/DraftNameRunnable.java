/*
 * Runnable that, when run, passes the project name captured at construction to the fragment's
 * reloadProject.
 */
package com.dordeno.vivacut.editor.draft;

class DraftNameRunnable implements Runnable {
    private final DraftFragment fragment;
    private final String projectName;

    public DraftNameRunnable(DraftFragment fragment, String projectName) {
        this.fragment = fragment;
        this.projectName = projectName;
    }

    @Override
    public void run() {
        fragment.reloadProject(projectName);
    }
}
