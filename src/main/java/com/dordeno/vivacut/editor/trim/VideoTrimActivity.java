/*
 * Screen that plays a video or image taken from an intent path and lets the user pick a time
 * range. It finishes with a MediaMissionModel in the result intent. onCreate reads the extras,
 * loads the clip into a TrimController and builds the player. It also wires throttled clicks,
 * which are ignored until a task posted with a delay clears inputBlocked. The controller drives
 * playback, handles and the transcode lifecycle through the TrimView methods here. Confirming
 * either returns a stored model, asks the controller to transcode, or returns the original file
 * with the chosen range. The player and controller are released in onPause once the activity is
 * finishing.
 */
package com.dordeno.vivacut.editor.trim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.mode.TemplateReplaceTracker;
import com.dordeno.vivacut.editor.trim.controller.TrimController;
import com.dordeno.vivacut.editor.trim.controller.TrimView;
import com.dordeno.vivacut.editor.trim.widget.CropCallback;
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView;
import com.dordeno.vivacut.editor.util.ScreenOnManager;
import com.dordeno.vivacut.gallery.db.MissionStore;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.HashMap;

public class VideoTrimActivity extends BaseConfigurationActivity
        implements ViewStateCheck, TrimView {

    /**
     * Source path from the intent; it becomes null if the extra is absent. It is used for loading,
     * the MissionStore lookup and the image-type checks.
     */
    private String videoPath = "";
    private TrimController trimManager;
    /**
     * Starts true so that taps and back presses during the first 500 ms are dropped. Only
     * enableInput clears it, and nothing sets it again.
     */
    private boolean inputBlocked = true;
    /**
     * Wall-clock milliseconds set by onTranscodeStart; every transcode callback reports its cost
     * as the current time minus this value.
     */
    private long startTime;

    VideoPlayerView playerView;
    ImageView backButton;
    TextView confirmButton;
    RelativeLayout galleryLayout;

    /**
     * Passed to the controller on load, and decides whether reportTrimResult sends its collage
     * event.
     */
    private boolean forCollage;
    /**
     * Origin tag; template-replace tracking events (exit, trim) are only sent when it is
     * non-empty.
     */
    private String mFrom;
    /**
     * Optional; when present, its length caps the trim range, hides the title and turns on repeat
     * mode, and a crop spec is attached to the returned model.
     */
    private VideoSpec mVideoSpec;

    @Override
    protected void onCreate(Bundle bundle) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_trim);
        ComponentManager.getComponent(IAppService.class).fitSystemUi(this, null);

        videoPath = getIntent().getStringExtra("intent_key_video_file_path");
        mFrom = getIntent().getStringExtra("intent_key_video_trim_from");

        forCollage = getIntent().getBooleanExtra(
                "intent_key_video_for_collage",
                false
        );

        // Null when the extra is missing, which every later use checks for.
        mVideoSpec = getIntent().getParcelableExtra(
                "intent_key_video_spec");

        galleryLayout = findViewById(R.id.gallery_layout);
        // clicks and back presses are accepted only after 500 ms
        galleryLayout.postDelayed(new InteractionEnableTask(this), 500L);
        backButton = findViewById(R.id.btn_back);

        // A positive spec length, read through getLimitDuration, hides the title view.
        if (getLimitDuration() > 0) {
            findViewById(R.id.title).setVisibility(View.INVISIBLE);
        }

        trimManager = new TrimController(this);
        // The last argument is true only when a non-empty video spec was supplied.
        trimManager.load(getApplicationContext(), videoPath, forCollage, null != mVideoSpec && !mVideoSpec.isEmpty());

        // This must come after load, because initPlayer reads the clip and stream size from the
        // controller.
        initPlayer();

        confirmButton = findViewById(R.id.confirm_btn);
        ClickThrottle.throttleClicks(new ConfirmClickHandler(this), new View[]{confirmButton});
        ClickThrottle.throttleClicks(new CloseClickHandler(this), new View[]{backButton});
        AppInstrumentation.onActivityCreateEnd();
    }

    final void enableInput() {
        inputBlocked = false;
    }

    /**
     * Dropped while input is still blocked; otherwise it plays the sink animation and runs the
     * confirm flow.
     */
    final void onConfirmClick(final View view) {
        if (inputBlocked) {
            return;
        }
        ViewAnimations.playSink(view);
        confirmTrim();
    }

    /**
     * Returns RESULT_CANCELED with no data, again only once input is unblocked.
     */
    final void onCancelClick(final View view) {
        if (inputBlocked) {
            return;
        }
        ViewAnimations.playSink(view);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * For image files the timeline is hidden and player interaction locked; videos are left
     * unchanged.
     */
    private void hideVideoUiForImage(final String filePath) {
        if (MediaFileUtils.isImageType(MediaFileUtils.getFileType(filePath))) {
            getTimelineContainer().setVisibility(View.INVISIBLE);
            playerView.lockInteraction();
        }
    }


    private void confirmTrim() {
        // Playback is paused first so the trim range read below does not change during the confirm
        // flow.
        playerView.pause();
        VeRange trimRange = trimManager.getTrimRange();
        // Without a spec the length stays 0 and the range is not clamped.
        int length = 0;
        if (null != mVideoSpec) {
            length = mVideoSpec.getLength();
        }
        // Only a positive spec length, for example 3000, sends the range through clampRange before
        // it is checked.
        if (length > 0) {
            trimManager.clampRange(trimRange, length);
        }
        // A missing or zero-length range still finishes with RESULT_OK, but the result model is
        // null.
        if (trimRange == null || trimRange.getmTimeLength() == 0) {
            finishWithModel(null);
            return;
        }
        // For example, position 1000 and length 4000 give a GRange starting at 1000 that is 4000
        // long.
        final GRange range = new GRange(trimRange.getmPosition(), trimRange.getmTimeLength());
        final MediaMissionModel byPathAndRange = MissionStore.findByPathAndRange(videoPath, range);
        // isNeedTranscode is true exactly when MissionStore already holds a model for this path
        // and range; that model is returned as is.
        final boolean isNeedTranscode = byPathAndRange != null;
        if (isNeedTranscode) {
            finishWithModel(byPathAndRange);
        } else {
            // Exportable clips are handed to trimClip after the player is suspended. This branch
            // does not finish the activity; onMissionReady or onTranscodeFail does that later.
            if (trimManager.isExportable()) {
                playerView.suspendPlayer();
                trimManager.trimClip(videoPath, length);
            } else {
                // Otherwise the result points at the original file, with the duration set to the
                // range length.
                finishWithModel(new MediaMissionModel.Builder()
                        .filePath(videoPath)
                        .isVideo(true)
                        .duration(range.getLength())
                        .rangeInFile(range)
                        .build());
            }
        }
        // Every branch above reports, but the empty-range early return does not.
        reportTrimResult(forCollage, isNeedTranscode);
    }

    private void reportTrimResult(final boolean forCollage, final boolean isNeedTranscode) {
        if (trimManager == null) {
            return;
        }
        // True when a stored model was found or the controller reports the clip as exportable.
        final boolean shouldTranscode = isNeedTranscode || trimManager.isExportable();
        final String resolution = trimManager.getStreamSize().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("Transcode", shouldTranscode + "");
        map.put("Resolution", resolution);
        map.put("TranscodeReason", trimManager.getClipDuration() + "");
        // The map is built every time, but it is only sent for collage use.
        if (forCollage) {
            UserBehaviourHelper.onKVEvent("Gallery_Video_Add_Collage", map);
        }
    }

    private void finishWithModel(final MediaMissionModel model) {
        // Exit tracking is sent for every finish that goes through this method when an origin tag
        // is set.
        if (!TextUtils.isEmpty(mFrom)) {
            TemplateReplaceTracker.trackReplaceExit(mFrom);
        }
        // The crop spec is computed from the player using the spec's length, and only when there
        // is both a model and a spec.
        if (model != null && mVideoSpec != null) {
            model.setVideoSpec(playerView.getCropSpec(mVideoSpec.length));
        }
        Intent intent = new Intent();
        intent.putExtra("intent_back_key_video_model", model);
        // The result code is always OK here, even when the model is null.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initPlayer() {
        playerView = findViewById(R.id.video_play_view);
        // Screen height minus 44 dp, 202 dp and the status bar. For example, 2000 px minus 132,
        // 606 and 72 px at density 3 gives 1190 px.
        int viewHeight = ScreenUtils.getScreenHeight(this) - DimenUtils.dpToPixel(44.0F) -
                DimenUtils.dpToPixel(202.0F) - DimenUtils.getStatusBarHeight(this);
        VeMSize targetSize = new VeMSize(
                ScreenUtils.getScreenWidth(this),
                viewHeight);
        // Repeat mode is on only when a spec with a positive length is present.
        playerView.setRepeatMode(mVideoSpec != null && mVideoSpec.length > 0);
        // The listener sends the player's range events back into onTrimStateChanged.
        playerView.setClip(trimManager.getClip(), targetSize, trimManager.getStreamSize(),
                new TrimRangeListener(this));
    }

    /**
     * Only action 2 sets up the cropper; every event keeps the screen on.
     */
    final void onTrimStateChanged(final int action, final int selection) {
        if (action == 2) {
            initCropper();
        }
        ScreenOnManager.updateKeepScreenOn(true, this);
    }

    private void initCropper() {
        // The spec may be null here when no spec extra was given.
        playerView.applyCropSpec(mVideoSpec);
        playerView.setCropCallback(new CropCallback() {

            // Per callback instance, so each call to initCropper installs a new callback that may
            // report again.
            boolean reported;

            @Override
            public void onCropChanged() {
                if (!reported) {
                    reported = true;
                    // Images are tagged "pic" and everything else "video".
                    String type = MediaFileUtils.isImageType(MediaFileUtils.getFileType(videoPath)) ? "pic" : "video";
                    TemplateReplaceTracker.trackReplaceCrop(mFrom, type);
                }
            }
        });
        hideVideoUiForImage(videoPath);
    }

    @Override
    public void onTranscodeStart() {
        // Stamps the start so the success, cancel and failure costs share one origin.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onMissionReady(MediaMissionModel model) {
        // Success is reported even when the model is null, and in that case the activity stays
        // open.
        long costTime = System.currentTimeMillis() - startTime;
        TranscodeReporter.reportTranscodeSuccess(costTime);
        if (null != model) {
            // The model's file range is replaced with the current trim range, but only when that
            // range has a positive length.
            VeRange trimRange = trimManager.getTrimRange();
            if (trimRange != null && trimRange.getmTimeLength() > 0) {
                final GRange range = new GRange(trimRange.getmPosition(), trimRange.getmTimeLength());
                model.setRangeInFile(range);
            }
            finishWithModel(model);
        }
    }

    @Override
    public void onTranscodeCancel() {
        long costTime = System.currentTimeMillis() - startTime;
        TranscodeReporter.reportTranscodeCancel(costTime);
        // Reattaches the stream that confirmTrim suspended before transcoding, so the user can
        // keep trimming.
        playerView.attachStream();
    }

    @Override
    public int getLimitDuration() {
        // 0 means no duration limit; it is also the value used to hide the title in onCreate.
        return null == mVideoSpec ? 0 : mVideoSpec.getLength();
    }

    @Override
    public void onTranscodeFail() {
        long costTime = System.currentTimeMillis() - startTime;
        TranscodeReporter.reportTranscodeFailure(costTime);
        // A failed transcode closes the screen as cancelled rather than returning a model.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onLoadFail() {
        // Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        finish();
    }

    @Override
    public ViewGroup getTimelineContainer() {
        return galleryLayout;
    }

    @Override
    public void showPlayingEnd() {
        // Selects the full range and reattaches the player controller.
        playerView.selectFullRange();
        playerView.attachPlayerController();
    }

    @Override
    public void seekPreview(int position) {
        playerView.seekTo(position, false);
    }

    @Override
    public void setPlayingState(boolean isPlaying) {
        VeRange trimRange = trimManager.getTrimRange();
        if (trimRange != null) {
            // Playing seeks to the range start, otherwise to the range's limit value. For example,
            // with a range at 1000 and the player playing, it seeks to 1000 within that range.
            int position = isPlaying ? trimRange.getmPosition() : trimRange.getLimitValue();
            playerView.seekWithinRange(trimRange.getmPosition(), trimRange.getmTimeLength(),
                    position);
        }
    }

    @Override
    public void setHandleVisible(boolean isVisible) {
        VeRange trimRange = trimManager.getTrimRange();
        if (trimRange != null) {
            // Trim tracking is sent only when the handles are shown and an origin tag is set.
            if (isVisible) {
                if (!TextUtils.isEmpty(mFrom)) {
                    TemplateReplaceTracker.trackReplaceTrim(mFrom);
                }
            }
            // The player is limited to the current range and moved to its start; the visibility
            // flag is passed on to seekTo.
            playerView.setRange(trimRange.getmPosition(), trimRange.getmTimeLength());
            playerView.seekTo(trimRange.getmPosition(), isVisible);
        }
    }

    @Override
    public void stopPlayback() {
        playerView.pause();
    }

    @Override
    public void showSeekEnd() {
        playerView.play();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored for the first 500 ms, the same as the button clicks.
        if (inputBlocked) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        UserBehaviourHelper.onPause(this);
        super.onPause();
        playerView.onActivityPause();
        // Resources are released only when the activity is finishing, so a temporary pause keeps
        // the player and controller alive.
        if (isFinishing()) {
            playerView.release();
            trimManager.release();
        }
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        UserBehaviourHelper.onResume(this);
        super.onResume();
        playerView.onActivityResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    public void onLayoutReady() {
        // Repeats the size calculation from initPlayer so a new layout gets a matching target
        // size.
        int viewHeight = ScreenUtils.getScreenHeight(this) - DimenUtils.dpToPixel(44.0F) -
                DimenUtils.dpToPixel(202.0F) - DimenUtils.getStatusBarHeight(this);
        VeMSize targetSize = new VeMSize(
                ScreenUtils.getScreenWidth(this),
                viewHeight);

        if (null != trimManager && trimManager.getStreamSize() != null) {
            playerView.setTargetSize(targetSize, trimManager.getStreamSize());
        }
        // Restarts playback at the position it had reached and then refreshes the controller's
        // timeline.
        int currentPlayTime = playerView.getPlayerCurrentTime();
        playerView.restartWithPosition(currentPlayTime);
        if (trimManager != null) {
            trimManager.refreshTimeline();
        }
    }

    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public boolean canStop() {
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public Activity getHostActivity() {
        // The activity serves as its own host for the controller.
        return this;
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
