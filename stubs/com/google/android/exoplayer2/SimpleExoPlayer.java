// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.SimpleExoPlayer`,
// handing on to android.media.MediaPlayer. It plays the Uri of the prepared MediaSource and reports ExoPlayer's
// states (IDLE, BUFFERING while preparing or rebuffering, READY, ENDED), errors, seeks, the video size and the
// first rendered frame to its listeners, on the thread that prepared it (its Looper, else the main one).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike ExoPlayer, this player never calls onTimelineChanged, onTracksChanged or onLoadingChanged
 * on its listeners.
 */
public class SimpleExoPlayer implements Player {
    /** C.TIME_UNSET: a duration that is not known yet. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private float volume = 1f;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean prepared;
    private boolean networkSource;
    private int bufferedPercentage;
    private long pendingPositionMs;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        Uri uri = mediaSource.getUri();
        String scheme = uri.getScheme();
        networkSource = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        bufferedPercentage = 0;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (pendingPositionMs > 0) {
                    player.seekTo((int) pendingPositionMs);
                }
                if (playWhenReady) {
                    player.start();
                }
                setPlaybackState(STATE_READY);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player == mediaPlayer) {
                    setPlaybackState(STATE_ENDED);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player == mediaPlayer) {
                    fail(new ExoPlaybackException("MediaPlayer error what=" + what + " extra=" + extra));
                }
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (player != mediaPlayer) {
                    return false;
                }
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    AnalyticsListener.EventTime eventTime = eventTime();
                    for (AnalyticsListener listener : analyticsListeners) {
                        listener.onRenderedFirstFrame(eventTime, surface);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlaybackState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlaybackState(STATE_READY);
                }
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (player != mediaPlayer || width <= 0 || height <= 0) {
                    return;
                }
                AnalyticsListener.EventTime eventTime = eventTime();
                for (AnalyticsListener listener : analyticsListeners) {
                    // The rotation is always 0 and the pixel ratio always 1, whereas ExoPlayer
                    // passes the values from the video format.
                    listener.onVideoSizeChanged(eventTime, width, height, 0, 1f);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                if (player != mediaPlayer) {
                    return;
                }
                for (Player.EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
                AnalyticsListener.EventTime eventTime = eventTime();
                for (AnalyticsListener listener : analyticsListeners) {
                    listener.onSeekProcessed(eventTime);
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                if (player == mediaPlayer) {
                    bufferedPercentage = percent;
                }
            }
        });
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setVolume(volume, volume);
        try {
            mp.setDataSource(context, uri);
        } catch (IOException | RuntimeException e) {
            fail(new ExoPlaybackException("cannot open " + uri + ": " + e));
            return;
        }
        setPlaybackState(STATE_BUFFERING);
        mp.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState != STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void stop() {
        // The position is kept and onPrepared seeks to it, so a prepare after stop resumes there,
        // whereas ExoPlayer's prepare(MediaSource) resets the position.
        pendingPositionMs = getCurrentPosition();
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
    }

    /**
     * No onPositionDiscontinuity is sent for the seek, which ExoPlayer reports with the seek
     * reason.
     */
    public void seekTo(long positionMs) {
        pendingPositionMs = positionMs;
        if (prepared) {
            AnalyticsListener.EventTime eventTime = eventTime();
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onSeekStarted(eventTime);
            }
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                setPlaybackState(STATE_READY);
            }
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPositionMs;
    }

    public long getDuration() {
        if (!prepared) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    public int getBufferedPercentage() {
        if (!prepared) {
            return 0;
        }
        // Any source other than http or https reports 100 once prepared, while ExoPlayer derives
        // the percentage from the buffered position and the duration.
        return networkSource ? bufferedPercentage : 100;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void release() {
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        listeners.clear();
        analyticsListeners.clear();
    }

    private void releaseMediaPlayer() {
        prepared = false;
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        if (mp != null) {
            mp.release();
        }
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        AnalyticsListener.EventTime eventTime = eventTime();
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerError(eventTime, error);
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        AnalyticsListener.EventTime eventTime = eventTime();
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
        }
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), getCurrentPosition());
    }
}
