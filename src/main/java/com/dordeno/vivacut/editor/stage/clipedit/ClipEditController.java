/*
 * Drives the clip-edit stage for the clip at clipIndex. It reads clip state from the editor engine
 * to set the view's mute, seek, volume and edit-enable controls, and turns view action ids into
 * engine operations such as split, mute toggling, reverse, freeze frame and media replacement. A
 * ClipEvent observer registered in the constructor reacts to engine edits, undo and redo by
 * refreshing controls or swapping stages, and it stays registered until unregisterListener is
 * called. Reversing needs a permission grant, then either renames the clip directly or runs a
 * ReverseTask whose ExportListener releases the task and applies the output file.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.MediaTypeHelper;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipTransformPresenter;
import com.dordeno.vivacut.editor.stage.clipedit.reverse.ReverseTask;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.CurveSpec;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSourceCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipResetCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.CombinedOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.ReplaceClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.VolumeOperation;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.CurveSpeedUtils;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.export.EmptyExportListener;
import com.dordeno.jallarix.sdk.utils.export.ExportListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.utils.QAndroidBitmapFactory;
import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;

/**
 * 处理ClipEdit Stage的引擎数据交互业务
 *
 */
public class ClipEditController extends ClipTransformPresenter<ClipEditView> {
  /**
   * Set from the clip model by initState and read by updatePlayhead, which treats an end-film clip
   * as locked whatever the playhead time.
   */
  private boolean isEndFilm;
  /**
   * Fetched from ComponentManager on the first permission check, then reused by both the
   * freeze-frame and the reverse paths.
   */
  private IPermissionDialog permissionDialog;

  /**
   * Non-null only from a successful start in startReverse until releaseReverseTask runs, which the
   * terminal reverse callbacks call.
   */
  private ReverseTask reverseTask;

  /**
   * Registers engineListener on the engine's clip model. The field is declared further down, but
   * Java runs field initializers right after super returns, so the observer is already set here.
   * It stays registered until unregisterListener removes it.
   */
  ClipEditController(int i, ClipEditView view) {
    super(i, view);
    getView().getEngineService().getClipModel()
        .addObserver(engineListener);
  }

  /**
   * engine层状态更新
   */
  private ClipEvent engineListener = new ClipEvent() {
    @Override
    public void onEditEvent(EditOperation operation) {
      // A source change makes the view seekable only when the current clip is not reversed. The
      // getClipCache null check skips the update when there is no cached clip.
      if (operation instanceof ChangeClipSourceCommand && getClipCache() != null) {
        getView().setSeekable(!getClipCache()
            .isReversed());
      } else if (operation instanceof VolumeOperation) {
        // Only undo and redo restore the slider from the operation's stored volume; a normal run
        // leaves the view untouched.
        if (operation.operationType == EngineWorker.OperationType.undo
            || operation.operationType == EngineWorker.OperationType.redo) {
          getView().setPosition(((VolumeOperation) operation).getVolume());
        }
      } else if (operation instanceof CombinedOperation) {
        // Undoing a combined operation closes this stage by popping the top of the stage stack.
        if (operation.operationType == EngineWorker.OperationType.undo) {
          getView().getStageService().popTopStage();
        }
      } else if (operation instanceof ReplaceClipCommand) {
        updateAudioState((ReplaceClipCommand) operation);
      } else if (operation instanceof ClipResetCommand) {
        // After a normal reset the stage closes. When a clip follows, a clip-edit stage is
        // reopened for clipIndex + 1 and the board progress jumps to that clip's start time; for
        // example, resetting clip 2 of 5 rebinds to clip 3. Undo and redo of a reset do nothing
        // here.
        if (operation.operationType == EngineWorker.OperationType.normal) {
          getView().getStageService().popTopStage();
          ClipModel nextClip = getClipAt(clipIndex + 1);
          // Nothing is rebound when the reset clip was last in the list, because getClipAt returns
          // null past the end, or when any needed service is missing.
          if (getView() != null && getView().getBoardService() != null && getView().getBoardService().getTimelineService() != null
                  && getView().getStageService() != null && nextClip != null) {
            getView().getStageService()
                    .bindStageView(EditStage.CLIP_EDIT, new KeyFrameClip.Builder(10, clipIndex + 1).build());
            getView().getBoardService().updateProgress((int) ProgressSyncUtil.getClipStartTime(getView(), getClipIndex() + 1));
          }
        }
      }
    }
  };

