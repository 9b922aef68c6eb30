/*
 * Edits one music effect through the shared musicController. A horizontal toolbar of mode items
 * toggles a volume panel, sets volume to 0 or 100, opens the mark stage, applies fade in or out,
 * removes the effect, or splits it at the playhead. currentVolume is the value the toolbar reads
 * as each item's degree, and setVolume, applyVolume and onTrimEvent keep it in step with the
 * controller. A player listener enables the split item only while the playhead lies inside the
 * effect's time range. Deletion looks up the effect's audio record on an io thread through
 * LoadAudioOnSubscribe, then tracks and removes the effect on the main thread through
 * AudioInfoConsumer.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage2.Optional;
import com.dordeno.vivacut.editor.stage2.Optionals;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.AdjustPositionCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MusicVolumeStage extends BaseMusicStage {
    /**
     * effectListener returns this as the degree for every item. initMusicController sets it from
     * the controller, and setVolume and applyVolume update it.
     */
    private int currentVolume;

    private MusicVolumeBoard volumeView;

    CustomRecyclerViewAdapter toolAdapter;
    RecyclerView recyclerView;
    private List<RecyclerItem> toolItems;
    /**
     * Mode of the last toolbar item clicked, or -1 before any click.
     */
    private int lastMode = -1;
    private EffectItemListener effectListener = new EffectItemListener() {
        @Override
        public void onItemSelected(StageItemConfig dataItemRoot) {
            handleItemClick(dataItemRoot);
        }

        @Override
        public int getDegree(int mode) {
            return currentVolume;
        }

        // Only mode 227 can be refused: it is adjustable while the current effect's time range
        // contains the playhead. A missing model, range or player service falls through to true.
        @Override
        public boolean isAdjustable(int mode) {
            if (mode == 227) {
                EffectDataModel dataModel = musicController.getCurrentEffectModel();
                if (dataModel != null && dataModel.getTimeRange() != null && getPlayerService() != null) {
                    return dataModel.getTimeRange().contains(getPlayerService().getPlayerCurrentTime());
                }
            }
            return true;
        }
    };

    /**
     * The range's max serves as the playhead time when the split item's enabled state is checked
     * again.
     */
    PositionListener playerListener = new PositionAdapter() {
        @Override
        public void onRangeChanged(int min, int max, boolean forceSeek) {
            super.onRangeChanged(min, max, forceSeek);
            updateEnableState(max);
        }
    };

    public MusicVolumeStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    /**
     * Removes focus from mode 221 items and refreshes the list. It does nothing before
     * initMusicController builds the toolbar.
     */
    private void clearModeFocus() {
        if (toolItems == null || toolAdapter == null) {
            return;
        }
        for (RecyclerItem menuItem : toolItems) {
            StageItemConfig itemConfig = (StageItemConfig) menuItem.getData();
            if (itemConfig.getMode() == 221) {
                itemConfig.setFocus(false);
            }
        }
        toolAdapter.notifyDataSetChanged();
    }

    /**
     * The mode 222 item is focused exactly when volume is 0: setVolume(0) focuses it and
     * setVolume(40) unfocuses it.
     */
    private void updateFadeFocus(int volume) {
        if (toolItems == null || toolAdapter == null) {
            return;
        }
        for (RecyclerItem menuItem : toolItems) {
            StageItemConfig itemConfig = (StageItemConfig) menuItem.getData();
            if (itemConfig.getMode() == 222) {
                if (volume == 0) {
                    itemConfig.setFocus(true);
                } else {
                    itemConfig.setFocus(false);
                }
            }
        }
        toolAdapter.notifyDataSetChanged();
    }

    private void handleItemClick(StageItemConfig dataItemRoot) {
        // An enabled item first seeks the player to the current effect, before its mode is
        // handled.
        if (dataItemRoot.isEnable()) {
            if (musicController != null) {
                ProgressSyncUtil.seekToPosition(this, musicController.getCurrentEffectModel());
            }
        }
        switch (dataItemRoot.getMode()) {
            case 221:
                ScreenUtils.isWideScreen(getContext());
                MusicEventTracker.trackToolbarClick(1);
                // The volume panel follows the item's focus state.
                setVolumeVisible(dataItemRoot.isFocus());
                break;
            case 222:
                // A focused 222 item gives volume 0 and an unfocused one gives 100. adjustRange
                // receives the new value and the model's current volume.
                int volume = 0;
                if (!dataItemRoot.isFocus()) {
                    volume = 100;
                }
                setVolume(volume);
                if (musicController != null && musicController.getCurrentEffectModel() != null) {
                    adjustRange(volume, musicController.getCurrentEffectModel().volume);
                }
                break;
            case 223:
                setVolumeVisible(false);
                clearModeFocus();
                // Hides the volume panel and opens the mark stage, reusing keyFrameBase or
                // building a key-frame task for the current effect index.
                getStageService().bindStageView(EditStage.EFFECT_MUSIC_MARK, keyFrameBase != null ? keyFrameBase : new MediaKeyFrameTask.Builder(22, musicController.effectIndex).build());
                break;
            case 224:
                // The controller changes first, then the toast reports on or off from the item's
                // focus state.
                musicController.applyFade(true);
                onFadeUpdated(true, dataItemRoot.isFocus());
                break;
            case 225:
                musicController.applyFade(false);
                onFadeUpdated(false, dataItemRoot.isFocus());
                break;
            case 226:
                musicController.removeEffect();
                MusicEventTracker.trackToolbarClick(0);
                break;
            case 227:
                // Splits the current effect at the playhead time.
                musicController.splitEffectAtPosition(musicController.effectIndex, getPlayerService().getPlayerCurrentTime());
                MusicEventTracker.trackToolbarClick(6);
                break;
            default:
                break;
        }
        // Recorded after the switch, so it covers modes that do nothing too.
        lastMode = dataItemRoot.getMode();
    }

    /**
     * On wide screens the panel also moves into or out of the right-side panel, and its visibility
     * is set either way. volumeView must exist, so initMusicController has to run first.
     */
    private void setVolumeVisible(boolean isSelected) {
        if (!isSelected) {
            if (ScreenUtils.isWideScreen(getContext())) {
                clearRightOperate(true);
            }
            volumeView.setVisibility(View.GONE);
        } else {
            if (ScreenUtils.isWideScreen(getContext())) {
                showRightOperateView(volumeView, getContext().getResources().getString(R.string.ve_music_volume), null);
            }
            volumeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVolume(int volume) {
        currentVolume = volume;
        updateFadeFocus(volume);
    }

    /**
     * On success the command's value becomes the controller volume. On failure a toast shows and
     * the UI is reset to the unchanged controller volume.
     */
    @Override
    protected void onTrimEvent(AdjustPositionCommand command) {
        if (command.isSucceeded()) {
            musicController.volume = command.getValue();
            applyVolume(musicController.volume);
        } else {
            ToastUtils.showResToast(getContext(), R.string.ve_freeze_reason_title, 0);
            applyVolume(musicController.volume);
        }
    }

    private void applyVolume(int volume) {
        // Does nothing when the value already matches, e.g. applyVolume(50) with currentVolume 50.
        // Otherwise the slider, currentVolume and the toolbar's degrees refresh.
        if (currentVolume != volume) {
            if (volumeView != null) {
                volumeView.setVolumeProgress(volume);
            }
            currentVolume = volume;
            if (toolAdapter != null) {
                toolAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onFadeUpdated(boolean isFadeIn, boolean isOpen) {
        // Picks one of four toast strings from the fade direction and whether it is on or off.
        int resid;
        if (isFadeIn) {
            resid = isOpen ? R.string.ve_music_fade_in_title_on_toast : R.string.ve_music_fade_in_title_off_toast;
        } else {
            resid = isOpen ? R.string.ve_music_fade_out_title_on_toast : R.string.ve_music_fade_out_title_off_toast;
        }

        ToastUtils.showResToast(getContext(), resid, 0);

    }

    @Override
    protected void onEffectListChanged(EffectDataModel dataModel, ArrayList<Long> timeList) {
        // Cue points are set on the object deepCopy returns, not on dataModel. If copying throws
        // or yields null, the controller's related ids are left alone.
        if (dataModel == null) {
            return;
        }
        EffectDataModel effectDataModel = null;
        try {
            effectDataModel = dataModel.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (effectDataModel == null) {
            return;
        }
        effectDataModel.cuePoints = timeList;
        effectDataModel.refreshCuePoints();
        musicController.setRelatedIds(timeList);
    }

    @Override
    protected void onFadePending(boolean isIn, boolean isFade) {
        if (isIn) {
            RecyclerItem recommendItem = toolAdapter.getItemAt(findIndexByMode(224));
            ((StageItemConfig) recommendItem.getData()).setFocus(isFade);
        } else {
            RecyclerItem recommendItem = toolAdapter.getItemAt(findIndexByMode(225));
            ((StageItemConfig) recommendItem.getData()).setFocus(isFade);
        }
        toolAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initMusicController() {
        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        toolAdapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(toolAdapter);
        // Set before the toolbar is built so the items' degrees start at the controller's volume.
        currentVolume = musicController.volume;

        if (keyFrameBase != null) {
            MusicEventTracker.trackMusicAddedSelected();
        }
        // The toolbar is built from the controller's state: whether volume is 0 and both fade
        // flags.
        toolItems = MusicToolItems.buildVolumeToolbar(effectListener, musicController.volume == 0, musicController.fadeInEnabled, musicController.fadeOutEnabled);
        toolAdapter.setData(toolItems);

        volumeView = new MusicVolumeBoard(getContext(), this);
        // On narrow screens the slider lives in the board container. Wide screens place it in the
        // right panel only when it is opened.
        if (!ScreenUtils.isWideScreen(getContext())) {
            addVolumeViewToBoard();
        }
        setVolumeVisible(false);
        // onRelease removes this listener again.
        getPlayerService().addPlayerListener(playerListener);
    }

    private void addVolumeViewToBoard() {
        if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
            // Full width, pinned to the bottom of the board container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getBoardService().getBoardContainer().addView(volumeView, lp);
        }
    }

    @Override
    protected void onRelease() {
        // Disposing drops any audio lookup still pending from delete(), so its consumer does not
        // run. Any disposable added afterwards is disposed at once.
        disposables.dispose();
        disposables.clear();
        if (volumeView != null && getBoardService() != null && getBoardService().getBoardContainer() != null) {
            getBoardService().getBoardContainer().removeView(volumeView);
        }
        getPlayerService().removePlayerListener(playerListener);
    }

    /**
     * Sets the mode 227 item's enabled flag to whether timeStamp lies in the current effect's time
     * range, notifying only that item and only on change. Example: with a range of 1000 to 5000, a
     * timeStamp of 6000 disables an enabled item.
     */
    private void updateEnableState(int timeStamp) {
        int index = findIndexByMode(227);
        RecyclerItem item = toolAdapter.getItemAt(index);
        if (null != item && null != item.getData() && item.getData() instanceof StageItemConfig) {
            StageItemConfig dataItem = (StageItemConfig) item.getData();
            boolean enable = dataItem.isEnable();
            EffectDataModel dataModel = musicController.getCurrentEffectModel();
            if (dataModel != null) {
                if (dataModel.getTimeRange().contains(timeStamp)) {
                    if (!enable) {
                        dataItem.setEnable(true);
                        toolAdapter.notifyItemChanged(index);
                    }
                } else {
                    if (enable) {
                        dataItem.setEnable(false);
                        toolAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Returns the first toolbar index whose mode matches, or -1 when no item matches or the
     * toolbar is not built yet.
     */
    private int findIndexByMode(int mode) {
        if (null != toolItems && !toolItems.isEmpty()) {
            for (int i = 0; i < toolItems.size(); i++) {
                StageItemConfig config = (StageItemConfig) toolItems.get(i).getData();
                if (config.getMode() == mode) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onStageRefresh() {
        if (musicController != null) {
            // Resyncs the controller's working index to the effect being edited.
            musicController.setEffectIndex(musicController.getCurEditEffectIndex());
        }
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void delete() {
        super.delete();
        // The effect is deleted in onAudioInfoLoaded, after the audio record lookup. This way
        // tracking can still read the current effect. A failed lookup deletes it untracked.
        // Without a controller, nothing is deleted here.
        if (musicController != null) {
            // Subscribing runs loadAudioInfo on an io thread and delivers its Optional to
            // onAudioInfoLoaded on the main thread. The subscription is kept so that onRelease can
            // cancel it.
            Disposable disposable = Observable.create(new LoadAudioOnSubscribe(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AudioInfoConsumer(this), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            musicController.removeEffect();
                        }
                    });
            if (disposables != null) {
                disposables.add(disposable);
            }
        }
        // Tracked on every call, even with no controller.
        ClipEditTracker.trackDeleteClick("music", "2");
    }

    final void loadAudioInfo(ObservableEmitter emitter) throws Exception {
        // Looks up the audio record stored for the current effect's file path. A null current
        // model throws here, and the exception reaches the error consumer set in delete().
        Optional result = Optionals.of(TemplateDBFactory.getInstance().getTemplateAudioDao().findByFilePath(musicController.getCurrentEffectModel().getEffectPath()));
        emitter.onNext(result);
    }

    void onAudioInfoLoaded(Optional optional) throws Exception {
        // A found record supplies the name and category for tracking. Otherwise the effect title
        // is tracked with an empty category, and nothing is tracked when there is no current
        // model. The effect is removed in every case.
        if (optional.getValue() != null) {
            ClipEditTracker.trackMusicDelete(((DBTemplateAudioInfo) optional.getValue()).name, ((DBTemplateAudioInfo) optional.getValue()).categoryName);
        } else {
            if (musicController.getCurrentEffectModel() != null) {
                ClipEditTracker.trackMusicDelete(musicController.getCurrentEffectModel().title, "");
            }
        }
        musicController.removeEffect();
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        // Only a visible panel moves. Wide screens take it out of the board container and show it
        // in the right panel. Narrow screens clear the right panel and add it back to the board if
        // it has no parent.
        if (volumeView != null && volumeView.getVisibility() == View.VISIBLE) {
            if (ScreenUtils.isWideScreen(getContext())) {
                if (getBoardService() != null && getBoardService().getBoardContainer() != null) {
                    getBoardService().getBoardContainer().removeView(volumeView);
                    showRightOperateView(volumeView, getContext().getResources().getString(R.string.ve_music_volume), null);
                }
            } else {
                clearRightOperate(true);
                if (volumeView.getParent() == null) {
                    addVolumeViewToBoard();
                }
            }
        }
    }
}
