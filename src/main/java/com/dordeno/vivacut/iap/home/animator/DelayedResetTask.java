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
     * Brings the title and bottom bar back into view. The controller removes it when scrolling
     * restarts before it runs.
     */
    @Override
    public void run() {
        controller.resetAnimators();
    }
}
