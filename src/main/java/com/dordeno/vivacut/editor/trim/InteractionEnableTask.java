/*
 * Runnable posted after a delay at screen creation that lifts the activity's input block by
 * calling enableInput.
 */
package com.dordeno.vivacut.editor.trim;

class InteractionEnableTask implements Runnable {

    private final VideoTrimActivity activity;

    public InteractionEnableTask(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enableInput();
    }
}
