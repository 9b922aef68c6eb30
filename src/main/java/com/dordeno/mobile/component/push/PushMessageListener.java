package com.dordeno.mobile.component.push;

import android.content.Context;

/**
 * Receives the push messages the client delivers.
 */
public interface PushMessageListener {

    /**
     * @param pushType the channel the message came through ({@link PushTypes})
     * @param payload  the message's data as sent
     */
    void onMessageReceived(Context context, int pushType, String payload);
}
