/*
 * Posted by reset with a 500 ms delay to return the header to state 0 after collapsing.
 */
package com.dordeno.vivacut.ui.rcvwraper.refresh;

/**
 * 将 DefaultRefreshHeader 状态设为 Idle
 */
class HeaderIdleTask implements Runnable {

    private final DefaultRefreshHeader header;

    public HeaderIdleTask(DefaultRefreshHeader header) {
        this.header = header;
    }

    @Override
    public void run() {
        header.setIdleState();
    }

}
