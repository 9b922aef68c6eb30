/*
 * Wraps android.media.MediaPlayer behind VideoPlayer and runs prepare, start, pause and seek as
 * messages on a PlayerHandler bound to the main looper. prepare() sets the data source and queues
 * MSG_PREPARE, which attaches the surface and calls prepareAsync. Each queued command checks
 * mCurrentState and, for prepare, start and seek, re-posts itself after 50 ms until the state
 * allows it. The MediaPlayer listeners move the state forward and forward events to the
 * PlayerListener and PlayerStateListener. PositionTracker is marked at each start, pause, seek,
 * reset and completion, and getPositionOffset reads its offset. When release or reset arrives
 * during prepareAsync, teardown waits for onPrepared.
 */
package com.dordeno.xyvideoplayer.library;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.dordeno.xyvideoplayer.library.utils.PlayerHandler;
import com.dordeno.xyvideoplayer.library.utils.PlayerStateListener;
import com.dordeno.xyvideoplayer.library.utils.PositionTracker;

/**
 * 功能描述: MediaPlayer 封装
 */
class MediaPlayerImpl implements VideoPlayer
{
    private static final String TAG = "f";

    private static final int STATE_IDLE = 0x01;              //实例化中或者正在release中
    private static final int STATE_PREPARING_ASYNC = 0x02;      //setDataSource()设置后，开始prepareAsync()前
    private static final int STATE_PENDING_PREPARE_ASYNC = 0x03;//已调用prepareAsync()，等待onPrepared
    private static final int STATE_INITIALIZED = 0x04;                    //onPrepared
    private static final int STATE_STARTED = 0x05;
    private static final int STATE_PAUSED = 0x06;

    private static final int STATE_COMPLETED = 0x08;          //播放完成

    /**
     * Codes of the messages messageCallback handles; each handler case first removes any other
     * queued copy of its own code, so repeated requests collapse into one.
     */
    private static final int MSG_PREPARE = 102;
    private static final int MSG_START = 103;
    private static final int MSG_PAUSE = 104;
    private static final int MSG_SEEK = 105;
    private static final int MSG_UPDATE_POSITION = 107;

    /**
     * reset() replaces this with a new instance while prepareAsync is pending; onPrepared compares
     * its mp argument with this field to tell the current player from a discarded one.
     */
    private MediaPlayer mediaPlayer;
    private PlayerHandler handler;
    private PlayerListener callback;
    private PlayerStateListener stateListener;
    private Surface mSurface;
    /**
     * Written by the public methods, the handler and the MediaPlayer callbacks; the state helpers
     * below read it to decide whether a queued command runs now or waits.
     */
    private int mCurrentState;
    /**
     * markStart is called when playback starts or a seek completes during play; markStop is called
     * on pause, seek, reset and completion; getPositionOffset returns its offset.
     */
    private PositionTracker positionTracker;

    private volatile boolean startAfterSeek = false;
    /**
     * Stops the MSG_UPDATE_POSITION poll once the first frame has been reported, either by that
     * poll or by MEDIA_INFO_VIDEO_RENDERING_START; only reset() clears it.
     */
    private boolean firstFrameRendered = false;
    /**
     * Set when release() arrives while prepareAsync() is still pending. The next onPrepared then
     * tears that player down instead of reporting ready.
     */
    private volatile boolean releaseOnPrepared = false;
    /**
     * Built in onPrepared from the player's width and height; null before that and after release
     * or reset.
     */
    private ExoVideoSize videoSize;

    /**
     * The handler uses the main looper, so every queued command and every 50 ms retry runs on the
     * UI thread, whatever thread the caller is on.
     */
    MediaPlayerImpl()
    {
        mCurrentState = STATE_IDLE;
        mediaPlayer = new MediaPlayer();
        handler = new PlayerHandler(Looper.getMainLooper());
        handler.setMessageCallback(messageCallback);
        positionTracker = new PositionTracker();
    }

    /**
     * States from which MSG_START may call mediaPlayer.start(); STARTED is left out, so a start
     * while already playing just stops polling.
     */
    private boolean isReadyToPlay()
    {
        return mCurrentState == STATE_INITIALIZED || mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED;
    }

    /**
     * Every state from onPrepared on; before that, getCurrentPosition returns 0 and MSG_SEEK keeps
     * retrying every 50 ms.
     */
    private boolean isSeekable()
    {
        return mCurrentState == STATE_INITIALIZED || mCurrentState == STATE_STARTED
                || mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED;
    }

