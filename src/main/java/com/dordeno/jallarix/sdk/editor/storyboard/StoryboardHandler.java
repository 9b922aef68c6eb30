/*
 * Relays chosen message codes to a target handler on that handler's looper. One code is re-sent
 * carrying the storyboard, and the others are copied as they are.
 */
package com.dordeno.jallarix.sdk.editor.storyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Forwards storyboard engine messages to the given handler.
 */
public class StoryboardHandler extends Handler {

    private final Handler mHandler;
    private final QStoryboard mStoryBoard;

    public StoryboardHandler(QStoryboard board, Handler handler) {
        // Uses the target's looper, so handleMessage runs on the target's thread; handler must be
        // non-null here.
        super(handler.getLooper());
        mHandler = handler;
        this.mStoryBoard = board;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 268443649) {
            // the completion message carries the storyboard itself
            if (mHandler != null) {
                // Args are set to 0, and the incoming obj and data are dropped.
                Message message = mHandler.obtainMessage(268443649, 0, 0, mStoryBoard);
                mHandler.sendMessage(message);
            }
        } else if (msg.what == 268443650
                || msg.what == 268443651
                || msg.what == 268443652) {
            if (mHandler != null) {
                // The other three codes keep their what, args, obj and data bundle; any code not
                // listed is dropped.
                Message message = mHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    message.setData(bundle);
                }
                mHandler.sendMessage(message);
            }
        }
    }

}