  /**
   * 更新静音状态
   */
  private void updateAudioState(ReplaceClipCommand command) {
    // The command argument is not read; state comes from the clip at clipIndex. A null result from
    // getClipAt leaves the view unchanged.
    ClipModel clip = getClipAt(clipIndex);
    if (clip == null) {
      return;
    }
    // For a video clip, pic edit is enabled, play and seek state follow the mute flag, and the
    // slider shows the clip's volume. Any other clip only has pic edit disabled.
    if (clip.isVideo()) {
      getView().setPicEditEnable(true);
      boolean isMute = clip.isMute();
      getView().setPlaying(isMute);
      getView().setSeekable(!isMute);
      getView().setPosition(clip.getVolume());
    } else {
      getView().setPicEditEnable(false);
    }
  }

  /**
   * 初始化界面状态,主要是静音,反转和静音不能同事存在
   */
  void initState() {
    // Each guard returns before any view call, so a missing engine, an out-of-range index or a
    // null clip leaves the controls in their previous state.
    if (getEditorEngine() == null) {
      return;
    }
    List<ClipModel> clips = getEditorEngine().getClipList();
    if (clips == null || clips.size() <= clipIndex || clipIndex < 0) {
      return;
    }
    ClipModel clipModel = clips.get(clipIndex);
    if (clipModel == null) {
      return;
    }

    boolean isReverseEnable = isClipReversed();

    // When isClipReversed returns false, the clip gets pic edit off, no seeking and the slider at
    // 0. Otherwise a reversed clip is shown muted and disabled with seeking off, while a forward
    // clip follows its mute flag, as in updateAudioState.
    if (!isReverseEnable) {
      getView().setPicEditEnable(false);
      getView().setSeekable(false);
      getView().setPosition(0);
    } else {
      if (clipModel.isReversed()) {//视频反转不可寻址
        getView().setMuteAndDisable(true);
        getView().setSeekable(false);
        getView().setPosition(clipModel.getVolume());
      } else {
        boolean isMute = clips.get(clipIndex).isMute();
        LogUtils2.d("ClipEditController", "initState==初始化是否静音==" + isMute);
        getView().setPlaying(isMute);
        getView().setSeekable(!isMute);
        getView().setPosition(clipModel.getVolume());
      }
    }
    // Edit controls are enabled only when the clip is not an end film and the current player time
    // lies inside this clip according to the list-based isTimeInRange overload.
    isEndFilm = clipModel.isEndFilm();
    getView().setIsEndFilm(isEndFilm);
    if (isEndFilm) {
      getView().setClipStatusEnable(false);
    }
    int playerCurrentTime = getView().getPlayerService().getPlayerCurrentTime();
    boolean isEnable = isTimeInRange(clipIndex, clips, playerCurrentTime);
    // 如果是尾片，把不可编辑状态置为false
    isEnable = !isEndFilm && isEnable;
    getView().setOutCurrentClip(isEnable);
    getView().setEditEnable(isEnable);
    LogUtils2.d("ClipEditController", "initState====srcStart==" + clipModel.getSrcStart()
        + "==srcLen==" + clipModel.getSrcLength());

    LogUtils2.d("ClipEditController", "initState====trimStart==" + clipModel.getClipTrimStart()
        + "==trimEnd==" + clipModel.getClipTrimEnd()
        + "==trimLen==" + clipModel.getClipTrimLength());
  }

  /**
   * 替换media媒体
   */
  public void replaceClipMedia(MediaMissionModel media) {
    // Builds the replacement clip from the mission on top of the old clip. A separate copy of the
    // old clip is given a speed length computed by ClipUtils.calcSpeedLength from its source
    // length and the current speed. Both are handed to replaceClip.
    ClipModel oldClip = getClipCache();
    ClipModel clip = EditorUtils.updateClipFromMission(media, oldClip);
    ClipModel clone = new ClipModel();
    clone.copyFrom(oldClip);
    int start = clone.getSrcLength();
    start = ClipUtils.calcSpeedLength(start,getClipSpeed());
    clone.setSpeedLength(start);
    getEditorEngine().replaceClip(clipIndex, clip, clone);
  }

