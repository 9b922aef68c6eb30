/*
 * Runnable queued by PlayerSeekThread; each run seeks to whatever position is pending at that
 * moment.
 */
package com.dordeno.vivacut.editor.player.seek;

class SeekTask implements Runnable {
    private final PlayerSeekThread seekThread;

    public SeekTask(PlayerSeekThread thread) {
        this.seekThread = thread;
    }

    @Override
    public void run() {
        seekThread.refresh();
    }
}
