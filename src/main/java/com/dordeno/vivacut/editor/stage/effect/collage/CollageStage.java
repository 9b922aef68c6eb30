/*
 * Runs the editing stage for one overlay or sticker effect on the video preview. It builds a
 * horizontal tool strip and lays a PlayerFakeView with a scale-rotate box over the player. Tool
 * clicks, box gestures and slider changes go into CollageEffectPresenter (effectHandler), which
 * holds the effect data. initCollageViews creates the presenter, tool list and fake view, then
 * either selects an existing effect by clip index or imports the task's media once the player is
 * ready. The presenter reports back through the CollageView callbacks such as applyClipChange,
 * refreshEffectState and updateToolbar, and a player listener keeps the box and the split, opacity
 * and level items in step with the playhead. The opacity, volume and level sliders are created on
 * first use, shown in the right panel on wide screens or at the bottom of the board otherwise, and
 * removed in onReleased together with the player listeners.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.keyframe.AnimatorEventTracker;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyframeAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayChangeCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayTodo;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.effect.sticker.StickerBoardView;
import com.dordeno.vivacut.editor.stage.factory.EffectToolListBuilder;
import com.dordeno.vivacut.editor.stage.plugin.PluginItem;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.nps.NpsTracker;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CollageStage extends CollageEffectStage<CollageEffectPresenter> implements CollageView {

    /**
     * Adapter position of the tool item that holds focus, or -1 for none. The toggle cases in
     * onToolClicked clear focus on the old position before moving it, and onRightOperateClosed
     * resets it to -1 on narrow screens.
     */
    private int currentToolIndex = -1;
    /**
     * Adapter positions of the tracked tool modes, filled in by the scan in refreshToolList. A
     * mode that is absent from the built list leaves its field at -1, which is why the level
     * helpers check getItemAt for null before touching the item.
     */
    private int opacityItemIndex = -1;
    private int volumeItemIndex = -1;
    private int levelItemIndex = -1;
    private int overlayItemIndex = -1;
    private int maskItemIndex = -1;
    private int transformItemIndex = -1;
    private int chromaItemIndex = -1;
    /**
     * Copied from the task in loadMissionMedia and acted on by handleTodoCode once the presenter
     * reports the new clip. openChromaStage sets it back to 0, so the chroma action runs once.
     */
    private int todoCode = 0;
    /**
     * True when the incoming task's group id is 8. It picks the group id (8 or 20) for the
     * MediaKeyFrameTask and PluginItem builders, the "from" value (2 or 1) for KeyFrameClip, the
     * tool list variant, and the sticker/overlay labels sent to the trackers.
     */
    protected boolean stickerMode = false;
    CustomRecyclerViewAdapter toolAdapter;
    RecyclerView recyclerView;

    /**
     * Handed to EffectToolListBuilder in refreshToolList. It supplies click handling plus each
     * item's numeric badge and its adjustable state.
     */
    private EffectItemListener toolClickListener = new EffectItemListener() {
        @Override
        public void onItemSelected(StageItemConfig config) {
            onToolClicked(config);
        }

        @Override
        public int getDegree(int mode) {
            if (mode == 212) {
                return effectHandler.getEffectAlphaPercent();
            } else if (mode == 220) {
                EffectDataModel effectDataModel = effectHandler.getCurrentEffectModel();
                if (effectDataModel == null) {
                    return 100;
                }
                if (effectDataModel.fileType == 1) {
                    return effectDataModel.volume;
                }

            }
            return 0;
        }

        @Override
        public boolean isAdjustable(int mode) {
            if (mode == 226 && effectHandler.getCurrentEffectModel() != null
                    && effectHandler.getCurrentEffectModel().getTimelineRange() != null && getPlayerService() != null) {
                return effectHandler.getCurrentEffectModel().getTimelineRange().contains(getPlayerService().getPlayerCurrentTime());
            }
            return true;
        }
    };

    public CollageStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
    }

    @Override
    protected void initCollageViews() {
        // Stays -1 when there is no task, which sends setupFakeView down the import path instead
        // of the select path.
        int attachIndex = -1;
        if (keyFrameBase != null) {
            attachIndex = keyFrameBase.getClipIndex();
            // Has to be settled before the next line, because the presenter receives it as a
            // constructor argument.
            stickerMode = keyFrameBase.getGroupId() == 8;
        }
        effectHandler = new CollageEffectPresenter(getEngineService().getStoryboardHelper(), this, stickerMode);
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        // Horizontal, non-reversed layout whose canScrollHorizontally override returns true
        // unconditionally.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        toolAdapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(toolAdapter);

        // playerListener drives the box and the item states from the playhead. onReleased removes
        // it again.
        getPlayerService().addPlayerListener(playerListener);
        // setupFakeView and refreshToolList both use effectHandler, so the presenter must be
        // created first. setupFakeView may select an effect, which refreshToolList then reads
        // through isVideoEffect.
        setupFakeView(attachIndex);
        refreshToolList();
        getBoardService().getTimelineService().switchKeyFrameType(KeyFrameType.MIX);
        // When an existing effect is already current, its keyframes are drawn here. For freshly
        // imported media this happens later, in applyClipChange with create set.
        if (effectHandler.getCurrentEffectModel() != null) {
            refreshKeyFrames(effectHandler.getCurrentEffectModel().getUniqueId(), effectHandler.getCurrentEffectModel().keyFrameCollection);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    /**
     * One-shot listener used when the player is not ready during setup. It unregisters itself
     * after loading the media, and onReleased also removes it in case it never fired.
     */
    private PositionListener readyListener;

    private void setupFakeView(int attachIndex) {
        // The fake view is added to the player's preview layout and sized to the surface. It hosts
        // the scale-rotate box that the move, replace, gesture and align listeners react to, and
        // onReleased removes it from that layout.
        playerFakeView = new PlayerFakeView(getContext());
        getPlayerService().getPreviewLayout().addView(playerFakeView);
        playerFakeView.setFakeViewSize(getPlayerService().getSurfaceSize(), true);
        playerFakeView.setEnableFlip(true);
        playerFakeView.setOnDelListener(new PlayerFakeView.DelListener() {
            @Override
            public void onDelete() {
                // Hides the effect first, then reads the template label while the model is still
                // current (sticker mode only), then deletes at the current edit index. Case 214 in
                // onToolClicked repeats this sequence with the "toolbar_icon" source.
                effectHandler.updateEffectVisibility(false);
                String label = "";
                if (stickerMode && effectHandler.getCurrentEffectModel() != null) {
                    String key = effectHandler.getCurrentEffectModel().getEffectPath();
                    label = TemplateManager.getInstance().getTemplateDirByCode(key);
                }
                effectHandler.deleteEffect(effectHandler.getCurEditEffectIndex());
                CollageEventTracker.trackDelete("corner_icon", label, stickerMode);
            }
        });
        playerFakeView.setOnMoveListener(moveListener);
        playerFakeView.setOnReplaceListener(replaceListener);
        playerFakeView.setGestureListener(gestureListener);
        playerFakeView.setAlignListener(alignListener);

        // There are three start paths. A clip index above -1 selects that existing effect.
        // Otherwise the task's media is imported at once if the player is ready, or as soon as the
        // player reports rangeType 2.
        if (attachIndex > -1) {
            selectEffect(attachIndex);
        } else if (getPlayerService().isPlayerReady()) {
            loadMissionMedia();
        } else {
            readyListener = new PositionAdapter() {
                @Override
                public void onRangeChanged(int rangeType, int position, boolean isManual) {
                    super.onRangeChanged(rangeType, position, isManual);
                    if (rangeType == 2) {
                        // The listener removes itself before loading, so later range changes
                        // cannot import the same media again.
                        getPlayerService().removePlayerListener(this);
                        loadMissionMedia();
                    }
                }
            };
            getPlayerService().addPlayerListener(readyListener);
        }
    }

    @Override
    protected void onEntered() {
        super.onEntered();
        keyFrameBoard.setKeyFrameType(KeyFrameType.MIX);
        keyFrameBoard.setKeyFrameMode(7);
    }

    /**
     * Makes the effect at attachIndex the edited one. It focuses it on the timeline, applies its
     * stored view state and refreshes its keyframes, then logs the selection. The model is read
     * from the storyboard list for the presenter's group id, so attachIndex must be a valid
     * position in that list.
     */
    private void selectEffect(int attachIndex) {
        effectHandler.setCurEditEffectIndex(attachIndex);
        EffectDataModel model = getEngineService().getStoryboardHelper().getClipsAt(effectHandler.getGroupId()).get(attachIndex);
        if (model == null || playerFakeView == null) {
            return;
        }
        ScaleRotateViewState viewState = model.getViewState();
        getBoardService().getTimelineService().focusEffect(effectHandler.getCurrentEffectModel());


        // refresh view & reset keyframe data
        if (model.getTimelineRange().contains(getPlayerService().getPlayerCurrentTime()) || model.getTimelineRange().getLimitValue() == getPlayerService().getPlayerCurrentTime()) {
            // The view state is posted to run on a later main-thread turn instead of inside this
            // call. It is applied only when the playhead is inside the range or exactly at its
            // getLimitValue, so a range ending at 5000 with the playhead at 5000 still shows the
            // box.
            post(new StateApplyTask(this, viewState));
        }
        // The view state is written back with flag 0 whether or not the box was shown above, and
        // the effect is made visible afterwards.
        effectHandler.updateEffectWithStateFlag(effectHandler.getCurEditEffectIndex(), null, viewState, 0, true);
        effectHandler.updateEffectVisibility(true);

        if (effectHandler.getCurrentEffectModel() != null) {
            refreshKeyFrames(effectHandler.getCurrentEffectModel().getUniqueId(), effectHandler.getCurrentEffectModel().keyFrameCollection);
        }

        String templateLabel = "";
        if (stickerMode) {
            String key = model.getEffectPath();
            templateLabel = TemplateManager.getInstance().getTemplateDirByCode(key);
        }
        // The label comes from the task, and is empty when there is none.
        CollageEventTracker.trackSelect((keyFrameBase != null ? keyFrameBase.getLabel() : ""), templateLabel, stickerMode);

    }

    /**
     * Package-private final wrapper so classes in this package can apply a view state through the
     * stage.
     */
    final void applyScaleViewState(ScaleRotateViewState viewState) {
        applyViewState(viewState);
    }

    private void loadMissionMedia() {
        if (keyFrameBase == null) {
            return;
        }
        MediaMissionModel model = keyFrameBase.getMission();
        todoCode = keyFrameBase.getTodoCode();
        String hint = keyFrameBase.getLabel();
        if (model != null) {
            loadMission(model, hint);
        } else {
            MediaKeyFrameTask task = keyFrameBase;
            List<MediaMissionModel> missions = task.getMissions();
            if (missions != null && !missions.isEmpty()) {
                addMediaList(missions, hint);
            }
        }
    }

    /**
     * Builds one effect per mission and lays them end to end from the playhead. With the playhead
     * at 1000, a still image (length 3000) followed by a 5000-long video gets start positions 1000
     * and 4000. Null missions and files whose view state cannot be parsed are skipped without
     * moving the start. All the models go to the presenter in a single insertEffects call.
     */
    private void addMediaList(List<MediaMissionModel> models, String hint) {
        if (models == null || models.isEmpty()) {
            return;
        }
        List<EffectDataModel> list = new ArrayList<>();
        int startPosition = getPlayerService().getPlayerCurrentTime();
        for (int i = 0; i < models.size(); i++) {
            MediaMissionModel model = models.get(i);
            if (model == null) {
                continue;
            }
            ScaleRotateViewState viewState = effectHandler.parseViewState(model.getFilePath());
            if (viewState == null) {
                continue;
            }
            int length;

            // A video's length is its duration cast to int. The add-limit check is given the span
            // from the playhead to the playhead plus that length, and the tip dialog opens when
            // the check returns true.
            if (model.isVideo()) {
                length = (int) model.getDuration();
                boolean showVideoLimitTip = CollageEffectHelper.checkCollageAddLimit(
                        getPlayerService().getPlayerCurrentTime(),
                        getPlayerService().getPlayerCurrentTime() + length,
                        2, getStoryBoard(), getSurfaceSize());

                if (showVideoLimitTip) {
                    showVideoLimitTip();
                }
            } else {
                if (MediaFileUtils.isGif(model.getFilePath())) {
                    length = MediaDurationUtils.getFileDuration(getEngineService().getEngine(), model.getFilePath());
                } else {
                    // Still images get a fixed length of 3000. A GIF uses the duration the engine
                    // reads from the file.
                    length = 3000;
                }
            }
            VeRange range = new VeRange(startPosition, length);
            startPosition += length;
            // For video, the source and trim ranges are the same range. It is the mission's
            // rangeInFile when there is no raw file path and a range is set, and otherwise the
            // whole file from 0 to its duration.
            if (model.isVideo()) {
                VeRange validVeRange;
                if (TextUtils.isEmpty(model.getRawFilepath())) {
                    GRange range1 = model.getRangeInFile();
                    if (range1 != null) {
                        validVeRange = new VeRange(range1.getPosition(), model.getRangeInFile().getLength());
                    } else {
                        validVeRange = new VeRange(0, (int) model.getDuration());
                    }
                } else {
                    validVeRange = new VeRange(0, (int) model.getDuration());
                }
                // File type 1 marks video, the same value that getDegree and isVideoEffect test
                // for.
                EffectDataModel dataModel = effectHandler.createEffectModel(viewState, range, 1);
                dataModel.setSrcRange(validVeRange);
                dataModel.setTrimRange(validVeRange);
                list.add(dataModel);
            } else {
                // A non-video file gets type 2 when its path ends in ".gif" (case-insensitive) and
                // 0 otherwise.
                list.add(effectHandler.createEffectModel(viewState, range, (model.getFilePath().toLowerCase().endsWith(".gif") ? 2 : 0)));
            }
        }
        effectHandler.insertEffects(list, true);
    }

    /**
     * Parses the view state from the file path and passes it to the three-argument form, which
     * returns without adding anything when parsing gave null.
     */
    protected void loadMission(MediaMissionModel model, String hint) {
        if (model == null) {
            return;
        }
        ScaleRotateViewState viewState = effectHandler.parseViewState(model.getFilePath());
        loadMission(model, viewState, hint);
    }

    /**
     * Adds one effect starting at the playhead. A video runs the add-limit check and is logged
     * with a count one above the valid clips at the playhead, because the count is taken before
     * this clip exists. Images and GIFs are logged with -1.
     */
    protected void loadMission(MediaMissionModel model, ScaleRotateViewState viewState, String hint) {
        if (viewState == null) {
            return;
        }

        String videoId = model.getVideoId();
        int length;
        if (model.isVideo()) {
            length = (int) model.getDuration();

            boolean showVideoLimitTip = CollageEffectHelper.checkCollageAddLimit(
                    getPlayerService().getPlayerCurrentTime(),
                    getPlayerService().getPlayerCurrentTime() + length,
                    2, getStoryBoard(), getSurfaceSize());

            if (showVideoLimitTip) {
                showVideoLimitTip();
            }

            int videoCount = CollageEffectHelper.countValidStyleClips(getPlayerService().getPlayerCurrentTime(), getStoryBoard(), getSurfaceSize());
            CollageEventTracker.trackOverlayAdd("video", videoCount + 1, videoId);
        } else {
            if (MediaFileUtils.isGif(model.getFilePath())) {
                length = MediaDurationUtils.getFileDuration(getEngineService().getEngine(), model.getFilePath());
                CollageEventTracker.trackOverlayAdd("gif", -1, videoId);
            } else {
                length = 3000;
                CollageEventTracker.trackOverlayAdd("pic", -1, videoId);
            }
        }
        // For example, a playhead of 2000 and a GIF whose file duration is 1500 give a range
        // starting at 2000 with length 1500.
        VeRange range = new VeRange(getPlayerService().getPlayerCurrentTime(), length);
        if (model.isVideo()) {
            VeRange validVeRange;
            VeRange srcVeRange;
            // Same source/valid range rule as addMediaList: rangeInFile when there is no raw path
            // and a range is set, else the whole file.
            if (TextUtils.isEmpty(model.getRawFilepath())) {
                GRange range1 = model.getRangeInFile();
                if (range1 != null) {
                    srcVeRange = new VeRange(range1.getPosition(), model.getRangeInFile().getLength());
                    validVeRange = srcVeRange;
                } else {
                    int duration = (int) model.getDuration();
                    validVeRange = new VeRange(0, duration);
                    srcVeRange = validVeRange;
                }
            } else {
                int duration = (int) model.getDuration();
                validVeRange = new VeRange(0, duration);
                srcVeRange = validVeRange;
            }
            effectHandler.addEffectWithRanges(viewState, range, validVeRange, srcVeRange, 1);
        } else {
            // Type 2 for a ".gif" suffix, else 0. The last argument is -1 when hint is empty and 1
            // otherwise.
            effectHandler.addEffectFromState(viewState, range, (model.getFilePath().toLowerCase().endsWith(".gif") ? 2 : 0), TextUtils.isEmpty(hint) ? -1 : 1);
        }
    }

    /**
     * Shows a non-cancelable dialog with one OK button, then clears the
     * "collage_video_add_limit_tip" preference. applyClipChange reads that flag with a default of
     * true, so its path shows the tip only until this method has run once. The import paths call
     * this method whenever the limit check returns true.
     */
    private void showVideoLimitTip() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getHostActivity())
                .content(R.string.ve_collage_video_add_limit_tip_content)
                .positiveText(R.string.app_commom_msg_ok)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.main_color))
                .cancelable(false)
                .build()
                .show();
        CollageSpHelper.getCollageSp().setBoolean("collage_video_add_limit_tip", false);
    }

    private void refreshToolList() {
        boolean isVideo = false;
        if (keyFrameBase != null) {
            int index = keyFrameBase.getClipIndex();
            // With an attached clip, the current effect's file type decides. Without one, the
            // pending mission's isVideo decides.
            if (index > -1) {
                isVideo = isVideoEffect();
            } else {
                MediaMissionModel model = keyFrameBase.getMission();
                if (model != null && model.isVideo()) {
                    isVideo = true;
                }
            }

        }
        List<RecyclerItem> list = EffectToolListBuilder.buildToolList(getContext(), toolClickListener, isVideo,
                effectHandler.isCurrentEffectValid(), stickerMode);
        // The item width is computed from the item count, and the adapter's view mode is set from
        // it before the data arrives.
        int viewWidth = CommonToolAdapter.computeItemWidth(getContext(), list.size(), false);
        toolAdapter.setViewMode(viewWidth);
        toolAdapter.setData(list);
        // Each item is compared against every tracked mode, and items with null data are skipped.
        // A mode that appears twice keeps the later position.
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            if (toolAdapter.getItemAt(i).getData() != null) {
                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == 212) {
                    opacityItemIndex = i;
                }

                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == 220) {
                    volumeItemIndex = i;
                }

                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == 228) {
                    levelItemIndex = i;
                }

                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == 216) {
                    maskItemIndex = i;
                }

                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == 217) {
                    transformItemIndex = i;
                }

                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == 211) {
                    overlayItemIndex = i;
                }

                if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == 215) {
                    chromaItemIndex = i;
                }
            }
        }

        resetToolState();
        updateLevelItemState();
    }

    /**
     * This method only ever disables. The level item is turned off when at most one layer is
     * active at the playhead, or when a current effect exists whose range excludes the playhead.
     * Because && binds tighter than ||, two layers with no current effect leave the item as built.
     * updateLevelItemFocus is what enables it again.
     */
    protected void updateLevelItemState() {
        if (toolAdapter.getItemAt(levelItemIndex) == null) {
            return;
        }
        int position = getPlayerService().getPlayerCurrentTime();
        int activeLayerCount = effectHandler.getLayerCountAt(position);
        EffectDataModel effect = effectHandler.getCurrentEffectModel();
        if (activeLayerCount <= 1 || effect != null && !effect.getTimelineRange().contains(getPlayerService().getPlayerCurrentTime())) {
            ((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).setEnable(false);
            ((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
            toolAdapter.notifyItemChanged(levelItemIndex);
        }
    }

    private boolean isVideoEffect() {
        EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
        if (dataModel == null) {
            return false;
        }
        return effectHandler.getCurrentEffectModel().fileType == 1;
    }

    /**
     * The presenter sees the mode first. Then, for enabled items, the player seeks to the current
     * effect through ProgressSyncUtil before the mode-specific work below runs.
     */
    private void onToolClicked(StageItemConfig config) {
        effectHandler.handleEngineEvent(config.getMode());
        if (config.isEnable() && effectHandler != null) {
            ProgressSyncUtil.seekToPosition(this, effectHandler.getCurrentEffectModel());
        }
        switch (config.getMode()) {
            // Opacity toggle. It hides the volume and level sliders. On first use it builds the
            // slider, seeds the slider and the badge with the alpha percent, and focuses the item.
            // Later clicks flip the visibility and focus, and on wide screens a visible slider
            // closes the right panel instead.
            case 212:
                toolAdapter.setItemFocus(currentToolIndex, false);
                currentToolIndex = opacityItemIndex;
                if (volumeOverlay != null) {
                    volumeOverlay.setVisibility(View.GONE);
                }
                if (levelOverlay != null) {
                    levelOverlay.setVisibility(View.GONE);
                }
                if (opacityOverlay == null) {
                    opacityOverlay = new OverlayBoardView(getContext(), overlayProgressListener, 212);
                    opacityOverlay.setVisibility(View.VISIBLE);
                    if (ScreenUtils.isWideScreen(getContext())) {
                        showOverlayWithTitle(opacityOverlay, getResources().getString(R.string.ve_collage_opaqueness_title));
                    } else {
                        addOverlayToBoard(opacityOverlay);
                    }
                    opacityOverlay.setProgress(effectHandler.getEffectAlphaPercent());
                    toolAdapter.notifyItemChanged(opacityItemIndex, String.valueOf(effectHandler.getEffectAlphaPercent()));
                    toolAdapter.setItemFocus(opacityItemIndex, true);
                } else {
                    int status = opacityOverlay.getVisibility();
                    if (ScreenUtils.isWideScreen(getContext())) {
                        if (status == View.VISIBLE) {
                            clearRightOperate(true);
                        } else {
                            showOverlayWithTitle(opacityOverlay, getResources().getString(R.string.ve_collage_opaqueness_title));
                        }
                    }
                    toolAdapter.setItemFocus(opacityItemIndex, !(status == View.VISIBLE));
                    opacityOverlay.setVisibility(status == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                CollageEventTracker.trackToolbarClick("opacity", stickerMode);
                break;
            case 211:
                // A second click while the blending overlay is the current tool only re-focuses
                // the item, so the overlay stage is not bound twice.
                if (currentToolIndex == overlayItemIndex) {
                    toolAdapter.setItemFocus(currentToolIndex, true);
                    return;
                }
                toolAdapter.setItemFocus(currentToolIndex, false);
                currentToolIndex = overlayItemIndex;
                openOverlayStage(-1);
                break;
            case 225:
                // Opens the gallery with the effect's time length. The picked media comes back
                // through onMediaSelected with request code 106.
                openReplaceGallery(this, effectHandler.getTimeLength());
                break;
            case 226:
                // Splits at the playhead. playerListener disables this item while the playhead is
                // outside the effect.
                effectHandler.splitEffectAtPosition(effectHandler.effectIndex, getPlayerService().getPlayerCurrentTime());
                CollageEventTracker.trackToolbarClick("Split", stickerMode);
                break;
            case 221:
                // Same duplication as the public copy method, but with the toolbar trackers.
                effectHandler.duplicateEffect(effectHandler.getCurEditEffectIndex());
                CollageEventTracker.trackToolbarClick("copy", stickerMode);
                CollageEventTracker.trackCopy(stickerMode);
                break;
            case 228:
                // Level slider. It hides the opacity and volume sliders and reads the layer index
                // and count at the playhead. On first use it starts the debounced level stream
                // before building a slider with 1, the count and the index.
                toolAdapter.setItemFocus(currentToolIndex, false);
                currentToolIndex = levelItemIndex;
                if (opacityOverlay != null) {
                    opacityOverlay.setVisibility(View.GONE);
                }
                if (volumeOverlay != null) {
                    volumeOverlay.setVisibility(View.GONE);
                }
                int level = effectHandler.getLayerIndexAt(getPlayerService().getPlayerCurrentTime());
                int layerCount = effectHandler.getLayerCountAt(getPlayerService().getPlayerCurrentTime());
                if (levelOverlay == null) {
                    subscribeLevelChanges();
                    levelOverlay = new OverlayBoardView(getContext(), overlayProgressListener, 228, 1, layerCount, level);
                    levelOverlay.setVisibility(View.VISIBLE);
                    levelOverlay.setIcons(true, R.drawable.editor_collage_level_down, R.drawable.editor_collage_level_up);
                    if (ScreenUtils.isWideScreen(getContext())) {
                        showOverlayWithTitle(levelOverlay, getResources().getString(R.string.ve_common_level_title));
                    } else {
                        addOverlayToBoard(levelOverlay);
                    }
                    toolAdapter.setItemFocus(currentToolIndex, true);
                } else {
                    int status = levelOverlay.getVisibility();
                    // The range is refreshed only while the slider is hidden, so reopening it
                    // shows current values. For example, three layers with this effect at index 2
                    // gives updateRange(1, 3, 2).
                    if (status == View.GONE) {
                        levelOverlay.updateRange(1, layerCount, level);
                    }
                    if (ScreenUtils.isWideScreen(getContext())) {
                        if (status == View.VISIBLE) {
                            clearRightOperate(true);
                        } else {
                            showOverlayWithTitle(levelOverlay, getResources().getString(R.string.ve_common_level_title));
                        }
                    }
                    toolAdapter.setItemFocus(currentToolIndex, !(status == View.VISIBLE));
                    levelOverlay.setVisibility(status == View.VISIBLE ? View.GONE : View.VISIBLE);
                    // The up/down icons are enabled only when the slider is becoming visible.
                    levelOverlay.setIcons(status == View.VISIBLE ? false : true, R.drawable.editor_collage_level_down, R.drawable.editor_collage_level_up);
                }
                CollageEventTracker.trackToolbarClick("level", stickerMode);
                break;
            case 214:
                // Toolbar delete, in the same order as the corner delete in setupFakeView.
                effectHandler.updateEffectVisibility(false);
                String label = "";
                if (stickerMode && effectHandler.getCurrentEffectModel() != null) {
                    String key = effectHandler.getCurrentEffectModel().getEffectPath();
                    label = TemplateManager.getInstance().getTemplateDirByCode(key);
                }
                effectHandler.deleteEffect(effectHandler.getCurEditEffectIndex());
                CollageEventTracker.trackDelete("toolbar_icon", label, stickerMode);
                CollageEventTracker.trackToolbarClick("delete", stickerMode);
                break;
            case 220:
                // Works like opacity, but the slider spans 0 to 200 and starts at 100. Its
                // progress is reset to the model's volume (100 without a model) on every click,
                // not only when it is created.
                toolAdapter.setItemFocus(currentToolIndex, false);
                currentToolIndex = volumeItemIndex;
                if (opacityOverlay != null) {
                    opacityOverlay.setVisibility(View.GONE);
                }
                if (levelOverlay != null) {
                    levelOverlay.setVisibility(View.GONE);
                }
                int volume = effectHandler.getCurrentEffectModel() == null ? 100 : effectHandler.getCurrentEffectModel().volume;
                if (volumeOverlay == null) {
                    volumeOverlay = new OverlayBoardView(getContext(), overlayProgressListener, 220, 0, 200, 100);
                    volumeOverlay.setVisibility(View.VISIBLE);
                    if (ScreenUtils.isWideScreen(getContext())) {
                        showOverlayWithTitle(volumeOverlay, getResources().getString(R.string.edit_common_edit_volume));
                    } else {
                        addOverlayToBoard(volumeOverlay);
                    }
                    volumeOverlay.setProgress(volume);
                    toolAdapter.notifyItemChanged(volumeItemIndex, String.valueOf(volume));
                    toolAdapter.setItemFocus(volumeItemIndex, true);
                } else {
                    int status = volumeOverlay.getVisibility();
                    if (ScreenUtils.isWideScreen(getContext())) {
                        if (status == View.VISIBLE) {
                            clearRightOperate(true);
                        } else {
                            showOverlayWithTitle(volumeOverlay, getResources().getString(R.string.edit_common_edit_volume));
                        }

                    }
                    volumeOverlay.setProgress(volume);
                    toolAdapter.setItemFocus(volumeItemIndex, !(status == View.VISIBLE));
                    volumeOverlay.setVisibility(status == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                CollageEventTracker.trackToolbarClick("volume", stickerMode);
                break;
            case 213:
                // Branches on isCurrentEffectValid. Each branch shows its own toast, logs the
                // switch, and calls setEffectEnabled with the opposite value.
                if (effectHandler.isCurrentEffectValid()) {
                    ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_basic_clip_video_state_audio_open_tip, Toast.LENGTH_SHORT);
                    CollageEventTracker.trackToolbarClick("mute", stickerMode);
                    effectHandler.setEffectEnabled(false);
                    CollageEventTracker.trackMuteSwitch("unmuted");
                } else {
                    ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_basic_clip_video_state_mute_tip, Toast.LENGTH_SHORT);
                    CollageEventTracker.trackToolbarClick("unmute", stickerMode);
                    effectHandler.setEffectEnabled(true);
                    CollageEventTracker.trackMuteSwitch("muted");
                }
                break;
            case 223:
                // Sub-stages that take over the panel (motion tile, mask, QR animator, blending
                // overlay, chroma) also remove and destroy the opacity slider and null the field,
                // so the next opacity click builds a fresh slider.
                getStageService().bindStageView(EditStage.EFFECT_MOTION_TILE,
                        new MediaKeyFrameTask.Builder(223, effectHandler.getCurEditEffectIndex())
                                .setGroupId(stickerMode ? 8 : 20).build());
                if (opacityOverlay != null) {
                    getBoardService().getBoardContainer().removeView(opacityOverlay);
                    opacityOverlay.destroy();
                    opacityOverlay = null;
                }
                CollageEventTracker.trackToolbarClick("Motion Tile", stickerMode);
                break;
            case 218:
                // The filter and adjust stages take a KeyFrameClip with "from" set to 2 for
                // stickers and 1 otherwise, instead of a group id.
                getStageService().bindStageView(EditStage.CLIP_FILTER,
                        new KeyFrameClip.Builder(11, effectHandler.getCurEditEffectIndex()).setFrom(stickerMode ? 2 : 1).build());
                CollageEventTracker.trackToolbarClick("Filter", stickerMode);
                break;
            case 219:
                // The keyframe button row is hidden before the FX stage is bound.
                if (keyFrameBoard != null && keyFrameBoard.getButtonLayout() != null) {
                    keyFrameBoard.getButtonLayout().setVisibility(View.GONE);
                }
                getStageService().bindStageView(EditStage.EFFECT_FX,
                        new MediaKeyFrameTask.Builder(50, effectHandler.getCurEditEffectIndex())
                                .setGroupId(stickerMode ? 8 : 20).build());
                CollageEventTracker.trackToolbarClick("Glitch", stickerMode);
                break;
            case 227:
                getStageService().bindStageView(EditStage.CLIP_ADJUST,
                        new KeyFrameClip.Builder(15, effectHandler.getCurEditEffectIndex()).setFrom(stickerMode ? 2 : 1).build());
                break;
            case 216:
                // currentToolIndex moves to the mask position before the repeat check, so a repeat
                // click only re-focuses the item and returns.
                int lastIndex = currentToolIndex;
                currentToolIndex = maskItemIndex;
                if (lastIndex == maskItemIndex) {
                    toolAdapter.setItemFocus(lastIndex, true);
                    return;
                }
                getStageService().bindStageView(EditStage.EFFECT_COLLAGE_MASK,
                        new MediaKeyFrameTask.Builder(216, effectHandler.getCurEditEffectIndex())
                                .setGroupId(stickerMode ? 8 : 20).build());
                if (opacityOverlay != null) {
                    getBoardService().getBoardContainer().removeView(opacityOverlay);
                    opacityOverlay.destroy();
                    opacityOverlay = null;
                }
                CollageEventTracker.trackToolbarClick("Mask", stickerMode);
                break;
            case 217:
                // On a repeat click the item is re-focused and the method returns. Otherwise the
                // previous item loses focus before the transform stage opens.
                lastIndex = currentToolIndex;
                currentToolIndex = transformItemIndex;
                if (lastIndex == transformItemIndex) {
                    toolAdapter.setItemFocus(lastIndex, true);
                    return;
                }
                toolAdapter.setItemFocus(lastIndex, false);
                getStageService().bindStageView(EditStage.EFFECT_COLLAGE_TRANSFORM,
                        new MediaKeyFrameTask.Builder(217, effectHandler.getCurEditEffectIndex())
                                .setGroupId(stickerMode ? 8 : 20).build());
                CollageEventTracker.trackToolbarClick("transform", stickerMode);
                break;
            case 222:
                getStageService().bindStageView(EditStage.EFFECT_COLLAGE_KEY_FRAME_ANIMATOR,
                        new MediaKeyFrameTask.Builder(222, effectHandler.getCurEditEffectIndex())
                                .setGroupId(stickerMode ? 8 : 20).build());
                CollageEventTracker.trackToolbarClick("Animator", stickerMode);
                break;
            case 224:
                getStageService().bindStageView(EditStage.EFFECT_COLLAGE_ANIMATOR_QRCODE,
                        new MediaKeyFrameTask.Builder(224, effectHandler.getCurEditEffectIndex())
                                .setGroupId(stickerMode ? 8 : 20).build());
                if (opacityOverlay != null) {
                    getBoardService().getBoardContainer().removeView(opacityOverlay);
                    opacityOverlay.destroy();
                    opacityOverlay = null;
                }
                CollageEventTracker.trackToolbarClick("Animator QRcode", stickerMode);
                break;
            case 215:
                // Same repeat rule as transform, after which openChromaStage does the binding and
                // the opacity cleanup.
                lastIndex = currentToolIndex;
                currentToolIndex = chromaItemIndex;
                if (lastIndex == chromaItemIndex) {
                    toolAdapter.setItemFocus(lastIndex, true);
                    return;
                }
                toolAdapter.setItemFocus(lastIndex, false);
                openChromaStage();
                break;
            case 240:
                // The plugin stage is bound through PluginItem with mode 21 and the same 8/20
                // group id rule.
                getStageService().bindStageView(EditStage.EFFECTFRAMWORK,
                        new PluginItem.Builder().withIndex(effectHandler.getCurEditEffectIndex()).withMode(21)
                                .withGroupId(stickerMode ? 8 : 20).build());
                CollageEventTracker.trackToolbarClick("Plugin", stickerMode);
                break;
            default:
                break;
        }
    }

    /**
     * Subscription to the debounced level stream. onReleased disposes it and sets it to null.
     */
    private io.reactivex.disposables.Disposable levelDisposable;

    /**
     * The stream is created, observed and debounced on the main thread. With a 500 ms debounce, a
     * value followed by another within 500 ms is dropped, so a quick run of level values 2, 3, 4
     * delivers only 4. Errors go to ErrorConsumer.
     */
    private void subscribeLevelChanges() {
        levelDisposable = io.reactivex.Observable.create(new RxSubscribeTask(this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(500L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new IntegerConsumer(this), ErrorConsumer.INSTANCE);
    }

    /**
     * Emitter that feeds the level stream. Non-final level values are pushed into it, and
     * subscribeLevelChanges is called before the level slider is built.
     */
    private ObservableEmitter<Integer> progressSubject;

    /**
     * Sliders created on first use. They are null until then, and opacity is nulled again whenever
     * a panel sub-stage opens.
     */
    OverlayBoardView opacityOverlay, volumeOverlay;
    OverlayBoardView levelOverlay;

    /**
     * The only place progressSubject is assigned.
     */
    final void setProgressSubject(ObservableEmitter<Integer> o) throws Exception {
        progressSubject = o;
    }

    /**
     * Shared by all three sliders. The mode each slider was built with arrives in the progress
     * argument and picks the branch.
     */
    private OverlayChangeCallback overlayProgressListener = new OverlayChangeCallback() {
        @Override
        public void onValueChanged(int type, int position, int value, int progress) {
            if (progress == 212) {
                // For opacity, a type of 0 is passed on as 1. Whether value is 2 becomes the last
                // argument of updateEffectRange.
                if (type == 0) {
                    type = 1;
                }
                effectHandler.updateEffectRange(effectHandler.getCurEditEffectIndex(), type, position, true, value == 2);
            } else if (progress == 220) {
                // For volume, the seek position is passed only when value is 2, and -1 otherwise.
                // Only that case is logged.
                int seek = value == 2 ? position : -1;
                effectHandler.updateEffectVolume(effectHandler.getCurEditEffectIndex(), type, seek);
                if (value == 2) {
                    CollageEventTracker.trackVolumeAdjust();
                }
            } else if (progress == 228) {
                // Level with value 2 reorders at once with the flag true. Other values go through
                // the debounced stream, and onProgressSelected reorders them with the flag false.
                if (value == 2) {
                    effectHandler.reorderLayers(getPlayerService().getPlayerCurrentTime(), type, true);
                } else {
                    progressSubject.onNext(type);
                }

            }
            // A value of 0 seeks the player to the current effect, whichever slider sent it.
            if (value == 0 && effectHandler != null) {
                ProgressSyncUtil.seekToPosition(CollageStage.this, effectHandler.getCurrentEffectModel());
            }

        }

    };

    /**
     * Reorders layers at the playhead with the flag false, as opposed to the immediate reorder for
     * value 2 in overlayProgressListener.
     */
    final void onProgressSelected(Integer progress) throws Exception {
        if (effectHandler != null) {
            effectHandler.reorderLayers(getPlayerService().getPlayerCurrentTime(), progress, false);
        }

    }

    @Override
    public void onMediaSelected(MediaMissionModel model, int requestCode, int resultCode) {
        super.onMediaSelected(model, requestCode, resultCode);
        // 106: media picked to replace the current effect
        if (requestCode == 106) {
            // The new file's view state is parsed before the media effect is added, then the
            // collage style is updated from the same path.
            ScaleRotateViewState viewState = effectHandler.parseViewState(model.getFilePath());
            effectHandler.addMediaEffect(model, viewState);
            effectHandler.updateCollageStyle(model.getFilePath());
        }
    }

    /**
     * Handles edits made with the box. Each rect change writes the box state with flag 1 and tells
     * the top stage. Position events update keyframes or the offset. onMoveFinished stores the
     * snapshot that those updates read.
     */
    PlayerFakeView.MoveListener moveListener = new PlayerFakeView.MoveListener() {
        @Override
        public void onRectChanged(RectF rectF, float degree, int func) {
            effectHandler.updateEffectWithState(effectHandler.getCurEditEffectIndex(), null, playerFakeView.getScaleRotateView().getScaleViewState(), 1);
            BaseStage stage = getStageService().getLastStageView();
            if (stage != null) {
                // The last argument is true only for func 64.
                stage.onScaleRotateChanged(playerFakeView.getScaleRotateView().getScaleViewState(), selectedIndex, func == 64);
            }
        }

        @Override
        public void onPositionChanged(int func, boolean change, boolean end) {
            // When change is false, only the current keyframe collection is written back through
            // updateKeyFrames.
            if (!change) {
                if (effectHandler.getCurrentEffectModel() != null) {
                    effectHandler.updateKeyFrames(null, effectHandler.getCurrentEffectModel().keyFrameCollection, null, false, false, -1);
                    LogUtils2.d("moveKeyframe", "onMoveStop--------> updateEffectKeyFrame");
                }
            } else {
                // When the top stage is this stage or the keyframe animator stage, keyframes are
                // refreshed from the stored snapshot. Other stages get the box offset through
                // onTransformChanged instead.
                boolean isKeyFrame = getStageService().getLastStageView() instanceof KeyframeAnimatorStageView
                        || getStageService().getLastStageView() instanceof CollageStage;
                boolean isOffset =  false;
                if (keyFrameBoard != null) {
                    // isOffset is true only when keyFrameBoard exists and the current effect has a
                    // valid keyframe collection. It is also the last argument of
                    // updateEffectWithStateFlag below.
                    isOffset = effectHandler.getCurrentEffectModel() != null && EffectStageBase.isKeyFrameCollectionValid(effectHandler.getCurrentEffectModel().keyFrameCollection);
                    if (isOffset) {
                        keyFrameBoard.setKeyFrameMode(7);
                        if (isKeyFrame) {
                            if (end) {
                                NpsTracker.Companion.recordShow(0);
                            }
                            keyFrameBoard.updateKeyFrames(true, selectedIndex, effectData);
                        } else {
                            FakeViewModel viewModel = playerFakeView.getScaleRotateView().getOffsetModel();
                            keyFrameBoard.onTransformChanged(viewModel, false);
                            LogUtils2.d("Velmor", "当前偏移量==" + viewModel.toString() + func);
                        }
                    }
                }

                // Writes the box state with flag 2, together with the snapshot taken in
                // onMoveFinished.
                effectHandler.updateEffectWithStateFlag(effectHandler.getCurEditEffectIndex(), effectData, playerFakeView.getScaleRotateView().getScaleViewState(), 2, isOffset);

                if (func == 32) {
                    CollageEventTracker.trackScale(stickerMode);
                } else if (func == 64) {
                    CollageEventTracker.trackMove(stickerMode);
                }
                // At the end of a gesture under this stage or the animator stage, func 32 logs
                // both rotate and scale adjustments, and func 64 logs a position adjustment.
                if (end) {
                    BaseStage baseStage = getStageService().getLastStageView();
                    if (baseStage instanceof KeyframeAnimatorStageView || baseStage instanceof CollageStage) {
                        if (func == 32) {
                            AnimatorEventTracker.trackRotateAdjust("gesture");
                            AnimatorEventTracker.trackScaleAdjust("gesture");
                        } else if (func == 64) {
                            AnimatorEventTracker.trackPositionAdjust("gesture");
                        }
                    }
                }
            }
        }

        @Override
        public void onMoveFinished() {
            // Stores the playhead time and a copy of the current model in selectedIndex and
            // effectData, which onPositionChanged passes on. If copying throws, for example with
            // no current effect, the trace is printed and effectData keeps its previous value.
            effectHandler.getTransformKeyFrameData();
            LogUtils2.d("moveKeyframe", "onDown--------> removeAndSaveKeyFrameBeforeInstantMove");
            selectedIndex = getPlayerService().getPlayerCurrentTime();
            try {
                effectData = effectHandler.getCurrentEffectModel().copy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    PlayerFakeView.ReplaceListener replaceListener = new PlayerFakeView.ReplaceListener() {
        @Override
        public void onReplaceStart() {

        }

        @Override
        public void onReplaceFinished(EffectDataModel dataModel, boolean succeed) {
            // Writes a full update from the box state, with 2 when the replace succeeded and 1
            // otherwise.
            effectHandler.updateEffectFull(effectHandler.getCurEditEffectIndex(), dataModel, playerFakeView.getScaleRotateView().getScaleViewState(), 0, succeed ? 2 : 1, false, null, null, null);
        }

        @Override
        public EffectDataModel getCacheItem() {
            // The replace flow reads the current model as its cached item.
            return effectHandler.getCurrentEffectModel();
        }
    };

    /**
     * Taps are forwarded to the main stage as integer points. A tap on the effect also carries its
     * group and layer ids, and is ignored when no effect is current. The other callbacks are
     * empty.
     */
    ScaleRotateView.GestureListener gestureListener = new ScaleRotateView.GestureListener() {
        @Override
        public void onEffectTap(MotionEvent ev) {
            if (effectHandler.getCurrentEffectModel() == null) {
                return;
            }
            Point point = new Point((int) ev.getX(), (int) ev.getY());
            getStageService().getMainStageView().onPointChanged(point, effectHandler.getCurrentEffectModel().groupId, effectHandler.getCurrentEffectModel().layerId);
        }

        @Override
        public void onBlankTap(MotionEvent ev) {
            Point point = new Point((int) ev.getX(), (int) ev.getY());
            getStageService().getMainStageView().onPointChanged(point);
        }

        @Override
        public void onTouchReleased(MotionEvent ev) {

        }

        @Override
        public void onGestureFinished() {

        }

        @Override
        public void onDragStateChanged(boolean isScale) {

        }

        @Override
        public void onScaleStateChanged(boolean isScale) {

        }
    };


    PlayerFakeView.AlignListener alignListener = new PlayerFakeView.AlignListener() {
        @Override
        public void onAlignLine(String align) {
            // Logs the name of the align line that was hit.
            CollageEventTracker.trackLock(align, stickerMode);
        }
    };

    /**
     * On each range change, when an effect and the box are present, this updates in order: the
     * keyframe board's enabled state, the box visibility, the split item, the opacity item, then
     * the level item.
     */
    PositionListener playerListener = new PositionAdapter() {
        @Override
        public void onRangeChanged(int rangeType, int position, boolean isManual) {
            EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
            if (dataModel == null || playerFakeView == null || playerFakeView.getScaleRotateView() == null) {
                return;
            }
            if (keyFrameBoard != null) {
                keyFrameBoard.setEnabled(isPlayheadInEffectRange());
            }

            // rangeType 3 clears a visible box and refreshes the keyframe scale view whatever the
            // position is. Otherwise the box is re-applied from the stored state when the playhead
            // enters the effect, and cleared when it leaves.
            if (rangeType == 3) {
                if (playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                    playerFakeView.clearScaleRotateView();
                }
                if (keyFrameBoard != null) {
                    keyFrameBoard.updateScaleView(getPlayerService().getPlayerCurrentTime());
                }
            } else if (dataModel.getTimelineRange().contains(position)) {
                if (playerFakeView.getScaleRotateView().getVisibility() != View.VISIBLE) {
                    if (effectHandler.getCurrentEffectModel() != null) {
                        applyViewState(effectHandler.getCurrentEffectModel().getViewState());
                    }
                }
                if (keyFrameBoard != null) {
                    keyFrameBoard.updateScaleView(getPlayerService().getPlayerCurrentTime());
                }
            } else if (playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                playerFakeView.clearScaleRotateView();
            }

            // The split item's enabled state follows whether the position is inside the effect.
            // notifyItemChanged fires only when the state actually flips.
            int splitIndex = indexOfMode(226);
            boolean preEnabled = ((StageItemConfig) toolAdapter.getItemAt(splitIndex).getData()).isEnable();
            StageItemConfig config = (StageItemConfig) toolAdapter.getItemAt(indexOfMode(226)).getData();
            if (dataModel.getTimelineRange().contains(position)) {
                if (!preEnabled) {
                    config.setEnable(true);
                    toolAdapter.notifyItemChanged(splitIndex);
                }
            } else {
                if (preEnabled) {
                    config.setEnable(false);
                    toolAdapter.notifyItemChanged(splitIndex);
                }
            }
            // Inside the range the opacity item is re-enabled. Outside it, the item is disabled
            // and its slider hidden only when the effect has at least one opacity keyframe, so an
            // effect without keyframes keeps it enabled.
            if (dataModel.getTimelineRange().contains(position)) {
                if (!((StageItemConfig) toolAdapter.getItemAt(opacityItemIndex).getData()).isEnable()) {
                    ((StageItemConfig) toolAdapter.getItemAt(opacityItemIndex).getData()).setEnable(true);
                    ((StageItemConfig) toolAdapter.getItemAt(opacityItemIndex).getData()).setFocus(false);
                    toolAdapter.notifyItemChanged(opacityItemIndex);
                }
            } else {
                boolean hasOpacityKeyFrames = dataModel.keyFrameCollection != null && dataModel.keyFrameCollection.getOpacityList() != null && dataModel.keyFrameCollection.getOpacityList().size() > 0;
                if (hasOpacityKeyFrames && ((StageItemConfig) toolAdapter.getItemAt(opacityItemIndex).getData()).isEnable()) {
                    ((StageItemConfig) toolAdapter.getItemAt(opacityItemIndex).getData()).setEnable(false);
                    ((StageItemConfig) toolAdapter.getItemAt(opacityItemIndex).getData()).setFocus(false);
                    if (opacityOverlay != null) {
                        opacityOverlay.setVisibility(View.GONE);
                    }
                    toolAdapter.notifyItemChanged(opacityItemIndex);
                }
            }
            updateLevelItemFocus();
        }

        @Override
        public void onPositionChanged(int position, Point point) {

        }
    };

    @Override
    public void setProcessingVisible(boolean showLimitDialog) {
        if (playerFakeView != null) {
            playerFakeView.clearScaleRotateView();
        }
        getStageService().popTopStage();

    }

    @Override
    public void applyClipChange(EffectDataModel dataModel, boolean create) {
        if (dataModel == null) {
            return;
        }
        if (keyFrameBoard != null) {
            keyFrameBoard.setEnabled(isPlayheadInRange());
        }
        if (create) {
            if (effectHandler.getCurrentEffectModel() != null) {
                refreshKeyFrames(effectHandler.getCurrentEffectModel().getUniqueId(), effectHandler.getCurrentEffectModel().keyFrameCollection);
            }
            if (dataModel.fileType == 1) {
                if (CollageSpHelper.getCollageSp().getBoolean("collage_video_add_limit_tip", true)) {
                    showVideoLimitTip();
                }
            }
        }
        applyViewState(dataModel.getViewState());
        if (!(this instanceof StickerBoardView)) {
            getBoardService().getTimelineService().focusEffect(dataModel);
        }
        effectHandler.updateEffectVisibility(true);
        handleTodoCode();
    }

    @Override
    public void showTemplateTitle(String titleText) {
        if (effectHandler.getCurrentEffectModel() == null || TextUtils.equals(effectHandler.getCurrentEffectModel().getUniqueId(), titleText)) {
            if (playerFakeView != null) {
                playerFakeView.clearScaleRotateView();
            }
            getStageService().popTopStage();
        }
    }

    @Override
    public void updateToolbar() {
        int currentLevel = effectHandler.getLayerIndexAt(getPlayerService().getPlayerCurrentTime());
        int layerIndex = effectHandler.getLayerCountAt(getPlayerService().getPlayerCurrentTime());
        if (levelOverlay != null && levelOverlay.getVisibility() == View.VISIBLE) {
            levelOverlay.updateRange(1, layerIndex, currentLevel);
        }
    }

    @Override
    public void showAddDialog() {
        updateLevelItemFocus();
    }

    /**
     * With no current model or no level item, nothing happens. Outside the effect, or with at most
     * one layer, an enabled item is disabled. With more layers, a disabled item is enabled, and an
     * enabled one refreshes its visible slider, for example to 1–3 when three layers are active.
     */
    private void updateLevelItemFocus() {
        EffectDataModel dataModel = effectHandler.getCurrentEffectModel();
        if (dataModel == null) {
            return;
        }
        if (toolAdapter.getItemAt(levelItemIndex) == null) {
            return;
        }
        int playerTime = getPlayerService().getPlayerCurrentTime();
        if (dataModel.getTimelineRange().contains(playerTime)) {
            int layers = effectHandler.getLayerCountAt(getPlayerService().getPlayerCurrentTime());
            if (layers <= 1) {
                if (((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).isEnable()) {
                    setLevelItemEnabled(false);
                }
            } else {
                if (!((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).isEnable()) {
                    setLevelItemEnabled(true);
                } else {
                    refreshLevelOverlay();
                }
            }
        } else {
            if (((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).isEnable()) {
                setLevelItemEnabled(false);
            }
        }
    }

    /**
     * Both directions clear focus, and disabling also hides the slider. A single notifyItemChanged
     * at the end redraws the item.
     */
    private void setLevelItemEnabled(boolean enabled) {
        if (toolAdapter.getItemAt(levelItemIndex) == null) {
            return;
        }
        if (!enabled) {
            ((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).setEnable(false);
            ((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
            if (levelOverlay != null) {
                levelOverlay.setVisibility(View.GONE);
            }
        } else {
            ((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).setEnable(true);
            ((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
        }
        toolAdapter.notifyItemChanged(levelItemIndex);
    }

    private void refreshLevelOverlay() {
        // Same refresh as updateToolbar, with a guard for a missing player service.
        if (getPlayerService() == null) {
            return;
        }
        int currentLevel = effectHandler.getLayerIndexAt(getPlayerService().getPlayerCurrentTime());
        int layerIndex = effectHandler.getLayerCountAt(getPlayerService().getPlayerCurrentTime());
        if (levelOverlay != null && levelOverlay.getVisibility() == View.VISIBLE) {
            levelOverlay.updateRange(1, layerIndex, currentLevel);
        }
    }


    @Override
    protected void onReleased() {
        effectHandler.updateEffectVisibility(false);
        if (getPlayerService().getPreviewLayout() != null) {
            getPlayerService().getPreviewLayout().removeView(playerFakeView);
        }
        if (opacityOverlay != null) {
            opacityOverlay.destroy();
            if (getBoardService().getBoardContainer() != null) {
                getBoardService().getBoardContainer().removeView(opacityOverlay);
            }
            CollageEventTracker.trackOpacityChosen(String.valueOf(effectHandler.getEffectAlphaPercent()), stickerMode);
        }
        if (volumeOverlay != null && getBoardService().getBoardContainer() != null) {
            volumeOverlay.destroy();
            getBoardService().getBoardContainer().removeView(volumeOverlay);
        }
        if (levelOverlay != null && getBoardService().getBoardContainer() != null) {
            levelOverlay.destroy();
            getBoardService().getBoardContainer().removeView(levelOverlay);
        }
        effectHandler.removeObserver();
        getPlayerService().removePlayerListener(playerListener);
        if (readyListener != null) {
            getPlayerService().removePlayerListener(readyListener);
        }
        if (boardLayout != null && getBoardService() != null && getBoardService().getBoardContainer() != null) {
            getBoardService().getBoardContainer().removeView(boardLayout);
        }
        getStageService().setEffectStage((EffectKeyFrameButton) null);
        if (effectHandler.primaryGroup) {
            getBoardService().getTimelineService().resetTrackState();
        }
        if (levelDisposable != null && !levelDisposable.isDisposed()) {
            levelDisposable.dispose();
            levelDisposable=null;
        }
        if (keyFrameBoard != null) {
            keyFrameBoard.setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
        }
    }

    @Override
    public void refreshEffectState(boolean outRange, int value, boolean fromPanel) {
        if (opacityOverlay != null) {
            if (fromPanel) {
                opacityOverlay.setProgress(value);
            }
            toolAdapter.notifyItemChanged(opacityItemIndex, String.valueOf(opacityOverlay.getProgress()));
            if (keyFrameBoard != null) {
                keyFrameBoard.setOpacity(opacityOverlay.getProgress() / 100.0f);
            }
        } else {
            toolAdapter.notifyItemChanged(opacityItemIndex, String.valueOf(value));
        }
    }

    @Override
    public void setSelectedIndex(int value, boolean fromPanel) {
        toolAdapter.notifyItemChanged(volumeItemIndex, String.valueOf(value));
        if (volumeOverlay != null && !fromPanel) {
            volumeOverlay.setProgress(value);
        }
    }


    @Override
    protected void onKeyFrameRemoved(EffectDataModel dataModel) {
        super.onKeyFrameRemoved(dataModel);
        updateVolumeItem(isVideoEffect());
    }

    private void updateVolumeItem(boolean enabled) {
        // Sets the volume item's enabled state, clears its focus, and redraws it before looking up
        // the mute item.
        setVolumeItemState(enabled, false);
        toolAdapter.notifyItemChanged(volumeItemIndex);

        int position = indexOfMode(213);
        // a sticker's tool list has no mute item (EffectToolListBuilder leaves the audio items out)
        if (toolAdapter.getItemAt(position) != null) {
            ((StageItemConfig) toolAdapter.getItemAt(position).getData()).setEnable(enabled);
            toolAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Tolerates a missing item or null config. Disabling also hides the volume slider.
     */
    private void setVolumeItemState(boolean enabled, boolean focused) {
        if (toolAdapter.getItemAt(volumeItemIndex) != null) {
            StageItemConfig config = (StageItemConfig) toolAdapter.getItemAt(volumeItemIndex).getData();
            if (config != null) {
                config.setEnable(enabled);
                config.setFocus(focused);
            }
        }
        if (!enabled && volumeOverlay != null) {
            volumeOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlayControlEnabled(boolean enabled) {
        setVolumeItemState(!enabled, false);
        if (toolAdapter == null) {
            return;
        }
        toolAdapter.notifyItemChanged(volumeItemIndex);
        int point = indexOfMode(213);
        if (toolAdapter.getItemAt(point) != null && ((StageItemConfig) toolAdapter.getItemAt(point).getData()).isFocus() != enabled) {
            ((StageItemConfig) toolAdapter.getItemAt(point).getData()).setFocus(enabled);
            toolAdapter.notifyItemChanged(point);
        }
    }

    @Override
    public void refreshTimeline() {
        if (opacityOverlay != null) {
            opacityOverlay.setVisibility(View.GONE);
        }

        if (volumeOverlay != null) {
            volumeOverlay.setVisibility(View.GONE);
        }

        if (levelOverlay != null) {
            if (toolAdapter.getItemAt(levelItemIndex) != null) {
                ((StageItemConfig) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
            }
            levelOverlay.setVisibility(View.GONE);
        }

        toolAdapter.setItemFocus(currentToolIndex, false);
    }

    @Override
    protected int getOverlayDegree() {
        return opacityOverlay != null ? opacityOverlay.getProgress() : effectHandler.getEffectAlphaDefault();
    }

    @Override
    protected void bindEffectData(EffectDataModel dataModel) {
        if (dataModel == null || dataModel.getTimelineRange() == null) {
            return;
        }
        if (dataModel.getTimelineRange().contains(getPlayerService().getPlayerCurrentTime()) && playerFakeView.getScaleRotateView().getVisibility() != View.VISIBLE) {
            if (effectHandler.getCurrentEffectModel() != null) {
                applyViewState(effectHandler.getCurrentEffectModel().getViewState());
            }
        } else if (!dataModel.getTimelineRange().contains(getPlayerService().getPlayerCurrentTime()) && playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
            playerFakeView.clearScaleRotateView();
        }
    }

    @Override
    protected void onBoardAction(String action, String value) {
        AnimatorEventTracker.trackKeyframeAdd(action, stickerMode ? "sticker" : "overlay", value);
    }

    /**
     * Returns the first position whose mode matches, or -1 when none does.
     */
    private int indexOfMode(int mode) {
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            if (((StageItemConfig) toolAdapter.getItemAt(i).getData()).getMode() == mode) {
                return i;
            }
        }
        return -1;
    }


    public void copy() {
        // Duplicates at the current edit index when a presenter exists, and logs with source "2"
        // either way.
        if (effectHandler != null) {
            effectHandler.duplicateEffect(effectHandler.getCurEditEffectIndex());
        }
        ClipEditTracker.trackCopyClick(stickerMode ? "sticker" : "overlay", "2");
    }

    @Override
    public void delete() {
        // The template label is read before deleteEffect, while the model is still current.
        super.delete();
        if (effectHandler != null) {
            effectHandler.updateEffectVisibility(false);
            ClipEditTracker.trackStickerDelete(effectHandler.getCurrentEffectModel() != null ? TemplateManager.getInstance().getTemplateDirByCode(effectHandler.getCurrentEffectModel().getEffectPath()) : "");
            effectHandler.deleteEffect(effectHandler.getCurEditEffectIndex());
        }
        ClipEditTracker.trackDeleteClick(stickerMode ? "sticker" : "overlay", "2");
    }

    @Override
    public void onRightOperateClosed() {
        super.onRightOperateClosed();
        if (!ScreenUtils.isWideScreen(getContext())) {
            toolAdapter.setItemFocus(currentToolIndex, false);
            currentToolIndex = -1;
        }
    }

    public void refreshFakeViewLayout() {
        // Resizes the fake view to the current surface, then re-applies the effect's view state so
        // the box matches the new size. onStageRefresh calls it.
        if (effectHandler == null || effectHandler.getCurrentEffectModel() == null) {
            return;
        }
        if (playerFakeView != null) {
            playerFakeView.updateLayoutSize(getSurfaceSize());
        }
        updateViewState(effectHandler.getCurrentEffectModel().getViewState());
    }

    @Override
    public void onStageRefresh() {
        super.onStageRefresh();
        refreshFakeViewLayout();
    }

    @Override
    public void showRightOperateStage(BaseStage apply, String content) {
        super.showRightOperateStage(apply, content);
        if (toolAdapter == null) {
            return;
        }
        if (apply.getStage() == EditStage.EFFECT_COLLAGE_TRANSFORM) {
            currentToolIndex = transformItemIndex;
            toolAdapter.setItemFocus(currentToolIndex, true);
        } else if (apply.getStage() == EditStage.EFFECT_COLLAGE_OVERLAY) {
            currentToolIndex = overlayItemIndex;
            toolAdapter.setItemFocus(currentToolIndex, true);
        } else if (apply.getStage() == EditStage.EFFECT_COLLAGE_MASK) {
            currentToolIndex = maskItemIndex;
            toolAdapter.setItemFocus(currentToolIndex, true);
        } else if (apply.getStage() == EditStage.EFFECT_COLLAGE_CHROMA) {
            currentToolIndex = chromaItemIndex;
            toolAdapter.setItemFocus(currentToolIndex, true);
        }
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        if (ScreenUtils.isWideScreen(getContext())) {
            if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
                if (opacityOverlay != null) {
                    getBoardService().getBoardContainer().removeView(opacityOverlay);
                }
                if (volumeOverlay != null) {
                    getBoardService().getBoardContainer().removeView(volumeOverlay);
                }
                if (levelOverlay != null) {
                    getBoardService().getBoardContainer().removeView(levelOverlay);
                }
            }
            if (opacityOverlay != null && opacityOverlay.getVisibility() == View.VISIBLE) {
                showOverlayWithTitle(opacityOverlay, getResources().getString(R.string.ve_collage_opaqueness_title));
            }
            if (volumeOverlay != null && volumeOverlay.getVisibility() == View.VISIBLE) {
                showOverlayWithTitle(volumeOverlay, getResources().getString(R.string.edit_common_edit_volume));
            }
            if (levelOverlay != null && levelOverlay.getVisibility() == View.VISIBLE) {
                showOverlayWithTitle(levelOverlay, getResources().getString(R.string.ve_common_level_title));
            }
        } else {
            clearRightOperate(true);
            if (opacityOverlay != null && opacityOverlay.getVisibility() == View.VISIBLE) {
                addOverlayToBoard(opacityOverlay);
            }
            if (volumeOverlay != null && volumeOverlay.getVisibility() == View.VISIBLE) {
                addOverlayToBoard(volumeOverlay);
            }
            if (levelOverlay != null && levelOverlay.getVisibility() == View.VISIBLE) {
                addOverlayToBoard(levelOverlay);
            }
        }
    }

    private void addOverlayToBoard(View view) {
        // Full width, bottom-aligned. The view is detached from any current parent first, since
        // Android throws when adding a view that already has one.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        getBoardService().getBoardContainer().addView(view, params);
    }

    private void showOverlayWithTitle(View view, String title) {
        showRightOperateView(view, title, null);
    }

    static void ignoreError(Throwable throwable) throws Exception {

    }

    private void openOverlayStage(int todoOverlay) {
        getStageService().bindStageView(EditStage.EFFECT_COLLAGE_OVERLAY,
                new MediaKeyFrameTask.Builder(211, effectHandler.getCurEditEffectIndex()).setTodoCode(todoOverlay)
                        .setGroupId(stickerMode ? 8 : 20).build());
        if (opacityOverlay != null) {
            getBoardService().getBoardContainer().removeView(opacityOverlay);
            opacityOverlay.destroy();
            opacityOverlay = null;
            CollageEventTracker.trackOpacityChosen(String.valueOf(effectHandler.getEffectAlphaPercent()), stickerMode);
        }
        CollageEventTracker.trackToolbarClick("blending", stickerMode);
    }

    private void resetToolState() {

    }

    void openReplaceGallery(View view, final int length) {
        // Returns when the activity is gone or finishing. The gallery opens with request code 106
        // and the given length only after permission is granted, and a denial does nothing.
        final FragmentActivity activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        IPermissionDialog permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        permissionDialog.checkPermission(activity, new PermissionCallback() {
            @Override
            public void onGrant() {
                GalleryLauncher.startGreenScreenGallery(activity, 0, view, 106, true, length, "replace");
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void handleTodoCode() {
        if (todoCode == 260001) {
            openChromaStage();
        } else if (todoCode == 260002) {
            applyOverlayTodo();
        }
    }

    private void applyOverlayTodo() {
        MediaMissionModel model = keyFrameBase.getMission();
        if (model == null || model.getTodoModel() == null) {
            return;
        }
        OverlayTodo todo = Utils.parse(model.getTodoModel().templateEventContent, OverlayTodo.class);
        if (todo != null) {
            openOverlayStage(todo.overlay);
        }
        model.setTodoCode(null);
    }


    private void openChromaStage() {
        playerFakeView.getScaleRotateView().setVisibility(View.GONE);
        getStageService().bindStageView(EditStage.EFFECT_COLLAGE_CHROMA,
                new MediaKeyFrameTask.Builder(215, effectHandler.getCurEditEffectIndex())
                        .setGroupId(stickerMode ? 8 : 20).build());
        if (opacityOverlay != null) {
            getBoardService().getBoardContainer().removeView(opacityOverlay);
            toolAdapter.setItemFocus(currentToolIndex, false);
            opacityOverlay.destroy();
            opacityOverlay = null;
        }
        todoCode = 0;
        CollageEventTracker.trackToolbarClick("Chroma", stickerMode);
    }
}
