/*
 * A RelativeLayout that shows one introduce item either as a still image or as a looping video
 * preview drawn on a TextureView. setMediaItem picks which child is visible and loads the
 * thumbnail and cover through Glide, preferring a local path when the URL's key appears in the
 * pre-downloaded key string. Playback needs three things at once: focus granted through
 * setFocusStatus, a non-image item, and a valid Surface from the texture listener. Whichever of
 * the surface callback or setFocusStatus comes last starts startPreviewPlayback, while losing
 * focus or the surface releases the player.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceMediaItem;
import com.dordeno.vivacut.app.util.AppConfigHolder;
import com.dordeno.vivacut.app.util.UrlHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

public class IntroduceMediaView extends RelativeLayout {

    /**
     * Null when nothing is playing; a fresh player is built on every start and released in
     * stopPlayback.
     */
    private MediaPlayer mediaPlayer;
    ImageButton volumeButton;
    RelativeLayout previewLayout;
    TextureView textureView;
    ImageView coverImage;
    ImageView thumbnailImage;
    private IntroduceMediaItem mediaItem;
    /**
     * Gate read by startPreviewPlayback, so a surface that becomes available while the page is
     * unfocused does not start playback.
     */
    private boolean hasFocus;

    /**
     * Wraps the TextureView's SurfaceTexture while it exists; reset to null on destruction so
     * later starts return early.
     */
    private Surface mSurface;

    public IntroduceMediaView(Context context) {
        this(context, null);
    }

    public IntroduceMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroduceMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.introduce_media_view_layout, this, true);
        thumbnailImage = findViewById(R.id.thumbnail);
        coverImage = findViewById(R.id.iv_cover);
        volumeButton = findViewById(R.id.btn_volume);
        previewLayout = findViewById(R.id.video_preview_layout);
        textureView = findViewById(R.id.texture_view);
        // Hidden until a player reports prepared, so the toggle is never shown without a video
        // behind it.
        volumeButton.setVisibility(GONE);
        setupSurfaceCallback();
        // The Object overload casts and hands off to the View overload; a selected button means
        // sound on, so the state is flipped first and the volume then follows it.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                onClick((View) o);
            }

            public void onClick(View view) {
                volumeButton.setSelected(!volumeButton.isSelected());
                if (volumeButton.isSelected()) {
                    unmuteVideo();
                } else {
                    muteVideo();
                }
            }
        }, volumeButton);
    }

    private void setupSurfaceCallback() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                // Returns early if focus or a video item is not there yet; setFocusStatus then
                // starts playback once they are.
                startPreviewPlayback();

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Cleared before stopping so no restart can reuse a dead surface; returning true
                // lets the TextureView release the SurfaceTexture itself.
                mSurface = null;
                stopPlayback();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * True starts a video item's preview, false always releases the player, whatever the item
     * type.
     */
    public void setFocusStatus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            if (mediaItem != null && !mediaItem.isImage()) {
                startPreviewPlayback();
            }
        } else {
            stopPlayback();
        }
    }

    /**
     * Expects a non-null item; it only sets up visibility and images, and playback is left to the
     * focus and surface paths.
     */
    public void setMediaItem(IntroduceMediaItem mediaItem) {
        this.mediaItem = mediaItem;
        if (mediaItem.isImage()) {
            coverImage.setVisibility(VISIBLE);
            previewLayout.setVisibility(GONE);
        } else {
            previewLayout.setVisibility(VISIBLE);
            coverImage.setVisibility(GONE);
        }

        String localCoverPath = null;
        String localPreviewPath = null;
        // The keys come back as one string and contains is a substring test; any exception here,
        // including from the key or path lookups, is swallowed and leaves the paths null, so the
        // remote URLs are used.
        String whitelist = AppConfigHolder.instance.getPreDownloadedKeys();
        try {
            if (!TextUtils.isEmpty(mediaItem.getCoverUrl()) && whitelist.contains(UrlHelper.getUrlKey(mediaItem.getCoverUrl()))) {
                localCoverPath = UrlHelper.getLocalPath(mediaItem.getCoverUrl());
            }

            if (!TextUtils.isEmpty(mediaItem.getPreviewUrl()) && whitelist.contains(UrlHelper.getUrlKey(mediaItem.getPreviewUrl()))) {
                localPreviewPath = UrlHelper.getLocalPath(mediaItem.getPreviewUrl());
            }
        } catch (Exception e) {
        }

        // The thumbnail prefers the cover URL; an image item with no cover falls back to its
        // preview URL.
        if (!TextUtils.isEmpty(mediaItem.getCoverUrl())) {
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(localCoverPath) ? mediaItem.getCoverUrl() : localCoverPath)
                    .into(thumbnailImage);
        } else if (mediaItem.isImage()) {
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(localPreviewPath) ? mediaItem.getPreviewUrl() : localPreviewPath)
                    .into(thumbnailImage);
        }

        // Only image items load the preview into coverImage, sized first when the item gives both
        // dimensions, which keeps fitCoverToScreen from dividing by zero.
        if (!TextUtils.isEmpty(mediaItem.getPreviewUrl()) && mediaItem.isImage()) {
            if (mediaItem.getWidth() != 0 && mediaItem.getHeight() != 0) {
                fitCoverToScreen(mediaItem.getWidth(), mediaItem.getHeight());
            }
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(localPreviewPath) ? mediaItem.getPreviewUrl() : localPreviewPath)
                    .into(coverImage);
        }
    }

    /**
     * The longer side is set to the screen width and the other is scaled by integer math, e.g. a
     * 1920x1080 image on a 1080-pixel-wide screen gives 1080x607, and 1080x1920 gives 607x1080.
     */
    private void fitCoverToScreen(int width, int height) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int finalLayoutWidth;
        int finalLayoutHeight;
        if (width > height) {
            finalLayoutWidth = screenWidth;
            finalLayoutHeight = height * screenWidth / width;
        } else {
            finalLayoutHeight = screenWidth;
            finalLayoutWidth = width * screenWidth / height;
        }
        LayoutParams layoutParams = (LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = finalLayoutWidth;
        layoutParams.height = finalLayoutHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverImage.setLayoutParams(layoutParams);
    }

    private void startPreviewPlayback() {
        // 已经不在当前页面了，直接返回
        if (!hasFocus) return;

        if (mediaItem == null || mediaItem.isImage()) return;
        if (mSurface == null || !mSurface.isValid()) {
            return;
        }

        // The click event is logged each time a start passes the checks above, before the player
        // is built.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("which", "play");
        UserBehaviorLog.onKVEvent(getContext(), "Media_buy_Dialog_Free_Trial_Click", map);

        try {
            String previewPath = null;
            String whitelist = AppConfigHolder.instance.getPreDownloadedKeys();
            if (!TextUtils.isEmpty(mediaItem.getPreviewUrl()) && whitelist.contains(UrlHelper.getUrlKey(mediaItem.getPreviewUrl()))) {
                previewPath = UrlHelper.getLocalPath(mediaItem.getPreviewUrl());
            }
            // Releases any earlier player so only one exists, and resets the button to its
            // unselected, muted state.
            stopPlayback();
            mediaPlayer = new MediaPlayer();
            if (!TextUtils.isEmpty(previewPath)) {
                mediaPlayer.setDataSource(previewPath);
                UserBehaviourHelper.onKVEvent("Event_Promotion_Media_PreDownload_Success",
                        new HashMap<>());
            } else {
                mediaPlayer.setDataSource(mediaItem.getPreviewUrl());
            }

            mediaPlayer.setSurface(mSurface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            // Runs after the field is assigned, so the new player starts silent to match the
            // unselected button.
            muteVideo();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // Same fit as fitCoverToScreen but in float, e.g. a 1920x1080 video on a
                    // 1080-wide screen gives 1080 by (int) 607.5 = 607; fresh LayoutParams replace
                    // any earlier rules.
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                    if (videoWidth > videoHeight) {
                        int finalLayoutWidth = dm.widthPixels;
                        int finalLayoutHeight = (int) (finalLayoutWidth / (float) videoWidth * videoHeight);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalLayoutWidth, finalLayoutHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        previewLayout.setLayoutParams(layoutParams);
                    } else {
                        int finalLayoutHeight = dm.widthPixels;
                        int finalLayoutWidth = (int) (finalLayoutHeight / (float) videoHeight * videoWidth);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalLayoutWidth, finalLayoutHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        previewLayout.setLayoutParams(layoutParams);
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The thumbnail stays over the texture until the first frames are ready, and
                    // only then does the volume toggle appear.
                    thumbnailImage.setVisibility(GONE);
                    volumeButton.setVisibility(VISIBLE);
                    mediaPlayer.start();
                }
            });
            // Preparation runs in the background, and onPrepared starts the loop; setDataSource
            // failures land in the catch below.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so the owner can stop playback directly; unselecting the button keeps the toggle in
     * step with a muted next start.
     */
    public void stopPlayback() {
        volumeButton.setSelected(false);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a player; volume is otherwise applied per player, so a new one starts
     * from muteVideo again.
     */
    private void muteVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.f, 0.f);
        }
    }

    private void unmuteVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }
}
