package com.dordeno.xyvideoplayer.library.player;

import android.content.Context;

import com.dordeno.xyvideoplayer.library.controller.PlayerController;

/**
 * The name some screens use for the app's one preview player; it is {@link PlayerController}.
 */
public final class VideoPlayer {
    private VideoPlayer() {
    }

    public static PlayerController getInstance(Context context) {
        return PlayerController.getInstance(context);
    }
}
