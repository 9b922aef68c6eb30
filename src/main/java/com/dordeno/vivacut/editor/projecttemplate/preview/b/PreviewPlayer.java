/*
 * Plays a preview video into a TextureView through the controller from
 * PlayerController.getInstance, and relays the player's events to one PlayerCallback. Playback
 * needs a Surface, which exists only once the texture is available. prepare() opens the video at
 * once if a Surface is held; otherwise it sets pendingLoad, and onSurfaceTextureAvailable opens
 * the video later. Whenever a video size is known, fitVideoSize fits it to the screen and the
 * result is written into the view's layout params. setVideoPath must run before prepare(), because
 * both opening paths read videoPath.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview.b;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.xyvideoplayer.proxy.RotateCommand;
import com.dordeno.xyvideoplayer.library.ExoVideoSize;
import com.dordeno.xyvideoplayer.library.controller.PlayerController;
import com.dordeno.xyvideoplayer.library.VideoPlayer;
import com.dordeno.xyvideoplayer.library.PlayerListener;

public class PreviewPlayer {
    /**
     * Set when prepare() ran before a Surface existed, and cleared once the deferred open happens
     * in onSurfaceTextureAvailable.
     */
    private boolean pendingLoad;
    private PlayerCallback callback;
    private Context mContext;
    /**
     * Wraps the current SurfaceTexture; it is null before the texture is available and after it is
     * destroyed, which is the state prepare() checks.
     */
    private Surface mSurface;
    private TextureView textureView;
    private String videoPath;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (PreviewPlayer.this.mSurface != null) {
                PreviewPlayer.this.mSurface.release();
                PreviewPlayer.this.mSurface = null;
            }
            // Returning true tells TextureView to release the SurfaceTexture itself. The Surface
            // wrapper is released here, and it is nulled so prepare() defers again.
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The Surface is handed to the controller every time the texture becomes available,
            // not only when a load is pending.
            PreviewPlayer.this.mSurface = new Surface(surfaceTexture);
            PlayerController.getInstance(PreviewPlayer.this.mContext).setSurface(PreviewPlayer.this.mSurface);
            ExoVideoSize videoSize = PlayerController.getInstance(PreviewPlayer.this.mContext).getVideoSize();
            // The controller may already report a size from an earlier open; if it reports none,
            // sizing is left to onVideoSizeChanged.
            if (videoSize != null) {
                ExoVideoSize fitted = PreviewPlayer.fitVideoSize(videoSize, new ExoVideoSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()));
                PreviewPlayer.this.applyViewSize(fitted.width, fitted.height);
            }
            if (PreviewPlayer.this.pendingLoad) {
                PlayerController.getInstance(PreviewPlayer.this.mContext).openVideo(PreviewPlayer.this.videoPath);
                PreviewPlayer.this.pendingLoad = false;
            }
        }
    };
    private PlayerListener playerListener = new PlayerListener() {
        // Time of the last forwarded onCompletion; starting at 0 lets the first event through,
        // because the current clock minus 0 is far more than one second.
        private long time = 0;

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Fits against the whole screen, not the view's parent; for example, a 1920x1080 video
            // on a 1080x2340 screen becomes 1080x607.
            ExoVideoSize fitted = PreviewPlayer.fitVideoSize(new ExoVideoSize(width, height), new ExoVideoSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()));
            PreviewPlayer.this.applyViewSize(fitted.width, fitted.height);
        }

        @Override
        public void onFirstFrame() {
            if (PreviewPlayer.this.callback != null) {
                PreviewPlayer.this.callback.onVideoSize();
            }
        }

        @Override
        public void onResetStarted() {
            LogUtilsV2.d("play real pos : " + PlayerController.getInstance(PreviewPlayer.this.mContext).getRealPosition());
        }

        @Override
        public void onResetFinished() {
            if (PreviewPlayer.this.callback != null) {
                PreviewPlayer.this.callback.onReset();
            }
        }

        @Override
        public void onStarted() {
            if (PreviewPlayer.this.callback != null) {
                PreviewPlayer.this.callback.onStart();
            }
        }

        @Override
        public void onPaused() {
            if (PreviewPlayer.this.callback != null) {
                PreviewPlayer.this.callback.onPause();
            }
        }

        @Override
        public void onPositionChanged(long timeMs) {
            if (PreviewPlayer.this.callback != null) {
                PreviewPlayer.this.callback.onPositionChanged(timeMs);
            }
        }

        @Override
        public void onCompletion() {
            // Ignore repeated events within one second
            long now = System.currentTimeMillis();
            if (now - this.time < 1000) {
                return;
            }
            this.time = now;
            if (PreviewPlayer.this.callback != null) {
                PreviewPlayer.this.callback.onProgress();
            }
        }

        @Override
        public void onPrepared(VideoPlayer videoPlayer) {
        }

        @Override
        public void onSeekCompleted() {
            if (PreviewPlayer.this.callback != null) {
                PreviewPlayer.this.callback.onComplete();
            }
        }

        @Override
        public void onBufferingChanged(boolean isBuffering) {
        }

        @Override
        public void onError(Exception exc) {
        }
    };

    public interface PlayerCallback {
        void onComplete();

        void onLoading();

        void onPause();

        void onPositionChanged(long timeMs);

        void onProgress();

        void onReset();

        void onStart();

        void onVideoSize();
    }

    public PreviewPlayer(Context context, TextureView textureView) {
        // Registers this object's listener on the controller; restore() registers it again.
        PlayerController.getInstance(context).setListener(this.playerListener);
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this.surfaceListener);
        this.mContext = context;
    }

    public void setCallback(PlayerCallback playerCallback) {
        this.callback = playerCallback;
    }

    public void setVideoPath(String path) {
        // Only the URI scheme is inspected: a plain path such as /sdcard/a.mp4 has a null scheme
        // and, like file or content URIs, is stored unchanged, while http and https go through the
        // proxy URL.
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            this.videoPath = RotateCommand.getInstance().getProxyUrl(path);
        } else {
            this.videoPath = path;
        }
    }

    /**
     * Scales the video size to fit inside the given bounds, keeping its aspect ratio.
     */
    public static ExoVideoSize fitVideoSize(ExoVideoSize videoSize, ExoVideoSize bounds) {
        // Any null or zero dimension returns the video size itself unchanged, which also keeps the
        // divisions below from dividing by zero.
        if (videoSize == null || bounds == null || videoSize.width == 0 || videoSize.height == 0 || bounds.width == 0 || bounds.height == 0) {
            return videoSize;
        }
        int videoWidth = videoSize.width;
        int videoHeight = videoSize.height;
        int width = bounds.width;
        int height = bounds.height;
        // Width the video would have at the full bound height. For example, a 1920x1080 video in
        // 1080x2340 bounds gives 2340*1920/1080 = 4160, which is more than 1080, so the height
        // becomes 1080*1080/1920 = 607 after integer truncation, for a result of 1080x607. A
        // 720x1280 video in 1440x2000 bounds gives 1125, which is within the bounds, so the result
        // is 1125x2000.
        int widthAtBoundHeight = (height * videoWidth) / videoHeight;
        if (widthAtBoundHeight > width) {
            height = (videoHeight * width) / videoWidth;
        } else {
            width = widthAtBoundHeight;
        }
        return new ExoVideoSize(width, height);
    }

    private void applyViewSize(int width, int height) {
        // Writes into the view's existing layout params, so the view must already have them;
        // setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams layoutParams = this.textureView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.textureView.setLayoutParams(layoutParams);
    }

    public void prepare() {
        PlayerCallback playerCallback = this.callback;
        if (playerCallback != null) {
            // onLoading fires on every call, deferred or not, before anything is opened.
            playerCallback.onLoading();
        }
        if (this.mSurface == null) {
            this.pendingLoad = true;
            return;
        }
        // Sets this view's Surface on the controller again before each open, rather than relying
        // on the one passed in onSurfaceTextureAvailable.
        PlayerController.getInstance(this.mContext).setSurface(this.mSurface);
        PlayerController.getInstance(this.mContext).openVideo(this.videoPath);
    }

    public void play() {
        // Unlike prepare(), this is not deferred: start() is called at once, even while a load is
        // still pending on the surface.
        PlayerController.getInstance(this.mContext).start();
    }

    public void pause2() {
        PlayerController.getInstance(this.mContext).pause();
    }

    public void resetPlayer() {
        PlayerController.getInstance(this.mContext).reset();
    }

    public void seekToPercent(int i) {
        PlayerController player = PlayerController.getInstance(this.mContext);
        // Maps a percentage onto the controller's duration without clamping; for example, a
        // duration of 60000 with i = 25 seeks to 15000, and values outside 0 to 100 pass straight
        // through.
        player.seekTo((player.getDuration() * i) / 100L);
    }

    public boolean isPlaying2() {
        return PlayerController.getInstance(this.mContext).isPlaying();
    }

    public void restore() {
        // Takes the context from the texture view, re-registers this object's listener, then runs
        // prepare() and play(), so the same deferral applies when no Surface exists yet.
        PlayerController.getInstance(this.textureView.getContext()).setListener(this.playerListener);
        prepare();
        play();
    }
}
