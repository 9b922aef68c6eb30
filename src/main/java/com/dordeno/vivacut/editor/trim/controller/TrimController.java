/*
 * Drives a trim screen. load opens a media file through a TranscodeController, builds a
 * TrimGalleryPresenter timeline on the opened clip, and wires three listeners so that drags, seeks
 * and handle changes stop playback and move the preview. trimClip reads the handles into a
 * VeRange, can clamp it to a duration limit, and starts an export. This class then receives the
 * TranscodeView callbacks: it shows a progress dialog whose dismissal cancels the job, and on
 * success it hands a MediaMissionModel to the view. clipInfo and timeline stay null until load
 * succeeds, so most queries return defaults before then.
 */
package com.dordeno.vivacut.editor.trim.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.trim.TranscodeDialog;
import com.dordeno.vivacut.editor.trim.transcode.TranscodeController;
import com.dordeno.vivacut.editor.trim.transcode.TranscodeView;
import com.dordeno.vivacut.editor.trim.widget.TrimGalleryPresenter;
import com.dordeno.vivacut.editor.util.ScreenOnManager;
import com.dordeno.vivacut.gallery.inter.GalleryConfig;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clip.ClipInfoHolder;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QClip;

public class TrimController extends ViewRef<TrimView> implements TranscodeView {

    /**
     * Created on the first transcode start and reused afterwards; set back to null by
     * dismissProgress and release so that a later start builds a new one.
     */
    private TranscodeDialog progressDialog;
    private TranscodeController transcodeController;
    /**
     * Clip, cache, size and transcode flags opened by the transcoder in load; the timeline, the
     * range clamp and the export checks all read from it.
     */
    private ClipInfoHolder clipInfo;
    private TrimGalleryPresenter timeline;

    public TrimController(TrimView view) {
        super(view);
    }

    /**
     * The transcoder is always created first, because the clip info comes from it. On failure the
     * user gets a toast, the view gets onLoadFail, and no timeline is built.
     */
    public void load(Context context, String path, boolean isImage, boolean isImport) {
        transcodeController = new TranscodeController(context, this);
        boolean isPrepared = transcodeController.prepare(path, isImage, isImport);
        if (!isPrepared) {
            ToastUtils.showBottomResToast(context, R.string.ve_invalid_file_title);
            getView().onLoadFail();
            return;
        }
        clipInfo = transcodeController.getStreamInfo();
        initTimeline();
    }

    private void initTimeline() {
        // The final 0 is passed through to the presenter unchanged.
        timeline = new TrimGalleryPresenter(getView().getTimelineContainer(), clipInfo.mClip, clipInfo.clipCache, 0);
        timeline.setTrimListener(timelineChangeListener);
        timeline.setEventListener(playProgressListener);
        timeline.setGalleryListener(trimStateListener);
        timeline.setMaxDuration(100);
        timeline.setScreenOffset(DimenUtils.dpToPixel(32.0F));
        timeline.setLimitDuration(getView().getLimitDuration());
        // Must run after every listener and limit is set, so the trim setup sees the full
        // configuration.
        timeline.setupTrim();
    }

    public void refreshTimeline(){
        if(timeline != null) {
            timeline.setupTrim();
        }
    }

    /**
     * Converts the two handle values into a start and a length. For example, left 1000 and right
     * 4000 give VeRange(1000, 3000). Returns null before load succeeds.
     */
    public VeRange getTrimRange() {
        if(timeline == null || timeline.getTrimModel() == null) {
            return null;
        }
        int startPos = timeline.getTrimModel().getTrimLeftValue();
        int endPos = timeline.getTrimModel().getTrimRightValue();
        return new VeRange(startPos, endPos - startPos);
    }

