/*
 * Wraps one SimpleExoPlayer behind the VideoPlayer interface for progressive video loaded by URL.
 * The constructor builds the track selector, a data source factory (OkHttp-backed when HttpConfig
 * hands out a builder, the default HTTP stack otherwise) and a load control from the four buffer
 * durations, then attaches two listeners. Callers drive it with setListener and setSurface, then
 * prepare, start, pause, seekTo and reset, and finally release. ExoPlayer events come back through
 * eventListener, which turns playback states into PlayerListener and PlayerStateListener calls and
 * uses the prepared flag to handle the first ready state after each prepare apart from later ones.
 * Position marks go to PositionTracker on start, seek, reset and completion, and getPositionOffset
 * reads its offset back.
 */
package com.dordeno.xyvideoplayer.library;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.xyvideoplayer.library.utils.PlayerStateListener;
import com.dordeno.xyvideoplayer.library.utils.PlayerUtils;
import com.dordeno.xyvideoplayer.library.utils.PositionTracker;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Package-private, so only code in this package can create it; callers outside reach it through
 * VideoPlayer.
 */
class ExoVideoPlayer implements VideoPlayer {

    /**
     * Client callbacks; may be null at any time, so every use is guarded by a null check.
     */
    private PlayerListener listener;
    private Context mContext;
    private SimpleExoPlayer player;
    /**
     * Last surface given to setSurface; prepare reattaches it so a newly prepared source renders
     * there.
     */
    private Surface surface;
    /**
     * Read when the first ready state arrives: true sets volume 0 and skips
     * PlayerUtils.handleAudioPlayback.
     */
    private boolean muted;
    /**
     * Set on the first STATE_READY after a prepare; prepare, reset and release clear it, so that
     * branch of onPlayerStateChanged runs once per prepared source.
     */
    private boolean prepared;
    /**
     * Filled by the analytics onVideoSizeChanged, cleared by reset and release; null until a size
     * is reported.
     */
    private ExoVideoSize videoSize;
    private PositionTracker positionTracker;
    /**
     * Built once here and shared by every media source that prepare creates.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Optional coarse state sink that receives STATE_IDLE, STATE_BUFFERING and STATE_READY from
     * this class.
     */
    private PlayerStateListener stateCallback;

