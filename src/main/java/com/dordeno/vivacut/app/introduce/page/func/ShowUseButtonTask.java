/*
 * A Runnable the activity posts with a delay; when it runs, it makes the use button visible.
 */
package com.dordeno.vivacut.app.introduce.page.func;

class ShowUseButtonTask implements Runnable {

    private final IntroFuncActivity activity;

    public ShowUseButtonTask(IntroFuncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showUseButton();
    }
}