    /**
     * Relies on clipInfo having been set by a successful load. A null range, or one whose length
     * already equals duration, is left alone.
     */
    public void clampRange(VeRange range, int duration) {
        if (range != null && range.getmTimeLength() != duration && clipInfo.clipCache != null) {
            int totalTime = clipInfo.clipCache.getEndPoint();
            // Keeps the start and stretches or shrinks the length when it fits. For example, a
            // position of 1000 with duration 3000 and an end point of 6000 gives a length of 3000.
            if (range.getmPosition() + duration <= totalTime) {
                range.setmTimeLength(duration);
            } else {
                // Otherwise it slides the start back from the end. A position of 2000 with
                // duration 5000 and an end of 6000 becomes (1000, 5000). If the duration is at
                // least the total, start is not positive and the range stays unchanged.
                int start = totalTime - duration;
                if (start > 0) {
                    range.setmPosition(start);
                    range.setmTimeLength(duration);
                }
            }
        }
    }

    public VeMSize getStreamSize() {
        if (clipInfo != null) {
            return clipInfo.videoSize;
        }
        return new VeMSize();
    }

    public QClip getClip() {
        if (clipInfo != null) {
            return clipInfo.mClip;
        }
        return null;
    }

    public boolean isExportable() {
        if (clipInfo == null) {
            return false;
        }
        // Java precedence reads this as (!A && !B) || C: the switch on the gallery config alone is
        // enough to allow it.
        boolean allow = !TestABConfigHelper.isGalleryAddVideoLogicEnabled() && !DeviceHelper.isDomeFlavor() || GalleryConfig.getInstance().isSwitchOn();
        if (clipInfo.needsTranscode && allow) {
            return true;
        }
        return false;
    }

    public int getClipDuration() {
        if (clipInfo == null) {
            return 0;
        }
        // Returns the holder's transcodeReason field, or 0 before load.
        return clipInfo.transcodeReason;
    }

    /**
     * The export string becomes the only path in the job's list. A null range passes through
     * clampRange untouched, and a limit of zero or less skips clamping.
     */
    public void trimClip(String export, int limitDuration) {
        List<String> list = new ArrayList<>();
        list.add(export);
        VeRange range = getTrimRange();
        if (limitDuration > 0) {
            clampRange(range, limitDuration);
        }
        transcodeController.transcode(list, range);
    }

    private void notifyMission(TrimedClipItemDataModel targetClip) {
        if (targetClip == null) {
            return;
        }
        VeRange rawRange = targetClip.veRangeInRawVideo;
        // The mission duration is the length of the trimmed range in the raw video, not the length
        // of the source.
        MediaMissionModel model = new MediaMissionModel.Builder().filePath(targetClip.exportPath).rawFilepath(targetClip.rawFilePath).isVideo(true).duration(rawRange.getmTimeLength()).build();
        getView().onMissionReady(model);
    }

    private void seekTimeline(int progress) {
        if (timeline != null) {
            timeline.onSeek(progress);
        }
    }

    /**
     * Field initialisers run before the constructor body. The listeners reference timeline, which
     * is safe because they are attached only inside initTimeline, after timeline is assigned.
     */
    private TrimGalleryPresenter.TrimStateListener timelineChangeListener = new TrimGalleryPresenter.TrimStateListener() {
        @Override
        public void onDragStateChanged(boolean isDrag) {
            timeline.setPlaying(false);
            getView().stopPlayback();
            getView().showPlayingEnd();
        }

        @Override
        public void onPlayPosChanged(int progress) {
            getView().seekPreview(progress);
            seekTimeline(progress);
        }

        @Override
        public void onTrimValueSet(boolean isLeft, int progress) {
            getView().stopPlayback();
            getView().setPlayingState(isLeft);
            seekTimeline(progress);
        }
    };

    private TrimGalleryPresenter.TrimEventListener playProgressListener = new TrimGalleryPresenter.TrimEventListener() {

        @Override
        public void onTrimGestureStart() {
            getView().stopPlayback();
            getView().showPlayingEnd();
        }

        @Override
        public void onTrimProgress(int progress) {
            getView().seekPreview(progress);
            seekTimeline(progress);
        }

        @Override
        public void onTrimGestureEnd(int progress) {
            seekTimeline(progress);
            getView().showSeekEnd();
        }
    };

