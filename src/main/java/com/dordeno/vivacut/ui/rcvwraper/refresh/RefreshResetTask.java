/*
 * Posted 200 ms after onRefreshComplete; it calls finishReset, which collapses the header through
 * reset.
 */
package com.dordeno.vivacut.ui.rcvwraper.refresh;

/**
 * Task：Handler 中处理该Task，重置状态
 */
class RefreshResetTask implements Runnable {

    private final DefaultRefreshHeader header;

    public RefreshResetTask(DefaultRefreshHeader header) {
        this.header = header;
    }

    @Override
    public void run() {
        header.finishReset();
    }

}
