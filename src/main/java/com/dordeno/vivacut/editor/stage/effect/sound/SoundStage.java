/*
 * Sound-effect editing stage: a horizontal toolbar whose modes are volume, mute, copy and delete
 * sends clicks through onToolItemSelected to SoundController, which reports edit results back
 * through the SoundStageView callbacks here. Volume is edited on a lazily created OverlayBoardView
 * slider that sits in the right-hand panel on wide screens and at the bottom of the board
 * container otherwise, and onStageResume re-homes it. Deletion first looks up template audio info
 * off the main thread for analytics, then deletes. release tears down the slider, any pending
 * lookup and the controller listener.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.common.ToolClickListener;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayChangeCallback;
import com.dordeno.vivacut.editor.stage.effect.music.MusicStageView;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage2.Optional;
import com.dordeno.vivacut.editor.stage2.Optionals;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

public final class SoundStage extends BaseEffectStage implements SoundStageView, MusicStageView {

    private final FragmentActivity activity;
    private CommonToolAdapter mAdapter;
    public SoundController controller;
    private RecyclerView mRecy;
    private OverlayBoardView volumeSlider;
    /**
     * Mode of the last enabled tool clicked, -1 until the first click; used to drop the old focus
     * and to ignore a repeated volume tap.
     */
    private int currentMode = -1;
    /**
     * Holds the delete lookup subscription so release can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SoundStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
        this.activity = activity;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final SoundController getController() {
        return controller;
    }

    public final void setController(SoundController controller) {
        this.controller = controller;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initView() {
        // -1 when there is no key-frame base, meaning no sound is selected yet.
        int curEffectIndex = keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
        controller = new SoundController(curEffectIndex, getEngineService().getStoryboardHelper(), this);
        mRecy = (RecyclerView) findViewById(R.id.rc_view);
        mAdapter = new CommonToolAdapter(getContext(), false);
        mAdapter.submitItems(EffectToolList.INSTANCE.createToolItems());
        mRecy.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecy.setAdapter(mAdapter);
        // Toolbar positions 0 and 1 are the volume and mute tools, matching the mode numbers
        // listed above onToolItemSelected; a muted sound starts with the volume tool disabled.
        if (curEffectIndex >= 0) {
            SoundEventTracker.tracker.reportSoundSelected();
            getBoardService().getTimelineService().
                    updateTrackItem(controller.getCurrentEffectModel());
            mAdapter.setItemIndicator(0, controller.getCurrentEffectModel().volume);
            mAdapter.setItemFocus(1, controller.getCurrentEffectModel().isMute);
            if (controller.getCurrentEffectModel().isMute) {
                mAdapter.setItemEnable(0, false);
            }
        } else {
            // With nothing selected the volume indicator shows 100.
            mAdapter.setItemIndicator(0, 100);
        }
        mAdapter.setItemClickListener(new ToolClickListener() {
            @Override
            public void onItemClick(int position, StageItemConfig model) {
                onToolItemSelected(model);
            }
        });
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecy;
    }

    @Override
    public void release() {
        // Disposing cancels a pending delete lookup, so its callback, and the deletion it
        // performs, never run after release.
        disposables.dispose();
        disposables.clear();
        if (volumeSlider != null) {
            // The slider is destroyed and detached from the board container; a null service or
            // container is tolerated.
            volumeSlider.destroy();
            BoardService boardService = getBoardService();
            if (boardService != null) {
                RelativeLayout boardContainer = boardService.getBoardContainer();
                if (boardContainer != null) {
                    boardContainer.removeView(volumeSlider);
                }
            }
        }
        // Unregisters the controller's edit listener; without this the controller would keep
        // calling back into this released view.
        controller.release();
    }

    // 模式：0 音量，1 静音，2 复制，3 删除
    public final void onToolItemSelected(final StageItemConfig model) {
        // Disabled items, such as volume while muted, are ignored entirely and leave currentMode
        // unchanged.
        if (model.isEnable()) {
            ProgressSyncUtil.seekToPosition(this, controller.getCurrentEffectModel());
            // Mute focus is not toggled by clicks; it follows the sound's mute state through
            // setMuteState.
            if (currentMode != 1) {
                mAdapter.setItemFocus(currentMode, false);
            }
            if (model.getMode() != 1) {
                mAdapter.setItemFocus(model.getMode(), true);
            }
            // Any other tool hides the slider first, so tapping copy while the slider is open
            // closes it.
            if (model.getMode() != 0) {
                hideVolumeSlider();
            }
            switch (model.getMode()) {
                case 2:
                    SoundEventTracker.tracker.reportToolbarClick("copy");
                    controller.duplicateEffect(controller.getCurEditEffectIndex());
                    break;
                case 0:
                    // A second tap on volume while it is already the mode returns before
                    // currentMode is updated; the focus steps above have already run.
                    if (currentMode == model.getMode()) {
                        return;
                    }
                    SoundEventTracker.tracker.reportToolbarClick("volume");
                    EffectDataModel effect = controller.getCurrentEffectModel();
                    int volume = effect != null ? effect.volume : 0;
                    if (volumeSlider == null) {
                        // Created on first use and reused afterwards.
                        volumeSlider = new OverlayBoardView(getContext(), volumeChangeListener, 0, 0, 200, 100);
                        volumeSlider.setVisibility(View.VISIBLE);
                        if (ScreenUtils.isWideScreen(getContext())) {
                            showRightOperateView(volumeSlider, getContext().getResources().getString(R.string.edit_common_edit_volume), null);
                        } else {
                            addVolumeSliderToBoard();
                        }
                        volumeSlider.setProgress(volume);
                        mAdapter.setItemIndicator(0, volume);
                    } else {
                        // An existing slider toggles: visible hides it, otherwise it is shown
                        // again in the right panel; its progress is refreshed from the effect
                        // first either way.
                        int visibility = volumeSlider.getVisibility();
                        volumeSlider.setProgress(volume);
                        if (visibility == View.VISIBLE) {
                            hideVolumeSlider();
                        } else {
                            if (volumeSlider != null) {
                                volumeSlider.setVisibility(View.VISIBLE);
                            }
                            showRightOperateView(volumeSlider, getContext().getResources().getString(R.string.edit_common_edit_volume), null);
                        }
                    }
                    break;
                case 1:
                    SoundEventTracker.tracker.reportToolbarClick("mute");
                    // Toggles by passing the inverse of isCurrentEffectValid to setEffectEnabled;
                    // the toolbar mute state is set by setMuteState, which the controller calls on
                    // a MuteEffect edit event.
                    if (controller.isCurrentEffectValid()) {
                        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_basic_clip_video_state_audio_open_tip, Toast.LENGTH_SHORT);
                        controller.setEffectEnabled(false);
                    } else {
                        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_basic_clip_video_state_mute_tip, Toast.LENGTH_SHORT);
                        controller.setEffectEnabled(true);
                    }
                    break;
                case 3:
                    SoundEventTracker.tracker.reportToolbarClick("delete");
                    controller.deleteEffect(controller.getCurEditEffectIndex());
                    break;
            }
            // Recorded after the action so the next click can unfocus this mode.
            currentMode = model.getMode();
        }
    }

    private final OverlayChangeCallback volumeChangeListener = new OverlayChangeCallback() {
        @Override
        public void onValueChanged(int progress, int max, int type, int fromUser) {
            // Only events with fromUser 0 change the volume.
            if (fromUser == 0) {
                // max is forwarded only for type 2, -1 otherwise: progress 80, max 200, type 2
                // gives updateEffectVolume(index, 80, 200) and reports "80", while type 1 passes
                // -1 and reports nothing.
                int value = type != 2 ? -1 : max;
                controller.updateEffectVolume(controller.getCurEditEffectIndex(), progress, value);
                if (type == 2) {
                    SoundEventTracker.tracker.reportVolumeApply(String.valueOf(progress));
                }
                if (type == 0) {
                    // Type 0 also seeks playback to the current effect.
                    ProgressSyncUtil.seekToPosition(SoundStage.this, controller.getCurrentEffectModel());
                }
            }
        }
    };

    @Override
    public RangeAdjust adjustItemBean(TrackItemBean item, RangeAdjust adjust, int newLine, ActionState action, Alignment location) {
        return controller.onTimelineDragDirect(item, adjust, newLine, action, location);
    }

    @Override
    public void onStageChanged() {
        // Called by the controller after a RemoveEffectCommand.
        getStageService().clearStageSelection();
    }

    @Override
    public void refreshHover() {
        getHoverService().refreshHover();
    }

    @Override
    public void addSoundToTimeline(EffectDataModel model, boolean scrollToEnd) {
        // The scroll flag is not used here; a null model does nothing, and a missing timeline
        // service skips the item update while the add is still reported.
        if (model != null) {
            SoundEventTracker.tracker.reportSoundAdded();
            TimelineCallback timelineService = getBoardService().getTimelineService();
            if (timelineService != null) {
                timelineService.updateTrackItem(model);
            }
        }
    }

    @Override
    public void updateVolume(int volume, boolean isChanged) {
        // The indicator always follows; the slider is moved only when isChanged is false, which
        // the controller passes for operations whose type is not normal.
        mAdapter.setItemIndicator(0, volume);
        if (volumeSlider != null && !isChanged) {
            volumeSlider.setProgress(volume);
        }
    }

    @Override
    public void setMuteState(boolean state) {
        // Muting disables and unfocuses volume, focuses mute and hides the slider; unmuting
        // re-enables volume and clears both focuses.
        if (state) {
            mAdapter.setItemEnable(0, false);
            mAdapter.setItemFocus(0, false);
            mAdapter.setItemFocus(1, true);
            hideVolumeSlider();
        } else {
            mAdapter.setItemEnable(0, true);
            mAdapter.setItemFocus(0, false);
            mAdapter.setItemFocus(1, false);
        }
        if (mAdapter.getItemByMode(1).isFocus() != state) {
            mAdapter.setItemFocus(1, state);
        }
    }

    @Override
    public void onMusicAction() {
    }

    @Override
    public void adjustRange(int newLine, int position) {

    }

    @Override
    public boolean isBoardShowing() {
        return false;
    }

    @Override
    public int getVolume() {
        return 100;
    }

    @Override
    public void setVolume(int volume) {
    }

    private void hideVolumeSlider() {
        if (volumeSlider != null) {
            volumeSlider.setVisibility(View.GONE);
        }
        // On wide screens the slider lives in the right panel, which is cleared as well.
        if (ScreenUtils.isWideScreen(getContext())) {
            clearRightOperate(true);
        }
    }

    @Override
    public void duplicate() {
        super.duplicate();

        // The copy is selected and added to the timeline by the controller's
        // DuplicateEffectCommand handler.
        controller.duplicateEffect(controller.getCurEditEffectIndex());

        ClipEditTracker.trackCopyClick("sound_fx", "2");
    }


    @Override
    public void delete() {
        super.delete();
        final SoundController soundController = controller;

        // The template lookup by file path runs on the IO scheduler; its result is handled on the
        // main thread.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Optional<DBTemplateAudioInfo>>() {
            @Override
            public final void subscribe(ObservableEmitter<Optional<DBTemplateAudioInfo>> emitter) {
                emitter.onNext(Optionals.of(
                        TemplateDBFactory.getInstance().getTemplateAudioDao().findByFilePath(soundController.getCurrentEffectModel().getEffectPath())
                ));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Optional<DBTemplateAudioInfo>>() {
                    @Override
                    public final void accept(Optional<DBTemplateAudioInfo> result) {
                        // Template name and category are reported when found; otherwise the
                        // effect's own name is reported with an empty category.
                        if (result.getValue() != null) {
                            ClipEditTracker.trackSoundDelete(result.getValue().name, result.getValue().categoryName);
                        } else if (soundController.getCurrentEffectModel() != null) {
                            ClipEditTracker.trackSoundDelete(soundController.getCurrentEffectModel().name, "");
                        }

                        // Deletion waits for the lookup, so it happens after trackDeleteClick
                        // below has already run.
                        controller.deleteEffect(controller.getCurEditEffectIndex());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        // A failed lookup still deletes, only without the delete analytics.
                        controller.deleteEffect(controller.getCurEditEffectIndex());
                    }
                });

        disposables.add(disposable);

        ClipEditTracker.trackDeleteClick("sound_fx", "2");
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        // A visible slider is moved to match the current screen width: the right panel when wide,
        // the bottom of the board otherwise.
        if (volumeSlider != null && volumeSlider.getVisibility() == View.VISIBLE) {
            if (ScreenUtils.isWideScreen(getContext())) {
                BoardService boardService = getBoardService();
                RelativeLayout boardContainer = boardService.getBoardContainer();
                if (boardContainer != null) {
                    boardContainer.removeView(volumeSlider);
                }
                showRightOperateView(volumeSlider, getContext().getResources().getString(R.string.ve_music_volume), null);
            } else {
                clearRightOperate(true);
                addVolumeSliderToBoard();
            }
        }
    }

    @Override
    public void refreshEmptyState() {
        // With no current effect left, the stage selection is cleared; a null stage service is
        // tolerated.
        if (controller.getCurrentEffect() == null) {
            StageService stageService = getStageService();
            if (stageService != null) {
                stageService.clearStageSelection();
            }
        }
    }

    private void addVolumeSliderToBoard() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Detaches from any current parent first, since Android throws when a view that already
        // has a parent is added again.
        if (volumeSlider.getParent() instanceof ViewGroup) {
            ((ViewGroup) volumeSlider.getParent()).removeView(volumeSlider);
        }
        getBoardService().getBoardContainer().addView(volumeSlider, params);
    }
}