    private TrimGalleryPresenter.GalleryListener trimStateListener = new TrimGalleryPresenter.GalleryListener() {
        @Override
        public void onTrimSideSelected(boolean isLeft) {
            getView().stopPlayback();
        }

        @Override
        public void onTrimPositionChanged(int index, boolean isLeft) {
            // Only a move of the right handle hides the handle; the commit callback shows it
            // again.
            if (!isLeft) {
                getView().setHandleVisible(false);
            }
        }

        @Override
        public void onTrimValueCommitted(int index) {
            getView().setHandleVisible(true);
        }
    };

    /**
     * The dialog is dismissed first, while transcodeController is still set, because its dismiss
     * listener calls cancelTranscode. timeline is destroyed here but not set to null.
     */
    public void release() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (timeline != null) {
            timeline.destroy();
        }
        if (transcodeController != null) {
            transcodeController.release();
        }
        if (clipInfo != null) {
            clipInfo.release();
            clipInfo = null;
        }
    }

    @Override
    public void onTranscodeStart() {
        Activity activity = getView().getHostActivity();
        // A finishing activity gets no dialog, but the view is still told that the transcode
        // started.
        if (!activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new TranscodeDialog(activity);
                // Any dismissal, whether by the user or by code, cancels the running transcode.
                progressDialog.setOnDismissListener(dismissListener);
            }
            progressDialog.show();
        }
        LogUtils.e("VideoTrimController", "onTranscodeStart--->");
        getView().onTranscodeStart();
    }

    @Override
    public void onTranscodeFinish(List<TrimedClipItemDataModel> successList) {
        Activity activity = getView().getHostActivity();
        if (activity.isFinishing()) {
            return;
        }
        // Only the first successful clip is used, because trimClip always submits a single path.
        if (successList == null || successList.isEmpty()) {
            return;
        }
        TrimedClipItemDataModel clip = successList.get(0);
        ScreenOnManager.updateKeepScreenOn(false, activity);
        if (progressDialog != null) {
            // On Android, cancel() on a Dialog also dismisses it, so the dismiss listener runs
            // here too.
            progressDialog.cancel();
        }
        LogUtils.e("VideoTrimController", "----onTranscodeFinish----");
        notifyMission(clip);
    }

    @Override
    public void onTranscodeFail(List<TrimedClipItemDataModel> failureList, String errorClipPath) {
        Activity activity = getView().getHostActivity();
        if (activity.isFinishing()) {
            return;
        }
        if (failureList == null || failureList.isEmpty()) {
            return;
        }
        TrimedClipItemDataModel clip = failureList.get(0);
        ScreenOnManager.updateKeepScreenOn(false, activity);
        // Removes any partly written output file and clears the path, so that nothing downstream
        // points at a broken file.
        if (FileUtils.isFileExisted(clip.exportPath)) {
            FileUtils.deleteFile(clip.exportPath);
            clip.exportPath = "";
        }
        ToastUtils.showResToast(activity, R.string.ve_msg_video_or_prj_export_failed, Toast.LENGTH_SHORT);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        LogUtils.e("VideoTrimController", "----onTranscodeFail----");
        getView().onTranscodeFail();
    }

    @Override
    public void onTranscodeCancel(List<TrimedClipItemDataModel> canceledList) {
        Activity activity = getView().getHostActivity();
        if (activity.isFinishing()) {
            return;
        }
        if (canceledList == null || canceledList.isEmpty()) {
            return;
        }
        TrimedClipItemDataModel clip = canceledList.get(0);
        ScreenOnManager.updateKeepScreenOn(false, activity);
        if (FileUtils.isFileExisted(clip.exportPath)) {
            FileUtils.deleteFile(clip.exportPath);
            clip.exportPath = "";
        }
        LogUtils.e("VideoTrimController", "----onTranscodeCancel----");
        getView().onTranscodeCancel();
    }

    @Override
    public void onProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            transcodeController.cancelTranscode();
        }
    };

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
