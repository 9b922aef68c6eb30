package com.dordeno.vivacut.iap.home.animator;

/**
 * 延迟重置任务
 */
class DelayedResetTask implements Runnable {
    private final ScrollAnimationController controller;

    public DelayedResetTask(ScrollAnimationController controller) {
        this.controller = controller;
    }

    /**
     * Brings the title and bottom bar back into view whenever it runs, even if scrolling restarted
     * after it was posted.
     */
    @Override
    public void run() {
        controller.resetAnimators();
    }
}