  /**
   * Returns a single spec with zero offsets and the speed-adjusted length from getTrimLength.
   */
  public ArrayList<VideoSpec> buildVideoSpecs() {
    ArrayList<VideoSpec> specs = new ArrayList<>();
    specs.add(new VideoSpec(0, 0, 0, 0, getTrimLength()));
    return specs;
  }

  /**
   * Reports the media types of the current clip's path and the new path; nothing is tracked when
   * there is no cached clip.
   */
  public void reportClipName(String newFilePath) {
    ClipModel clip = getClipCache();
    if (clip != null) {
      ClipEditTracker.trackClipReplace(MediaTypeHelper.getMediaType(clip.getClipFilePath()), MediaTypeHelper.getMediaType(newFilePath));
    }
  }

  /**
   * 统一处理操作事件
   */
  protected void onActionEvent(int id, boolean parameter) {
    // A missing or empty clip list ignores every action. The ids are tested with independent ifs,
    // so an id reaches at most one handler. Ids 14 and 17 act only when parameter is true;
    // splitClip, removeClip, applyClipEffect and the reverse check ignore it.
    List<ClipModel> clipList = getEditorEngine().getClipList();
    if (clipList == null || clipList.isEmpty()){
      return;
    }

    if (id == 14 && parameter) {
      toggleMuteClip(clipIndex);
    }
    //Split event
    if (id == 12) {
      // Passing true makes an unusable playhead position show a toast.
      splitClip(true);
    }
    if (id == 13) {
      removeClip();
    }
    if (id == 1) {
      applyClipEffect();
    }

    //Video backtracking status
    if (id == 28) {
      checkReversePermission();
    }

    if (id == 17 && parameter) {
      // Freeze frame needs a live activity. A denial does nothing, and a grant always inserts the
      // frame as a clip through freezeFrameAsClip.
      FragmentActivity activity = getView().getHostActivity();
      if (activity != null && !activity.isFinishing()) {
        if (permissionDialog == null) {
          permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        }
        permissionDialog.checkPermission(activity, new PermissionCallback() {
          @Override
          public void onGrant() {
            freezeFrameAsClip();
          }

          @Override
          public void onDenied() {

          }
        });
      }
    }
  }

  private void checkReversePermission() {
    // Playback is paused before the permission dialog so the playhead does not move while the
    // dialog is open. A missing or finishing activity skips the whole flow.
    getView().getPlayerService().pause();
    FragmentActivity activity = getView().getHostActivity();
    if (activity != null && !activity.isFinishing()) {
      if (permissionDialog == null) {
        permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
      }
      permissionDialog.checkPermission(activity, new PermissionCallback() {
        @Override
        public void onGrant() {
          reverseClipIfAllowed();
        }

        @Override
        public void onDenied() {
        }
      });
    }
  }

  /**
   * 反转视频操作事件( 鉴定是否可以反转)
   */
  private void reverseClipIfAllowed() {
    // Looks up the storyboard QClip at clipIndex; with no engine service or no clip, nothing
    // happens. When isClipReversed returns false, a toast is shown instead of reversing.
    if (getView() == null || getView().getEngineService() == null) {
      return;
    }
    QClip qClip = EffectUtils.getClip(getView()
        .getEngineService()
        .getStoryboard(), clipIndex);
    if (qClip == null) {
      return;
    }
    if (!isClipReversed()) {
      //still image clip not support reverse
      ToastUtils.showBottomResToast(AppHolder.getApplication().getApplicationContext(),
              R.string.ve_editor_reverse_disable_tips);
    } else {
      handleReverseClip(qClip);
    }
  }

  private void handleReverseClip(QClip qClip) {
    // Clips that need transcoding are reversed by a ReverseTask, but only while the view reports
    // it is editing. Other clips go straight to setClipName with true and a null path. The click
    // is tracked in both branches, even when transcoding is skipped.
    ClipModel clipModel = getClipCache();
    if (clipModel == null) {
      return;
    }

    if (ClipRangeUtils.needTranscodeForReverse(qClip)) {
      if (getView().isEditing()) {
        startReverse(qClip);
      }

    } else {
      getEditorEngine().setClipName(clipIndex, clipModel, true, null);
    }
    ClipEditTracker.trackReverseClick();
  }

