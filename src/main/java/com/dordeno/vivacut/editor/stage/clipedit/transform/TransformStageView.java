/*
 * Builds the transform tool panel for one clip: a wrapping flexbox list of tool items from
 * ToolListProvider, plus a TransformPresenter for the clip index taken from keyFrameBase. Item
 * taps reach onItemSelected through TransformRatioListener. While editing is enabled, a tap pauses
 * playback, runs fit, rotate, mirror or flip, and then moves the playhead. The selected flag
 * mirrors the fit item's highlight and is flipped both in applyFitToggle and by the presenter
 * through toggleFitState. Playhead and progress callbacks enable editing and key-frame controls
 * only while the current time is inside the clip.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.factory.ToolListProvider;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;

import java.util.List;

/**
 * 转换舞台视图
 */
public class TransformStageView extends ClipEditBaseStage<TransformPresenter> implements TransformCallback {
    /**
     * Tool modes checked in handleItemMode; the fit mode comes from TransformAdapter.MODE_FIT.
     */
    private static final int MODE_FLIP = 40;
    private static final int MODE_MIRROR = 41;
    private static final int MODE_ROTATE = 42;

    private RecyclerView recyclerView;
    private TransformAdapter adapter;
    /**
     * Local copy of the fit item's selected state; its value before a toggle is passed to
     * getFitScale.
     */
    private boolean selected;

    public TransformStageView(FragmentActivity fragmentActivity, EditStage stage) {
        super(fragmentActivity, stage);
    }

    @Override
    protected void setControlsEnabled(boolean enable) {
        clipModel.applyKeyFrameState(enable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initStageViews() {
        // Uses the key-frame base's clip index when it is set and not negative, otherwise clip 0.
        int clipIndex = (keyFrameBase != null && keyFrameBase.getClipIndex() > -1) ? keyFrameBase.getClipIndex() : 0;
        clipModel = new TransformPresenter(this, clipIndex);

        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        // Rows wrap onto new lines, with the spare space spread between items on each line.
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new TransformAdapter(getContext());
        adapter.setRatioListener(new TransformRatioListener(this));
        recyclerView.setAdapter(adapter);

        // 使用工具配置获取转换工具列表
        List<StageItemConfig> items = ToolListProvider.getToolsForMode(stage);
        adapter.setItems(items);
    }

    /**
     * RatioListener回调 - 项目选择处理逻辑
     */
    void onItemSelected(StageItemConfig item, int position) {
        handleItemMode(item);
    }

    private void handleItemMode(StageItemConfig item) {
        // Nothing happens unless the adapter and presenter exist and editing is enabled, and
        // playback is paused before any change. The mode values differ, so at most one branch
        // runs; mode 41 mirrors and mode 40 flips.
        if (adapter != null && clipModel != null && editEnabled) {
            getPlayerService().pause();
            if (item.getMode() == TransformAdapter.MODE_FIT) {
                applyFitToggle();
                ProgressSyncUtil.seekToClipStart(this, clipModel.getClipIndex());
            }
            if (item.getMode() == MODE_ROTATE) {
                rotateClip();
                ProgressSyncUtil.seekToClipStart(this, clipModel.getClipIndex());
            }
            if (item.getMode() == MODE_MIRROR || item.getMode() == MODE_FLIP) {
                clipModel.setFlipMirror(item.getMode() == MODE_MIRROR);
                ProgressSyncUtil.setProgressToClip(this, clipModel.getClipIndex());
            }
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onPlayheadChanged(long time, boolean fromUser) {
        super.onPlayheadChanged(time, fromUser);
        clipModel.updateKeyFrameState();
        // Editing and key-frame controls are enabled only while the playhead time, narrowed to
        // int, lies within the clip.
        boolean enable = clipModel.isTimeInClipRange((int) time);
        setClipKeyFrameEnable(enable);
        setEditEnable(enable);
    }

    public void enableEditing() {
        setEditEnable(true);
    }

    public void setClipKeyFrameEnable(boolean isEnable) {
        if (keyFrameView != null) {
            keyFrameView.setEnabled(isEnable);
        }
    }

    /**
     * 切换填充状态 - TransformCallback接口实现
     */
    @Override
    public void toggleFitState() {
        if (clipModel == null) {
            return;
        }
        // Called by the presenter after fit-related engine commands; it flips the flag and pushes
        // it to the fit row.
        selected = !selected;
        if (adapter != null) {
            adapter.setItemSelected(getFitItemPosition(), selected);
        }
    }

    private void applyFitToggle() {
        if (clipModel == null) {
            return;
        }
        // The steps run in order: compute the scale from the current flag, commit, show it on
        // fakeView with zero offsets, then flip the flag. Example: when selected is false,
        // getFitScale gets false, then selected becomes true and Fit-out is tracked.
        isTransformActive = false;
        float baseRotateAngle = getRoundedRotate();

        float fitScale = clipModel.getFitScale(getPlayerService().getSurfaceSize(), baseRotateAngle, selected);
        commitTransform();
        if (fakeView != null) {
            fakeView.applyTransform(fitScale, 0, 0, baseRotateAngle);
        }

        // 切换选中状态
        selected = !selected;

        if (adapter != null) {
            adapter.setItemSelected(getFitItemPosition(), selected);
        }
        ClipEditTracker.trackClipTransform(selected ? "Fit-out" : "Fit-in");

        // The second argument is true when hasClipFrames returns false.
        emitTransformUpdate(0, !hasClipFrames());
    }

    /**
     * 获取填充项目位置
     */
    private int getFitItemPosition() {
        // Both callers check adapter for null before calling this.
        return adapter.findPositionByMode(TransformAdapter.MODE_FIT);
    }

    @Override
    public void onStageRelease() {
        if (clipModel != null) {
            clipModel.release();
        }
    }

    public void onPlayProgress() {
        // Without a presenter, the stored clip key is cleared.
        if (clipModel == null) {
            lastClipKey = null;
            return;
        }
        // Controls update only when selectClipByKey succeeds for the stored key and a player
        // service exists.
        if (clipModel.selectClipByKey(lastClipKey) && getPlayerService() != null) {
            boolean enable = clipModel.isTimeInClipRange(getPlayerService().getPlayerCurrentTime());
            setClipKeyFrameEnable(enable);
            setEditEnable(enable);
        }
    }

    public void onCopyClick() {
        if (clipModel != null) {
            clipModel.copyClip();
        }
        // Tracking runs even when there is no presenter.
        ClipEditTracker.trackCopyClick("clip", "3");
    }

    @Override
    public void delete() {
        // Base deletion runs first, then the presenter's deletion, then tracking.
        super.delete();
        if (clipModel != null) {
            clipModel.delete();
        }
        ClipEditTracker.trackDeleteClick("clip", "3");
    }
}
