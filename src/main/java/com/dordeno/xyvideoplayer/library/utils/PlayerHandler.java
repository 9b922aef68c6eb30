package com.dordeno.xyvideoplayer.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler that passes each message to the player's callback, on the looper it was built with.
 */
public class PlayerHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private HandlerCallback callback;

    public PlayerHandler(Looper looper) {
        super(looper);
    }

    public void setMessageCallback(HandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