  /**
   * start reverse
   */
  private void startReverse(QClip clip) {
    if (getView() == null || getView().getEngineService() == null) {
      return;
    }
    // Both properties must be present, the source type must be 0 and the source object must be
    // non-null. That object is cast to String and passed as the task input. Any failure returns
    // silently, without calling onEditDone.
    QRange range = (QRange) clip.getProperty(12318);
    QMediaSource source = (QMediaSource) clip.getProperty(12290);

    if (range == null || source == null
        || source.getSourceType() != 0) {
      return;
    }

    Object inSrcObj = source.getSource();
    if (inSrcObj == null) {
      return;
    }
    // The task reports through reverseCallback. A non-zero return from start means it did not
    // begin, so the view's edit state ends and the task is released at once; on zero, the
    // callbacks handle the release.
    reverseTask = new ReverseTask(getView().getEngineService().getEngine());
    reverseTask.setListener(reverseCallback);
    String projPath = getView().getEngineService().getProjectPath();
    if (reverseTask.start(projPath, (String) inSrcObj, range, true) != 0) {
      getView().onEditDone();
      releaseReverseTask();
    }
  }

  private void applyClipEffect() {
    // Same bounds rule as getClipAt: negative and past-end indexes do nothing.
    List<ClipModel> clipModels = getEditorEngine().getClipList();
    if (clipModels == null || clipModels.size() <= clipIndex || clipIndex <= -1) {
      return;
    }
    ClipModel clip = clipModels.get(clipIndex);
    // tryShowShareDialog may veto the action; otherwise the current clip alone goes to removeClips.
    if (ClipEditStageHolder.Companion.getInstance()
            .tryShowShareDialog(getView().getHostActivity(), clip, clipIndex, clipModels, getEditorEngine(), false)) {
      return;
    }

    List<ClipModel> list = new ArrayList<>(1);
    list.add(clip);
    getEditorEngine().removeClips(clipIndex, list, 0);
  }

  private void removeClip() {
    // Pauses first, then hands updateClips a one-element list holding the clip at clipIndex. An
    // out-of-range index does nothing beyond the pause.
    getView().getPlayerService().pause();
    List<ClipModel> list = getEditorEngine().getClipList();
    if (list != null && list.size() > clipIndex && clipIndex >= 0) {
      List<ClipModel> newClips = new ArrayList<>(1);
      ClipModel clip = list.get(clipIndex);
      newClips.add(clip);
      getEditorEngine().updateClips(clipIndex, newClips);
    }
  }

  private void freezeFrameAsClip() {
    // freezeFrame is reached only through here, so type is always 1. Type 0 would hand the image
    // to the previous stage as an overlay.
    freezeFrame(1);
  }