    /**
     * True only between a successful setDataSource and the MSG_PREPARE that calls prepareAsync.
     */
    private boolean isPreparing()
    {
        return mCurrentState == STATE_PREPARING_ASYNC;
    }

    @Override
    public void release()
    {
        if (mCurrentState == STATE_PENDING_PREPARE_ASYNC)
        {
            releaseOnPrepared = true;
            if (stateListener != null)
            {
                stateListener.onPlayerStateChanged(PlayerStateListener.STATE_PENDING_RELEASE);
            }
        }
        else
        {
            try
            {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Drops every queued command, including pending 50 ms retries, so none of them runs
            // against the released player.
            handler.removeCallbacksAndMessages(null);
            if (stateListener != null)
            {
                stateListener.onPlayerStateChanged(PlayerStateListener.STATE_IDLE);
            }
        }
        // Both branches end in IDLE, where getCurrentPosition returns 0 and getVideoSize returns
        // null.
        videoSize = null;
        mCurrentState = STATE_IDLE;
    }

    @Override
    public void setListener(PlayerListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void prepare(String uri)
    {
        // TextUtils.isEmpty also covers null, so a null or empty URI is reported through onError
        // and leaves the state and the handler untouched.
        if (TextUtils.isEmpty(uri))
        {
            if (callback != null)
            {
                callback.onError(new RuntimeException("video url is empty. "));
            }
            return;
        }
        // If a listener setter or setDataSource() throws, the state stays unchanged, onError is
        // reported and MSG_PREPARE is not queued.
        try
        {
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setDataSource(uri);
            // The state moves only after setDataSource succeeds; MSG_PREPARE waits for this state
            // before calling prepareAsync.
            mCurrentState = STATE_PREPARING_ASYNC;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (callback != null)
            {
                callback.onError(e);
            }
            return;
        }
        // prepareAsync runs later on the main looper, after MSG_PREPARE has checked the surface.
        handler.sendEmptyMessage(MSG_PREPARE);
    }

    @Override
    public void start()
    {
        // Only queued. MSG_START polls every 50 ms until the player is prepared, paused or
        // completed, unless pause() drops it first.
        handler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void pause()
    {
        // A start() still queued or polling before onPrepared is dropped, so it cannot begin
        // playback after this pause.
        handler.removeMessages(MSG_START);
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    @Override
    public void reset()
    {
        // The position is read before the state becomes IDLE, because getCurrentPosition returns 0
        // once it is.
        positionTracker.markStop(getCurrentPosition());
        if (callback != null)
        {
            callback.onResetStarted();
        }
        Log.i(TAG, "reset ");
        handler.removeCallbacks(null);
        firstFrameRendered = false;
        // As in release(), the pending player is torn down in its onPrepared; a new player takes
        // the next prepare.
        if (mCurrentState == STATE_PENDING_PREPARE_ASYNC)
        {
            // The fresh player gets its listeners and data source only when prepare() is next
            // called.
            mediaPlayer = new MediaPlayer();
            if (stateListener != null)
            {
                stateListener.onPlayerStateChanged(PlayerStateListener.STATE_PENDING_RELEASE);
            }
        }
        else
        {
            try
            {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (stateListener != null)
            {
                stateListener.onPlayerStateChanged(PlayerStateListener.STATE_IDLE);
            }
        }
        // Clears every queued command, including any MSG_PREPARE, MSG_START or MSG_SEEK that is
        // still retrying.
        handler.removeCallbacksAndMessages(null);
        mCurrentState = STATE_IDLE;
        videoSize = null;
        if (callback != null)
        {
            callback.onResetFinished();
        }
    }

    @Override
    public void seekTo(long msec)
    {
        seekTo(msec, 0);
    }

    /**
     * Only the latest seek is kept, because any queued MSG_SEEK is removed before this one is
     * posted. While playing, the stop is marked first; for example, seekTo(5000) at 2000 ms marks
     * stop at 2000, and onSeekComplete then marks start at the position reached.
     */
    private void seekTo(long msec, int delay)
    {
        if (isPlaying())
        {
            positionTracker.markStop(getCurrentPosition());
        }
        handler.removeMessages(MSG_SEEK);
        Message message = new Message();
        message.what = MSG_SEEK;
        message.arg1 = (int) msec;
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    public void setSurface(Surface mSurface)
    {
        Log.i(TAG, "setSurface : " + mSurface);
        this.mSurface = mSurface;
        // While IDLE the surface is only stored, and MSG_PREPARE attaches it before prepareAsync;
        // a surface that is not valid is stored but not attached.
        if (mediaPlayer != null && mCurrentState != STATE_IDLE)
        {
            if (this.mSurface != null && this.mSurface.isValid())
            {
                mediaPlayer.setSurface(this.mSurface);
            }
        }
    }

    @Override
    public boolean isPlaying()
    {
        return mCurrentState == STATE_STARTED;
    }

    @Override
    public long getCurrentPosition()
    {
        // Returns 0 before onPrepared, after reset or release, and when the player throws.
        try
        {
            if (isSeekable())
            {
                return mediaPlayer.getCurrentPosition();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getDuration()
    {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setStateCallback(PlayerStateListener l)
    {
        this.stateListener = l;
    }

    @Override
    public ExoVideoSize getVideoSize()
    {
        return videoSize;
    }

    @Override
    public long getPositionOffset()
    {
        return positionTracker.getPositionOffset();
    }

    private PlayerHandler.HandlerCallback messageCallback = new PlayerHandler.HandlerCallback()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_PREPARE:
                {   //开始异步prepare
                    handler.removeMessages(MSG_PREPARE);
                    // When the state is not PREPARING_ASYNC yet, this message re-posts itself
                    // every 50 ms.
                    if (isPreparing())
                    {
                        Log.i(TAG, "player prepareAsync");
                        // Without a valid surface, onError is reported and the handler returns
                        // with the state unchanged and no retry posted.
                        if (mSurface == null || !mSurface.isValid())
                        {
                            if (callback != null)
                            {
                                callback.onError(new IllegalStateException("surface is invalid"));
                            }
                            return;
                        }
                        else
                        {
                            try
                            {
                                mediaPlayer.setSurface(mSurface);
                                mediaPlayer.prepareAsync();
                            }
                            catch (IllegalStateException e)
                            {
                                Log.i(TAG, "player prepareAsync failed");
                            }
                        }
                        // Set whether or not prepareAsync threw; release and reset check for this
                        // state to defer teardown to onPrepared.
                        mCurrentState = STATE_PENDING_PREPARE_ASYNC;
                    }
                    else
                    {
                        handler.sendEmptyMessageDelayed(MSG_PREPARE, 50);
                    }
                    break;
                }
                case MSG_START:
                {
                    //开始播放
                    handler.removeMessages(MSG_START);
                    // From INITIALIZED, PAUSED or COMPLETED it plays; otherwise it re-posts itself
                    // after 50 ms unless already playing.
                    if (isReadyToPlay())
                    {
                        Log.i(TAG, "player start");
                        mediaPlayer.start();
                        mCurrentState = STATE_STARTED;
                        if (stateListener != null)
                        {
                            stateListener.onPlayerStateChanged(PlayerStateListener.STATE_READY);
                        }
                        startAfterSeek = false;
                        // Starts the first-frame poll in MSG_UPDATE_POSITION.
                        handler.sendEmptyMessage(MSG_UPDATE_POSITION);
                        if (callback != null)
                        {
                            callback.onStarted();
                        }
                        // Marks the position that playback starts or resumes from.
                        positionTracker.markStart(getCurrentPosition());
                    }
                    else
                    {
                        if (!isPlaying())
                        {
                            handler.sendEmptyMessageDelayed(MSG_START, 50);
                        }
                    }
                    break;
                }
                case MSG_PAUSE:
                {
                    //暂停播放
                    handler.removeMessages(MSG_PAUSE);
                    // Does nothing unless STARTED; before onPrepared, a pause only has the effect
                    // of pause() removing the queued MSG_START.
                    if (isPlaying())
                    {
                        Log.i(TAG, "player pause");
                        mediaPlayer.pause();
                        mCurrentState = STATE_PAUSED;
                        if (stateListener != null)
                        {
                            stateListener.onPlayerStateChanged(PlayerStateListener.STATE_READY);
                        }
                        if (callback != null)
                        {
                            callback.onPaused();
                        }
                        positionTracker.markStop(getCurrentPosition());
                    }
                    break;
                }
                case MSG_SEEK:
                {
                    //时间轴seek到指定时间
                    handler.removeMessages(MSG_SEEK);
                    // Before onPrepared the seek is re-posted with a 50 ms delay through
                    // seekTo(long, int), keeping the same target in arg1.
                    if (isSeekable())
                    {
                        Log.i(TAG, "player seekto : " + msg.arg1);
                        mediaPlayer.seekTo(msg.arg1);
                    }
                    else
                    {
                        seekTo(msg.arg1, 50);
                    }
                    break;
                }
                case MSG_UPDATE_POSITION:
                {
                    handler.removeMessages(MSG_UPDATE_POSITION);
                    // The poll runs only in INITIALIZED, PAUSED or COMPLETED; in any other state,
                    // STARTED included, it ends without posting again.
                    if (!isReadyToPlay())
                    {
                        return;
                    }
                    //播放位置前进后视为首帧已渲染，否则继续轮询
                    int position = mediaPlayer.getCurrentPosition();
                    // A position above 1 ms counts as the first frame: reads of 0 or 1 re-post at
                    // once, and a read of 40 reports onFirstFrame. With no callback set, the flag
                    // stays false and the poll keeps re-posting.
                    if (!firstFrameRendered && position > 1 && callback != null)
                    {
                        callback.onFirstFrame();
                        firstFrameRendered = true;
                    }
                    else if (!firstFrameRendered)
                    {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 0);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
     * the state is left unchanged.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            Log.i(TAG, "onError : " + what);
            if (callback != null)
            {
                callback.onError(new RuntimeException("MediaPlayer error : " + what));
            }
            return true;
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            Log.i(TAG, "onPrepared : ");
            // The deferred teardown, of a released player or one reset() replaced, runs on a new
            // thread. Clearing the flag lets the next prepare report normally.
            if (releaseOnPrepared || mp != mediaPlayer)
            {
                // The discarded mp is released, not the mediaPlayer field, so a player created by
                // reset() keeps working.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mp.stop();
                        mp.reset();
                        mp.release();
                    }
                }).start();
                // Only the current player's callback clears the flag; a player discarded by
                // reset() leaves it set for the current one.
                if (mp == mediaPlayer)
                {
                    releaseOnPrepared = false;
                }
            }
            else
            {
                positionTracker.reset();
                positionTracker.markStart(0L);
                // Taken here, so getVideoSize returns null until onPrepared.
                videoSize = new ExoVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                if (callback != null)
                {
                    callback.onPrepared(MediaPlayerImpl.this);
                    callback.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), -1, -1);
                }
                // Set after the callbacks run; queued MSG_START and MSG_SEEK retries go ahead the
                // next time they see this state.
                mCurrentState = STATE_INITIALIZED;
                if (stateListener != null)
                {
                    stateListener.onPlayerStateChanged(PlayerStateListener.STATE_READY);
                }
            }
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            Log.i(TAG, "onCompletion : ");
            // The stop is marked at the duration, not at the current position.
            positionTracker.markStop(mp.getDuration());
            mCurrentState = STATE_COMPLETED;
            if (stateListener != null)
            {
                stateListener.onPlayerStateChanged(PlayerStateListener.STATE_ENDED);
            }
            if (callback != null)
            {
                callback.onCompletion();
            }
        }
    };
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
    {
        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            Log.i(TAG, "onSeekComplete : ");
            if (callback != null)
            {
                callback.onSeekCompleted();
            }
            if (stateListener != null)
            {
                stateListener.onPlayerStateChanged(PlayerStateListener.STATE_READY);
            }
            // Tracking resumes from the position reached only while playing; after a seek while
            // paused, MSG_START marks the start when playback resumes.
            if (isPlaying())
            {
                positionTracker.markStart(mp.getCurrentPosition());
            }
            if (startAfterSeek)
            {
                handler.sendEmptyMessage(MSG_START);
                startAfterSeek = false;
            }
        }
    };
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener()
    {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {
        }
    };
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener()
    {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
            // Rendering start sets the flag even when no callback is set, which also ends the
            // position poll.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
            {
                Log.i(TAG, "onVideoStartRender : ");
                if (callback != null)
                {
                    callback.onFirstFrame();
                }
                firstFrameRendered = true;
            }
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            {
                if (callback != null)
                {
                    callback.onBufferingChanged(true);
                }
                if (stateListener != null)
                {
                    stateListener.onPlayerStateChanged(PlayerStateListener.STATE_BUFFERING);
                }
            }
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
            {
                if (callback != null)
                {
                    callback.onBufferingChanged(false);
                }
                if (stateListener != null)
                {
                    stateListener.onPlayerStateChanged(PlayerStateListener.STATE_READY);
                }
            }
            return true;
        }
    };
}
