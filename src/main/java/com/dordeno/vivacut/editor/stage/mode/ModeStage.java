/*
 * Stage that switches the editor between a mode switch board, template editing and normal editing,
 * and replaces template clips and effects with media picked in the gallery. initView reads the
 * starting mode from the key frame task and applies it. It then registers a storyboard observer
 * that reapplies template mode after a clip effect restore, and release unregisters that observer.
 * buildVideoSpecs must run before setMediaList: it writes a slot-to-spec index map into the shared
 * StoryboardClipEditor instance, and setMediaList reads that map back to decide which picked media
 * goes into each clip and effect.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.project.StoryboardClipEditor;
import com.dordeno.vivacut.editor.util.EditorOperationUtil;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.restore.ClipEffectRestoreTask;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModeStage extends BaseEffectStage implements ModeView, ModeCallBack {
    /**
     * Set only when mode 60 is applied; setMode uses it to take the board off the board container.
     */
    private View switchBoard;
    /**
     * Watches storyboard edits, and only a ClipEffectRestoreTask switches back to template editing
     * (mode 61). It is added in initView and removed in release.
     */
    private final ClipEvent engineListener = new ClipEvent() {
        @Override
        public final void onEditEvent(EditOperation editOperation) {
            if (editOperation instanceof ClipEffectRestoreTask) {
                dispatchMode(ModeStage.this, 61);
            }
        }
    };
    /**
     * Created in initView and null before that, which is why release checks it before releasing.
     */
    private ModeStageController presenter;

    public ModeStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public void initView() {
        initPresenter();
        // The key frame base must be a MediaKeyFrameTask or the cast throws ClassCastException;
        // its mode picks the first screen shown.
        KeyFrameBase emitter = this.keyFrameBase;
        applyMode(((MediaKeyFrameTask) emitter).getMode());

        EngineService engineService = getEngineService();
        // Registered only after the starting mode is applied, so only later restore events reapply
        // mode 61.
        engineService.getStoryboardManager().addObserver(engineListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    private final void initPresenter() {
        presenter = new ModeStageController(this);
    }

    // 60 shows the mode switch board, 61 opens template editing, anything else returns to normal editing
    private void applyMode(int mode) {
        if (mode == 60) {
            Context context = getContext();
            switchBoard = new ModeSwitchBoard(context, this);
            BoardService boardService = getBoardService();
            boardService.getBoardContainer().addView(switchBoard);
            ModeService modeService = getModeService();
            // The mode service can be null, so every branch checks it before setting 1 or 0.
            if (modeService != null) {
                modeService.setMode(1);
            }
        } else if (mode == 61) {
            getStageService().bindStageView(EditStage.EDIT_MODE_TEMPLATE, null);

            ModeService modeService = getModeService();
            if (modeService != null) {
                modeService.setMode(1);
            }
        } else {
            ModeService modeService = getModeService();
            if (modeService != null) {
                modeService.setMode(0);
            }
            // Fallback for any other value, including the 62 sent by the switch board: the mode
            // service is reset to 0 and the top stage is popped.
            getStageService().popTopStage();
        }
    }

    /**
     * Receives the media picked for the specs from buildVideoSpecs, where list is indexed by spec.
     * The shared model index map turns each clip or effect slot into a spec index, so matching
     * clips get the same media. With the map {0:0, 1:1, 2:0, 3:2}, clips 0 and 2 both take
     * list.get(0), and the first effect (slot 3) takes list.get(2). The map must come from a
     * buildVideoSpecs call on the same storyboard.
     */
    @Override
    public void setMediaList(List<MediaMissionModel> list, int requestCode) {
        final SparseArray<Integer> modelIndexMap = StoryboardClipEditor.Companion.getInstance().getModelIndexMap();
        // Effects are normalized before the clip and effect caches are rebuilt from the storyboard
        // below.
        EffectUtils.normalizeEffects(getStoryBoard());

        HashMap clipMap = new HashMap<>();
        // Refreshes the shared clip cache from the engine, then filters it with the same
        // canOperate check as buildVideoSpecs so that positions line up with the index map.
        StoryboardClipEditor.Companion.getInstance().setClipModels(ClipUtils.getClipModelListFromEngine(getStoryBoard()));

        List<ClipModel> clipModelArrayList = StoryboardClipEditor.Companion.getInstance().getClipModels();
        List<ClipModel> operableClips = new ArrayList<>();
        for (ClipModel clipModel : clipModelArrayList) {
            if (EditorOperationUtil.canOperate(clipModel.getClipKey(), 1)) {
                operableClips.add(clipModel);
            }
        }
        int size = operableClips.size();
        // Each operable clip is updated from its mission, replaced in the storyboard with that
        // mission's file, and stored under its clip index for the batch replace at the end.
        for (int clipPos = 0; clipPos < size; clipPos++) {
            Integer mappedIndex = modelIndexMap.get(clipPos);
            int specIndex = mappedIndex.intValue();
            MediaMissionModel mediaMissionModel = list.get(specIndex);
            ClipModel clipModel2 = operableClips.get(clipPos);
            clipModel2 = EditorUtils.updateClipFromMission(mediaMissionModel, clipModel2);
            EditorUtils.replaceClip(getStoryBoard(), clipModel2, getEngine(), list.get(specIndex).getFilePath());
            Map map2 = clipMap;
            map2.put(clipModel2.getClipIndex(), clipModel2);
        }
        HashMap effectMap = new HashMap<>();
        // Rebuilds the shared effect cache with the same arguments buildVideoSpecs uses, then
        // filters it the same way, so effect positions match the map.
        StoryboardClipEditor.Companion.getInstance().setEffectModels(ClipCacheFactory.getEffectList(getStoryBoard(), 20, getSurfaceSize()));
        List<EffectDataModel> allEffects = StoryboardClipEditor.Companion.getInstance().getEffectModels();
        List<EffectDataModel> operableEffects = new ArrayList<>();
        for (EffectDataModel effectDataModel : allEffects) {
            if (EditorOperationUtil.canOperate(effectDataModel.getUniqueId(), 1)) {
                operableEffects.add(effectDataModel);
            }
        }
        int size2 = operableEffects.size();
        for (int effectPos = 0; effectPos < size2; effectPos++) {
            EffectDataModel dataModel = operableEffects.get(effectPos);
            // effect entries are indexed after all clips
            Integer item = modelIndexMap.get(operableClips.size() + effectPos);
            MediaMissionModel missionDataModel = list.get(item);
            // A placement is computed from the new media file and the surface size, the effect is
            // updated with that media, and the result is stored under its effect index.
            ScaleRotateViewState styleViewState = CollageEffectHelper.getStyleViewState(missionDataModel.getFilePath(), getEngine(), getSurfaceSize());
            EffectDataModel model = CollageEffectHelper.updateClipWithMedia(getSurfaceSize(), getStoryBoard(), dataModel, missionDataModel, styleViewState, true);
            Map effectMapView = effectMap;
            Integer valueOf = model.getIndex();
            effectMapView.put(valueOf, model);
        }

        // The collected clip and effect maps are handed to the storyboard manager immediately if
        // the player is ready. If there is no player service, nothing is handed over.
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            if (playerService.isPlayerReady()) {
                EngineService engineService = getEngineService();
                engineService.getStoryboardManager().replaceModels(clipMap, effectMap);
            } else {
                // wait until the player is ready before replacing
                playerService.addPlayerListener(new PositionListener() {
                    @Override
                    public void onPositionChanged(int position, Point point) {
                    }

                    @Override
                    public void onRangeChanged(int rangeEvent, int value, boolean stop) {
                        // Waits for range event 2, replaces the models once, then removes itself
                        // so that later events do nothing.
                        if (rangeEvent == 2) {
                            EngineService engineService2 = ModeStage.this.getEngineService();
                            engineService2.getStoryboardManager().replaceModels(clipMap, effectMap);
                            playerService.removePlayerListener(this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void release() {
        super.release();
        EngineService engineService = getEngineService();
        engineService.getStoryboardManager().removeObserver(engineListener);

        ModeStageController modeStageController = presenter;
        if (modeStageController != null) {
            modeStageController.release();
        }
    }

    @Override
    public void setMode(int mode) {
        if (switchBoard != null) {
            BoardService boardService = getBoardService();
            boardService.getBoardContainer().removeView(switchBoard);
        }
        applyMode(mode);
    }

    /**
     * Static route into the private applyMode, used by the storyboard listener.
     */
    public static final void dispatchMode(ModeStage modeStage, int mode) {
        modeStage.applyMode(mode);
    }

    @Override
    public ArrayList<VideoSpec> buildVideoSpecs() {
        SparseArray<Integer> mapToModelMap = new SparseArray<>();
        List<ClipModel> clipList = ClipUtils.getClipModelListFromEngine(getStoryBoard());
        List<ClipModel> allClip = new ArrayList<>();
        for (ClipModel clipModel : clipList) {
            if (EditorOperationUtil.canOperate(clipModel.getClipKey(), 1)) {
                allClip.add(clipModel);
            }
        }
        List<EffectDataModel> animList = ClipCacheFactory.getEffectList(getStoryBoard(), 20, getSurfaceSize());
        List<EffectDataModel> allEffect = new ArrayList<>();
        for (EffectDataModel effectDataModel : animList) {
            if (EditorOperationUtil.canOperate(effectDataModel.getUniqueId(), 1)) {
                allEffect.add(effectDataModel);
            }
        }
        ArrayList<VideoSpec> res = new ArrayList<>();

        // a clip matching an earlier one shares that clip's spec index
        int size = allClip.size();
        for (int j = 0; j < size; j++) {
            boolean matched = false;
            for (int k = 0; k < j; k++) {
                // The first earlier match wins, and the duplicate copies that slot's spec index
                // instead of adding a spec.
                if (ClipRangeUtils.isSameClip(allClip.get(k), allClip.get(j))) {
                    mapToModelMap.put(j, mapToModelMap.get(k));
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                mapToModelMap.put(j, res.size());

                int clipTrimLength = allClip.get(j).getClipTrimLength();
                res.add(new VideoSpec(-1, -1, -1, -1, clipTrimLength));
            }
        }

        // effect entries are indexed after all clips
        size = allEffect.size();
        for (int m = 0; m < size; m++) {
            boolean matched = false;
            for (int n = 0; n < m; n++) {
                if (EffectPropertyUtils.isSameEffect(allEffect.get(m), allEffect.get(n))) {
                    // Both the new key and the earlier effect's key are offset by the clip count,
                    // because effect slots follow all clips.
                    mapToModelMap.put(allClip.size() + m, mapToModelMap.get(n + allClip.size()));
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                mapToModelMap.put(allClip.size() + m, res.size());

                int timeLength = allEffect.get(m).getRange().getmTimeLength();
                res.add(new VideoSpec(-1, -1, -1, -1, timeLength));
            }
        }

        StoryboardClipEditor.Companion.getInstance().setModelIndexMap(mapToModelMap);
        return res;
    }

    @Override
    public Activity getActivity() {
        return getHostActivity();
    }
}