  /**
   * freeze current clip
   */
  private void freezeFrame(int type) {
    // Logs the chosen mode, then captures on an io thread and handles the result on the main
    // thread. onSubscribe shows a loading dialog. onComplete dismisses it, which also covers the
    // early returns in onNext, because exportFreezeFrame completes after emitting. An exception
    // thrown during capture reaches onError, which dismisses as well.
    HashMap<String, String> map = new HashMap<>();
    map.put("name", (type == 0 ? "as_a_overlay" : "as_a_clip"));
    UserBehaviourHelper.onKVEvent("VE_Clip_Edit_Freeze_Choose", map);
    Observable.create(this::subscribeFreezeFrame)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<MediaMissionModel>() {
              @Override
              public void onSubscribe(Disposable d) {
                FragmentActivity activity = getView().getHostActivity();
                if (activity != null && !activity.isFinishing()) {
                  LoadingDialog.show(activity);
                }
              }

              @Override
              public void onNext(MediaMissionModel missionModel) {
                // Nothing is done when there is no previous stage to receive the result.
                BaseStage lastStageView = getView().getStageService().getLastStageView();
                if (lastStageView != null) {
                  if (type == 0) {
                    //as image overlay;
                    lastStageView.onMediaSelected(missionModel, 0, 20);
                  }
                  if (type == 1) {
                    // When insertion succeeds, a one-shot observer waits for the resulting
                    // command. It then removes itself, points clipIndex at the inserted clip and
                    // reopens the clip-edit stage for it. A rejected insert adds no observer.
                    EngineService engineService = getView().getEngineService();
                    if (engineService == null){
                      return;
                    }
                    if (!insertMediaAtPlayhead(engineService, missionModel)) {
                      return;
                    }
                    engineService.getClipModel()
                            .addObserver(new ClipEvent() {
                              @Override
                              public void onEditEvent(EditOperation operation) {
                                ClipCommand insertClipCommand = (ClipCommand) operation;
                                // Every other operation is ignored, and the observer stays
                                // registered until one with command type 22 arrives.
                                if (insertClipCommand.getCommandType() == 22) {
                                  engineService.getClipModel().removeObserver(this);
                                  clipIndex = insertClipCommand.getClipIndex();
                                  ClipModel clip = getClipAt(clipIndex);
                                  if (clip != null) {
                                    getView().getStageService().popTopStage();
                                    getView().getStageService().bindStageView(EditStage.CLIP_EDIT, new KeyFrameClip.Builder(10, clipIndex + 1).build());
                                  }
                                }
                              }
                            });
                  }
                  LoadingDialog.dismiss();
                }
              }

              @Override
              public void onError(Throwable e) {
                LoadingDialog.dismiss();
              }

              @Override
              public void onComplete() {
                LoadingDialog.dismiss();
              }
            });
  }

  private boolean insertMediaAtPlayhead(EngineService engineService, MediaMissionModel missionModel) {
    // Uses the same offset calculation as splitClip but without the 34-unit margin check, so any
    // non-negative player time at a valid index is accepted. Returns false, inserting nothing, for
    // an out-of-range index or a negative time. Otherwise both offsets and the new clip list go to
    // insertClipRange.
    getView().getPlayerService().pause();
    List<ClipModel> clipList = getEditorEngine().getClipList();
    if (clipList.size() <= clipIndex || clipIndex < 0){
      return false;
    }
    ClipModel clipModel = clipList.get(clipIndex);
    int start = clipModel.getClipTrimStart();
    int trimEnd = clipModel.getClipTrimEnd();
    int playerCurrentTime = getView().getPlayerService().getPlayerCurrentTime();
    if (playerCurrentTime < 0){
      return false;
    }
    int realTime = computeTrimOffset(clipList, clipIndex, playerCurrentTime, start, false);
    int timeCopy = computeTrimOffset(clipList, clipIndex, playerCurrentTime, start, true);

    List<ClipModel> newClipList = buildMediaClipList(engineService, missionModel);
    getEditorEngine().insertClipRange(clipIndex,start,trimEnd,realTime,clipModel,clipList,timeCopy,newClipList);
    ClipEditTracker.trackClipSplit("inner");
    return true;
  }

  /**
   * Wraps the mission in a single new clip; the engine service argument is not read.
   */
  private List<ClipModel> buildMediaClipList(EngineService engineService, MediaMissionModel missionModel) {
    List<ClipModel> newClipList = new ArrayList<>(1);
    newClipList.add(EditorUtils.fillClipFromMission(missionModel, null));
    return newClipList;
  }


  /**
   * Export the current frame as an image
   */
  private void exportFreezeFrame(ObservableEmitter<MediaMissionModel> emitter) {
    // Allocates a QBitmap at the clip's resolution, lets the player capture into it, converts the
    // result to an Android Bitmap and recycles the QBitmap. A failed capture or a null conversion
    // completes without emitting, so onNext never runs. The saved snapshot is emitted as a
    // non-video mission with a file range of 0 to 3000.
    QClip clip = getStoryboardClip();
    VeMSize veMSize = ClipRangeUtils.getClipResolution(clip, true);
    QBitmap qBitmap = QBitmapFactory.createQBitmapShareWithAndroidBitmap(veMSize.width,
            veMSize.height,
            QColorSpace.QPAF_RGB32_A8R8G8B8);

    //get qbitmap from engine and need release bitmap
    if (!getView().getPlayerService().captureFrame(clip, qBitmap)) {
      emitter.onComplete();
      return;
    }
    clip.destroyThumbnailManager();
    //create bitmap from qbitmap
    Bitmap qAndroidBitmap = QAndroidBitmapFactory.createBitmapFromQBitmap(qBitmap, false);
    //recycle qBitmap
    if (!qBitmap.isRecycled()) {
      qBitmap.recycle();
    }
    if (qAndroidBitmap == null) {
      emitter.onComplete();
      return;
    }
    String snapshotFilePath = EditorUtils.createSnapshotPath();
    FileUtils.saveBitmap(qAndroidBitmap, snapshotFilePath);
    emitter.onNext(new MediaMissionModel.Builder()
            .filePath(snapshotFilePath)
            .rawFilepath(snapshotFilePath)
            .isVideo(false)
            .rangeInFile(new GRange(0, 3000))
            .build());
    emitter.onComplete();
  }

  /**
   * Method-reference target for Observable.create in freezeFrame, so it runs on the io scheduler.
   */
  final void subscribeFreezeFrame(ObservableEmitter<MediaMissionModel> emitter) throws Exception {
    exportFreezeFrame(emitter);
  }


  /**
   * 分割
   */
  public void splitClip(boolean showMsg) {
    // Pauses so the player time read below stays fixed. realTime comes from computeTrimOffset and
    // must pass the static isTimeInRange against the trim bounds. For example, with a trim of 1000
    // to 5000, a realTime of 1020 is refused because it is only 20 from the start.
    getView().getPlayerService().pause();
    List<ClipModel> clipList = getEditorEngine().getClipList();
    if (clipList.size() > clipIndex && clipIndex >= 0) {
      ClipModel clipModel = clipList.get(clipIndex);
      int start = clipModel.getClipTrimStart();
      int trimEnd = clipModel.getClipTrimEnd();
      int playerCurrentTime = getView().getPlayerService().getPlayerCurrentTime();
      if (playerCurrentTime < 0){
        return;
      }
      int realTime = computeTrimOffset(clipList, clipIndex, playerCurrentTime, start, false);
      LogUtils2.d("ClipEditController", "分割==start==" + start
          + "==trimEnd==" + trimEnd + "==palyerTime==" + playerCurrentTime
          + "==realTime==" + realTime);
      // On refusal, the toast shows only when showMsg is true, and nothing is split.
      if (!isTimeInRange(start, trimEnd, realTime)) {
        if (showMsg) {
          ToastUtils.showResToast(AppHolder.getApplication(),
                  R.string.ve_msg_basic_split_notavail_tip, 0);
        }
        return;
      }

      // The second offset, computed with the flag set, goes to updateClipRange together with
      // realTime.
      int timeCopy = computeTrimOffset(clipList, clipIndex, playerCurrentTime, start, true);
      getEditorEngine().updateClipRange(clipIndex,start,trimEnd,realTime,clipModel,clipList,timeCopy,true);
      ClipEditTracker.trackClipSplit("inner");
    }
  }


  /**
   * Quiet
   */
  private void toggleMuteClip(int clipIndex) {
    // The parameter shadows the clipIndex field, so the caller's index selects the storyboard clip
    // and is passed on. When isClipReversed returns false, a toast is shown instead.
    QClip qClip = EffectUtils.getClip(getView()
            .getEngineService()
            .getStoryboard(), clipIndex);
    if (qClip == null) {
      return;
    }
    if (!isClipReversed()) {
      ToastUtils.showBottomResToast(AppHolder.getApplication(),
              R.string.ve_msg_basic_mute_img_tip);
    } else {
      toggleClipMute(clipIndex);
    }
  }

  private void toggleClipMute(int clipIndex) {
    List<ClipModel> list = getEditorEngine().getClipList();
    if (list == null || clipIndex >= list.size()) {
      return;
    }
    boolean isMute = list.get(clipIndex).isMute();
    LogUtils2.d("ClipEditController",
        "onClipItemMuteChange==之前是否静音==" + isMute + "==clipIndex==" + clipIndex);
    // The tip reflects the prior state. For a muted clip, setClipEnabled receives false,
    // setPlaying false and setSeekable true; an unmuted clip gets the opposite of each.
    if (isMute) {
      ToastUtils.showBottomResToast(AppHolder.getApplication(),
          R.string.ve_basic_clip_video_state_audio_open_tip);
    } else {
      ToastUtils.showBottomResToast(AppHolder.getApplication(),
          R.string.ve_basic_clip_video_state_mute_tip);
    }
    getEditorEngine().setClipEnabled(clipIndex, !isMute);
    getView().setPlaying(!isMute);
    getView().setSeekable(isMute);
  }

  public void unregisterListener() {
    // Tracks the inverse speed (getInverseSpeed itself first tracks the raw speed), then removes
    // engineListener, checking each link so the call still works after services are gone. The
    // one-shot freeze-frame observer removes itself and is not touched here.
    ClipEditTracker.trackClipSpeed("x" + getInverseSpeed());
    if (getView() != null && getView().getEngineService() != null && getView().getEngineService().getClipModel() != null){
      getView().getEngineService().getClipModel()
              .removeObserver(engineListener);
    }
  }


  /**
   * 更新播放状态
   *
   */
  public void updatePlayhead(long time) {
    // isEdit holds while time is at or before getTimelineOffset(). If the clip under time is an
    // end film, or this clip is one, the status and key-frame controls are disabled. Otherwise
    // edit enablement follows isEdit, and key frames are enabled only when time also lies within
    // this clip.
    boolean isEdit = time <= getTimelineOffset();
    boolean isClipEnable = isAudioLockedAt(time) || isEndFilm;
    getView().setClipStatusEnable(!isClipEnable);
    if (isClipEnable) {
      getView().setClipKeyFrameEnable(false);
    } else {
      getView().setClipEditEnable(isEdit);
      if (isEdit) {
        List<ClipModel> clipList = getEditorEngine().getClipList();
        if (clipList.size() > clipIndex && clipIndex >= 0){
          boolean isInRange = isTimeInRange(clipIndex, clipList, (int) time);
          getView().setOutCurrentClip(isInRange);
          getView().setClipKeyFrameEnable(isInRange);
        }
      } else {
        getView().setClipKeyFrameEnable(false);
      }
    }
  }

  /**
   * 获取归一化的倒数值
   *
   */
  public float getInverseSpeed() {
    // A speed at or below zero is treated as 1 to avoid dividing by zero. For speed 2 the raw
    // value is 100 / 200 = 0.5; for speed 0.5 it is 100 / 50 = 2. normalizeSpeed is applied
    // afterwards.
    float clipSpeed = getClipSpeed();
    //Speed tracking
    ClipEditTracker.trackClipSpeedCheck("x" + clipSpeed);
    float inverse = 100.0f / ((clipSpeed <= 0 ? 1 : clipSpeed) * 100);
    inverse = normalizeSpeed(inverse);
    return inverse;
  }

  /**
   * 获取归一化的速度
   */

  private float normalizeSpeed(float clipSpeed) {
    return EditorUtils.roundToTwoDecimals(clipSpeed);
  }

  /**
   * Falls back to 1.0 when the view, engine service or storyboard clip is missing. A clip in curve
   * mode returns its curve spec's scale; if that spec is null, it falls through to the plain time
   * scale like any other clip.
   */
  public float getClipSpeed() {
    if (getView() == null || getView().getEngineService() == null) {
      return 1.0f;
    }
    QClip qClip = EffectUtils.getClip(getView()
            .getEngineService()
            .getStoryboard(), clipIndex);
    if (qClip == null) {
      return 1.0f;
    }
    if (ClipRangeUtils.getCurveSpeed(qClip).curveMode != ClipCurveSpeed.NONE) {
      CurveSpec curveSpec = CurveSpeedUtils.INSTANCE.getCurveSpec(qClip);
      if (curveSpec != null) {
        return curveSpec.curveScale;
      }
    }
    return ClipRangeUtils.getTimeScale(qClip);
  }

  /**
   * Finds the clip under the given time through the clip model and returns its end-film flag. A
   * missing service, a negative index or an index past the list yields false.
   */
  private boolean isAudioLockedAt(long time) {
    if (getView() == null
        || getView().getEngineService() == null) {
      return false;
    }
    ClipEditCallback callback = getView().getEngineService().getClipModel();
    if (callback == null) {
      return false;
    }
    int trackAtTime = callback.findClipAtTime(time);
    if (trackAtTime < 0) {
      return false;
    }
    List<ClipModel> qClipModels = callback.getClipList();
    if (qClipModels == null || qClipModels.size() <= trackAtTime) {
      return false;
    }
    return qClipModels.get(trackAtTime).isEndFilm();
  }

  /**
   * Returns null instead of throwing for any index outside the list, and callers treat that as no
   * clip.
   */
  private ClipModel getClipAt(int clipIndex) {
    List<ClipModel> list = getEditorEngine().getClipList();
    if (list != null && list.size() > clipIndex && clipIndex >= 0) {
      return list.get(clipIndex);
    }
    return null;
  }

  public int getTrimLength() {
    // A curve-speed clip takes its length from ClipRangeUtils.getCurveRange over its trim range.
    // Otherwise the trim length is scaled by the normalized inverse speed, so a 6000 trim at speed
    // 2 gives 6000 * 0.5 = 3000, truncated to int. With no cached clip, the result is 0.
    ClipModel clipModel = getClipCache();
    if (clipModel == null) {
      return 0;
    }
    float inverse = normalizeSpeed(100.0f / (getClipSpeed() * 100));
    QClip qClip = EffectUtils.getClip(getView().getEngineService().getStoryboard(), clipIndex);
    if (ClipRangeUtils.getCurveSpeed(qClip).curveMode != ClipCurveSpeed.NONE) {
      return ClipRangeUtils.getCurveRange(qClip,
          new VeRange(clipModel.getClipTrimStart(), clipModel.getClipTrimLength()), false).getmTimeLength();
    }
    return (int) (clipModel.getClipTrimLength() * inverse);
  }

  /**
   * 根据约束条件判断 time 是否满足
   */
  public static boolean isTimeInRange(long start, long trimEnd, long realTime) {
    // Requires start <= realTime < trimEnd with at least 34 on each side. For start 1000 and
    // trimEnd 5000, realTime values of 1034 and 4966 pass, while 1033 and 4967 fail.
    if (start <= realTime && trimEnd > realTime)
      if ((realTime - start >= 34L) && (trimEnd - realTime >= 34L)) {
        return true;
      }
    return false;
  }

  public void cancelReverse() {
    // Only cancels the task; it does not release or clear it, which is left to releaseReverseTask.
    if (reverseTask != null) {
      reverseTask.cancel();
    }
  }

  private void releaseReverseTask() {
    // Calls destroy, then release, then clears the field, so any later call from another callback
    // does nothing.
    if (reverseTask != null) {
      reverseTask.destroy();
      reverseTask.release();
      reverseTask = null;
    }
  }

  /**
   * onErrorInfo and onFileReady end the view's edit state and release the task, and onFinished
   * releases it too. The null check in releaseReverseTask makes a second release a no-op.
   */
  private ExportListener reverseCallback = new EmptyExportListener() {
    @Override
    public void onStarted() {
      ClipEditTracker.trackReverseTranscoding();
    }

    @Override
    public void onFinished() {
      releaseReverseTask();
      ClipEditTracker.trackReverseTranscodingCancel();
    }

    @Override
    public void onErrorInfo(int status, String message) {
      ToastUtils.showBottomResToast(AppHolder.getApplication().getApplicationContext(),
              R.string.ve_editor_reverse_video_failed);
      getView().onEditDone();
      releaseReverseTask();
      ClipEditTracker.trackReverseTranscodingFailed();
    }

    @Override
    public void onProgress(float ratio) {
      // The progress ratio is forwarded to the view's setVolume.
      getView().setVolume(ratio);
    }

    @Override
    public void onFileReady(String outFilePath) {
      getView().onEditDone();
      releaseReverseTask();
      // The output is applied to the cached clip through setClipName, with false and the new path,
      // only if the file exists. Otherwise the clip is unchanged, although the edit state has
      // already ended.
      if (FileUtils.isFileExisted(outFilePath)) {
        getEditorEngine().setClipName(clipIndex, getClipCache(), false, outFilePath);
      }
    }
  };

  /** The key frame animator draws its own frame over the clip, so this stage's frame hides. */
  public void onKeyFrameAnimatorOpened() {
    // Nothing is hidden when the view is already gone.
    if (getView() != null) {
      getView().setFakeRectVisible(false);
    }
  }
}
