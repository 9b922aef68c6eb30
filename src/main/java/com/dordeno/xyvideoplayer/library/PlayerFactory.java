/*
 * Builds a VideoPlayer by type: 1 gives the MediaPlayer-based implementation and 2 gives an
 * ExoVideoPlayer built with the given buffer lengths. The shorter overload fills in the minimum
 * and maximum buffer lengths.
 */
package com.dordeno.xyvideoplayer.library;

import android.content.Context;

public class PlayerFactory
{
    /**
     * 创建播放器
     *
     * @param playerType                   播放器类型
     * @param minBufferMs                  缓冲区间最小长度
     * @param maxBufferMs                  缓冲区间最大长度
     * @param bufferForPlaybackMs          缓冲区间起播长度
     * @param bufferForPlaybackAfterRebufferMs 缓冲区间重新起播长度
     */
    public static VideoPlayer createPlayer(int playerType, Context context,
                                           int minBufferMs, int maxBufferMs,
                                           int bufferForPlaybackMs,
                                           int bufferForPlaybackAfterRebufferMs)
    {
        VideoPlayer videoPlayer;
        switch (playerType)
        {
            // Type 1 ignores the context and all buffer arguments.
            case 1:
                videoPlayer = new MediaPlayerImpl();
                break;
            case 2:
                videoPlayer = new ExoVideoPlayer(context, minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
                break;
            // Any other type throws RuntimeException, so callers must pass 1 or 2.
            default:
                throw new RuntimeException("Invalid Type!");
        }
        return videoPlayer;
    }

    public static VideoPlayer createPlayer(int playerType, Context context,
                                           int bufferForPlaybackMs,
                                           int bufferForPlaybackAfterRebufferMs)
    {
        // Fixes the minimum buffer at 15000 ms and the maximum at 50000 ms; for example,
        // createPlayer(2, ctx, 2500, 5000) builds ExoVideoPlayer(ctx, 15000, 50000, 2500, 5000).
        return createPlayer(playerType, context, 15 * 1000, 50 * 1000, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
    }
}
