package com.dordeno.vivacut.editor;

import android.os.MessageQueue;

/**
 * 主线程空闲时执行的编辑页任务
 */
class EditorIdleHandler implements MessageQueue.IdleHandler {

    /**
     * Shared instance, so one handler object can be reused across registrations.
     */
    public static final EditorIdleHandler INSTANCE = new EditorIdleHandler();

    public EditorIdleHandler() {
    }

    @Override
    public boolean queueIdle() {
        // Its result follows the IdleHandler contract: true keeps this handler queued, false
        // removes it.
        return VideoEditActivity.registerGlideLoaders();
    }
}