    /**
     * The four durations are milliseconds and reach DefaultLoadControl unchanged; they set how
     * much media is buffered before and during playback.
     */
    ExoVideoPlayer(Context context, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        // Keeps the application context so the long-lived player does not hold an Activity that
        // was passed in.
        mContext = context.getApplicationContext();
        String userAgent = Util.getUserAgent(mContext, "ExoPlayer");
        //初始化带宽监视
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        //为绘制媒体质量的视频选择提供了适应算法。
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(factory);
        // HttpConfig returns a new builder on each call, or null when no BuilderProvider is
        // registered.
        OkHttpClient.Builder okHttpClientBuilder = HttpConfig.getInstance().getOkHttpBuilder();

        if (okHttpClientBuilder != null) {
            // Network loads go through the OkHttp client built with OkHttp3Instrumentation.build;
            // DefaultDataSourceFactory still serves local and content URIs itself and only
            // delegates network URIs to the OkHttp factory.
            dataSourceFactory = new DefaultDataSourceFactory(context, new OkHttpDataSourceFactory(okHttpClientBuilder instanceof OkHttpClient.Builder ? OkHttp3Instrumentation.build(okHttpClientBuilder) : okHttpClientBuilder.build(), userAgent));
        } else {
            //计算数据流量加载的类。
            dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
        }

        // createDefaultLoadControl keeps the library defaults for every setting other than these
        // four durations.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                .createDefaultLoadControl();

        // The track selector adapts video quality using the bandwidth meter created above.
        player = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultRenderersFactory(mContext), defaultTrackSelector, loadControl);
        // eventListener and analyticsListener are field initializers, which Java runs before this
        // constructor body, so both are already non-null here although declared further down.
        player.addListener(eventListener);
        player.addAnalyticsListener(analyticsListener);
        positionTracker = new PositionTracker();
    }

    @Override
    public void release() {
        player.release();
        videoSize = null;
        prepared = false;
    }


    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepare(String videoURL) {
        LogUtilsV2.i("prepare : " + videoURL);
        if (TextUtils.isEmpty(videoURL)) {
            if (null != listener) {
                listener.onError(new RuntimeException("video url is empty. "));
            }
            return;
        }
        // Cleared before preparing so the next STATE_READY counts as the first one and triggers
        // onPrepared.
        prepared = false;
        // A surface set before this call, or kept from an earlier source, is attached again here.
        if (null != surface) {
            player.setVideoSurface(surface);
        }
        // ExtractorMediaSource reads progressive files; Uri.parse does not check the URL, so a bad
        // address only fails later through onPlayerError.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoURL));
        player.prepare(mediaSource);
    }

    @Override
    public void start() {
        LogUtilsV2.i("start ");
        player.setPlayWhenReady(true);
        if (null != listener) {
            listener.onStarted();
        }
    }

    @Override
    public void pause() {
        LogUtilsV2.i("pause ");
        player.setPlayWhenReady(false);
        if (null != listener) {
            listener.onPaused();
        }
    }

    @Override
    public void reset() {
        // The stop is marked before stop and seekTo(0), since after them getCurrentPosition would
        // read 0; at 42000 ms the tracker gets markStop(42000).
        positionTracker.markStop(getCurrentPosition());
        if (null != listener) {
            listener.onResetStarted();
        }
        LogUtilsV2.i("reset ");
        player.setPlayWhenReady(false);
        // stop drops the loaded source, so a new prepare is needed before start can play again.
        player.stop();
        player.seekTo(0);
        videoSize = null;

        // Idle is reported to the state callback before prepared is cleared and onResetFinished is
        // sent.
        if (null != stateCallback) {
            stateCallback.onPlayerStateChanged(PlayerStateListener.STATE_IDLE);
        }

        // Cleared so the next prepare takes the first-ready branch again.
        prepared = false;

        if (null != listener) {
            listener.onResetFinished();
        }
    }

    @Override
    public void seekTo(long position) {
        LogUtilsV2.i("seekTo : " + position);
        positionTracker.markStop(getCurrentPosition());
        player.seekTo(position);
        if (null != listener) {
            listener.onSeekCompleted();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtilsV2.i("setSurface : " + surface);
        this.surface = surface;
        // A null surface is stored but not passed to the player, so ExoPlayer keeps the previous
        // one and prepare will not reattach anything.
        if (null != surface) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public boolean isPlaying() {
        // Buffering, idle and ended all count as not playing, even after start.
        return player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Returns C.TIME_UNSET while the duration is unknown, for example before the source is
        // ready.
        return player.getDuration();
    }

    @Override
    public void setStateCallback(PlayerStateListener stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Override
    public ExoVideoSize getVideoSize() {
        // Null until the first video size event and again after reset or release.
        return videoSize;
    }

    @Override
    public long getPositionOffset() {
        return positionTracker.getPositionOffset();
    }

    /**
     * Most callbacks only log; onPlayerError forwards the error and onPlayerStateChanged does all
     * state handling.
     */
    private Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            LogUtilsV2.i("onTimelineChanged timeline : " + timeline);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            LogUtilsV2.i("onTracksChanged trackGroupArray : " + trackGroupArray);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            LogUtilsV2.i("onLoadingChanged isLoading : " + isLoading);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            LogUtilsV2.i("onPositionDiscontinuity reason : " + reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            LogUtilsV2.i("onPlaybackParametersChanged playbackParameters : " + playbackParameters);
        }

        @Override
        public void onSeekProcessed() {
            LogUtilsV2.i("onSeekProcessed : ");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            LogUtilsV2.i("onShuffleModeEnabledChanged shuffleModeEnabled : " + shuffleModeEnabled);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            LogUtilsV2.i("onRepeatModeChanged repeatMode : " + repeatMode);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The ExoPlaybackException is printed and forwarded as is.
            error.printStackTrace();
            if (null != listener) {
                listener.onError(error);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            LogUtilsV2.i("onPlayerStateChanged playWhenReady : " + playWhenReady);
            LogUtilsV2.i("onPlayerStateChanged playbackState : " + playbackState);
            LogUtilsV2.i("onPlayerStateChanged buffer : " + player.getBufferedPercentage());
            // For prepare followed by start: BUFFERING with playWhenReady true sends
            // onBufferingChanged(true) and STATE_BUFFERING, then the first READY sets volume,
            // resets the tracker, marks start at 0 and sends onPrepared, with no
            // onBufferingChanged(false) or state callback from this branch.
            if (Player.STATE_READY == playbackState && !prepared) {
                prepared = true;
                // Volume is applied here, once per prepared source, from the muted flag.
                player.setVolume(muted ? 0f : 1f);
                positionTracker.reset();
                if (playWhenReady) {
                    positionTracker.markStart(0L);
                }
                if (null != listener) {
                    listener.onPrepared(ExoVideoPlayer.this);
                }
                if (!muted && playWhenReady) {
                    PlayerUtils.handleAudioPlayback(mContext);
                }
            } else if (Player.STATE_ENDED == playbackState) {
                // Completion counts only if playback was requested and a listener exists; then the
                // stop is marked at the full duration.
                if (null != listener && playWhenReady) {
                    LogUtilsV2.i("onCompletion");
                    positionTracker.markStop(getDuration());
                    listener.onCompletion();
                }

                // On end the state callback is sent STATE_READY, whether or not the completion
                // above was reported.
                if (null != stateCallback) {
                    stateCallback.onPlayerStateChanged(PlayerStateListener.STATE_READY);
                }
            } else if (playWhenReady && Player.STATE_BUFFERING == playbackState) {
                // Reached only while playback is requested; buffering with playWhenReady false
                // matches no branch and is ignored.
                if (null != listener) {
                    listener.onBufferingChanged(true);
                }

                if (null != stateCallback) {
                    stateCallback.onPlayerStateChanged(PlayerStateListener.STATE_BUFFERING);
                }
            } else if (Player.STATE_READY == playbackState) {
                // Later READY events come after a seek, a rebuffer or a pause; pause at 10000 ms
                // gives READY with playWhenReady false, so no mark, then onBufferingChanged(false)
                // and STATE_READY, sent even if no buffering was reported first.
                if (playWhenReady) {
                    positionTracker.markStart(getCurrentPosition());
                }
                if (null != listener) {
                    listener.onBufferingChanged(false);
                }
                if (null != stateCallback && prepared) {
                    stateCallback.onPlayerStateChanged(PlayerStateListener.STATE_READY);
                }
                // Both ready branches call handleAudioPlayback whenever unmuted playback is
                // requested.
                if (!muted && playWhenReady) {
                    PlayerUtils.handleAudioPlayback(mContext);
                }
            }
        }
    };


    /**
     * Mostly logging; only onVideoSizeChanged and onRenderedFirstFrame change state or notify
     * clients.
     */
    private AnalyticsListener analyticsListener = new AnalyticsListener() {

        @Override
        public void onTimelineChanged(EventTime eventTime, int reason) {
            LogUtilsV2.i("onTimelineChanged eventTime : " + eventTime);
        }

        @Override
        public void onPositionDiscontinuity(EventTime eventTime, int reason) {
            LogUtilsV2.i("onPositionDiscontinuity eventTime : " + eventTime);
        }

        @Override
        public void onSeekStarted(EventTime eventTime) {
            LogUtilsV2.i("onSeekStarted eventTime : " + eventTime);
        }

        @Override
        public void onSeekProcessed(EventTime eventTime) {
            LogUtilsV2.i("onSeekProcessed eventTime : " + eventTime);
        }

        @Override
        public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
            LogUtilsV2.i("onPlaybackParametersChanged eventTime : " + eventTime);
        }

        @Override
        public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
            LogUtilsV2.i("onRepeatModeChanged eventTime : " + eventTime);
        }

        @Override
        public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
            LogUtilsV2.i("onShuffleModeChanged eventTime : " + eventTime);
        }

        @Override
        public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
            LogUtilsV2.i("onLoadingChanged eventTime : " + eventTime);
        }

        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            LogUtilsV2.i("onPlayerStateChanged playWhenReady : " + playWhenReady);
        }

        @Override
        public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
            LogUtilsV2.i("onPlayerError eventTime : " + eventTime);
        }

        @Override
        public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            LogUtilsV2.i("onTracksChanged eventTime : " + eventTime);
        }

        @Override
        public void onLoadStarted(
                EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            LogUtilsV2.i("onLoadStarted eventTime : " + eventTime);
        }

        @Override
        public void onLoadCompleted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            LogUtilsV2.i("onLoadCompleted eventTime : " + eventTime);
        }

        @Override
        public void onLoadCanceled(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            LogUtilsV2.i("onLoadCanceled eventTime : " + eventTime);
        }

        @Override
        public void onLoadError(
                EventTime eventTime,
                MediaSourceEventListener.LoadEventInfo loadEventInfo,
                MediaSourceEventListener.MediaLoadData mediaLoadData,
                IOException error,
                boolean wasCanceled) {
            LogUtilsV2.i("onLoadError eventTime : " + eventTime);
        }

        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            LogUtilsV2.i("onDownstreamFormatChanged eventTime : " + eventTime);
        }

        @Override
        public void onUpstreamDiscarded(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            LogUtilsV2.i("onUpstreamDiscarded eventTime : " + eventTime);
        }

        @Override
        public void onMediaPeriodCreated(EventTime eventTime) {
            LogUtilsV2.i("onMediaPeriodCreated eventTime : " + eventTime);
        }

        @Override
        public void onMediaPeriodReleased(EventTime eventTime) {
            LogUtilsV2.i("onMediaPeriodReleased eventTime : " + eventTime);
        }

        @Override
        public void onReadingStarted(EventTime eventTime) {
            LogUtilsV2.i("onReadingStarted eventTime : " + eventTime);
        }

        @Override
        public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            LogUtilsV2.i("onBandwidthEstimate eventTime : " + eventTime);
        }

        // Surface size, audio attributes, volume and some DRM session events are ignored without
        // logging.
        @Override
        public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {

        }

        @Override
        public void onMetadata(EventTime eventTime, Metadata metadata) {
            LogUtilsV2.i("onMetadata eventTime : " + eventTime);
        }

        @Override
        public void onDecoderEnabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {
            LogUtilsV2.i("onDecoderEnabled eventTime : " + eventTime);
        }

        @Override
        public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
            LogUtilsV2.i("onDecoderInitialized eventTime : " + eventTime);
        }

        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
            LogUtilsV2.i("onDecoderInputFormatChanged eventTime : " + eventTime);
        }

        @Override
        public void onDecoderDisabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {
            LogUtilsV2.i("onDecoderDisabled eventTime : " + eventTime);
        }

        @Override
        public void onAudioSessionId(EventTime eventTime, int audioSessionId) {
            LogUtilsV2.i("onAudioSessionId eventTime : " + eventTime);
        }

        @Override
        public void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {

        }

        @Override
        public void onVolumeChanged(EventTime eventTime, float volume) {

        }

        @Override
        public void onAudioUnderrun(
                EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            LogUtilsV2.i("onAudioUnderrun eventTime : " + eventTime);
        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
            LogUtilsV2.i("onDroppedVideoFrames eventTime : " + eventTime);
        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            LogUtilsV2.i("onVideoSizeChanged width : " + width);
            LogUtilsV2.i("onVideoSizeChanged height : " + height);
            LogUtilsV2.i("onVideoSizeChanged unappliedRotationDegrees : " + unappliedRotationDegrees);
            LogUtilsV2.i("onVideoSizeChanged pixelWidthHeightRatio : " + pixelWidthHeightRatio);
            // Stored before the listener call so getVideoSize already returns the new size inside
            // onVideoSizeChanged.
            videoSize = new ExoVideoSize(width, height);
            if (null != listener) {
                listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
            // Another source of STATE_READY for the state callback, alongside the ended and
            // later-ready branches.
            LogUtilsV2.i("onRenderedFirstFrame : " + surface);
            if (null != listener) {
                listener.onFirstFrame();
            }

            if (null != stateCallback) {
                stateCallback.onPlayerStateChanged(PlayerStateListener.STATE_READY);
            }
        }

        @Override
        public void onDrmSessionAcquired(EventTime eventTime) {

        }

        // DRM callbacks only log; none touches player state.
        @Override
        public void onDrmKeysLoaded(EventTime eventTime) {
            LogUtilsV2.i("onDrmKeysLoaded eventTime : " + eventTime);
        }

        @Override
        public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
            LogUtilsV2.i("onDrmSessionManagerError eventTime : " + eventTime);
        }

        @Override
        public void onDrmKeysRestored(EventTime eventTime) {
            LogUtilsV2.i("onDrmKeysRestored eventTime : " + eventTime);
        }

        @Override
        public void onDrmKeysRemoved(EventTime eventTime) {
            LogUtilsV2.i("onDrmKeysRemoved eventTime : " + eventTime);
        }

        @Override
        public void onDrmSessionReleased(EventTime eventTime) {

        }
    };

}
