/*
 * Runs the overlay stage of the collage editor. It builds a picker of overlay templates and a
 * strength bar, and forwards picks and bar changes to the OverlayEditor held in effectHandler.
 * initCollageViews creates the editor before the views. The bar is created in a posted runnable,
 * so until it runs getDegreeBarProgress reports 100 and getOverlayDegree falls back to the
 * editor's default alpha. A pick passes through requestUnlock, then an optional share dialog, then
 * applyItem. A player listener shows or hides the bar as the playhead moves relative to the
 * effect's range, and onReleased undoes this setup.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.onlinegallery.TabItemHorizontalDecoration;
import com.dordeno.vivacut.editor.promo.ProUpsellHelper;
import com.dordeno.vivacut.editor.share.FreeUseShareDialog;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.share.ShareEventReporter;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.sns.share.ShareItemResources;
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.EffectType;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.List;

public class OverlayStageView extends CollageEffectStage<OverlayEditor> implements OverlayView {

    RecyclerView recyclerView;
    CustomRecyclerViewAdapter adapter;
    /**
     * True when the key frame base's group id equals 8. It selects the editor mode and the
     * "sticker" or "overlay" label used in tracking.
     */
    boolean isSticker = false;
    /**
     * Strength bar; null until showProgressBar runs from the post in setupViews.
     */
    OverlayBoardView degreeBar;

    public OverlayStageView(FragmentActivity activity, EditStage mvpView) {
        super(activity, mvpView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_big_screen_stage_view_layout;
    }

    @Override
    protected int getOverlayDegree() {
        // Reads the live bar when it exists and otherwise the editor's default alpha, so callers
        // get a value before the bar is built.
        if (degreeBar != null) {
            return degreeBar.getProgress();
        }
        return effectHandler.getEffectAlphaDefault();
    }

    @Override
    protected void initCollageViews() {
        // -1 is passed as the clip index when there is no key frame base.
        int currentIndex = -1;
        if (keyFrameBase != null) {
            currentIndex = keyFrameBase.getClipIndex();
        }
        isSticker = keyFrameBase != null && keyFrameBase.getGroupId() == 8;
        // The editor must exist before setupViews, which reads its items and its refresh index.
        effectHandler = new OverlayEditor(currentIndex, getEngineService().getStoryboardHelper(), this, isSticker);
        setupViews();
    }

    @Override
    public void onReleased() {
        // Teardown mirrors setup. The observer, bar, board view and player listener are released,
        // then the final choice is tracked with its template id, its level at the current play
        // time, its locked flag and the primary group.
        effectHandler.removeObserver();
        if (degreeBar != null) {
            degreeBar.destroy();
        }
        getBoardService().getBoardContainer().removeView(degreeBar);
        getPlayerService().removePlayerListener(playerListener);
        CollageEventTracker.trackBlendingChosen(TemplateManager.getInstance().getTemplateID(
                effectHandler.getCurrentPath()),
                String.valueOf(effectHandler.getLevelRatioAtTime(
                        getPlayerService().getPlayerCurrentTime())),
                CollageEffectHelper.isOverlayLocked(effectHandler.getCurrentPath()), effectHandler.primaryGroup);
    }

    @Override
    public boolean onBackPressed(boolean isConfirm) {
        return super.onBackPressed(isConfirm);
    }

    @Override
    protected void onKeyFrameUpdated() {

    }

    @Override
    protected void bindEffectData(EffectDataModel dataModel) {

    }

    private void setupViews() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        // Runs before the adapter is set, so its notify-and-scroll branch does nothing here.
        updateLayoutManager();
        adapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(getOverlayItem());
        // Posted so the bar and the scrolling run after layout. showProgressBar must come before
        // selectTodoOverlay because applyOverlay reads degreeBar.
        post(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                // GridLayoutManager extends LinearLayoutManager, so this scroll to the refresh
                // index happens in both the grid and the list layout.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(effectHandler.refreshIndex(), 0);
                }
                selectTodoOverlay();
            }
        });
        getPlayerService().addPlayerListener(playerListener);
    }

    private void updateLayoutManager() {
        if (recyclerView == null) {
            return;
        }
        // Only the decoration at index 0 is removed. Repeated calls from onStageResume therefore
        // replace, rather than stack, the single decoration this method adds.
        if (recyclerView.getItemDecorationCount() != 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (ScreenUtils.isWideScreen(getContext())) {
            // Wide screens get a grid whose columns are a third of the screen width, e.g. 1800 px
            // wide gives 600 px columns. The values 60 and 8 are passed to the span and spacing
            // helpers.
            int columnWidth = ScreenUtils.getScreenWidth(getContext()) / 3;
            int spanCount = ScreenUtils.getSpanCount(getContext(), columnWidth, 60f, 8f);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            int spacing = ScreenUtils.getItemSpacing(getContext(), columnWidth, 60f, spanCount);
            recyclerView.addItemDecoration(new TabItemHorizontalBigScreenDecoration(spacing));
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // Other screens get a horizontal list with 8 dp spacing.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new TabItemHorizontalDecoration(
                    DimenUtils.dpToPixel(8f), DimenUtils.dpToPixel(8f)));
        }
        // On later calls the adapter exists, so items are rebound for the new layout and the list
        // scrolls back to the start.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Keeps the strength bar in step with the playhead. Inside the effect's range the bar is
     * shown. Outside it, the bar is hidden only when the effect has opacity key frames; otherwise
     * its visibility is left unchanged.
     */
    PositionListener playerListener = new PositionListener() {
        @Override
        public void onRangeChanged(int oldIndex, int newIndex, boolean fromTodo) {
            EffectDataModel currentModel = effectHandler.getCurrentEffectModel();
            // With no effect or no range there is nothing to compare against.
            if (currentModel == null || currentModel.getRange() == null) {
                return;
            }
            if (!currentModel.getRange().contains(newIndex)) {
                if (currentModel.keyFrameCollection != null &&
                        currentModel.keyFrameCollection.getOpacityList() != null &&
                        currentModel.keyFrameCollection.getOpacityList().size() > 0) {
                    if (degreeBar != null) {
                        degreeBar.setVisibility(View.GONE);
                    }
                }
            } else {
                if (degreeBar != null) {
                    degreeBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPositionChanged(int groupId, Point point) {

        }
    };

    private void selectTodoOverlay() {
        int todoCode = -1;
        if (keyFrameBase != null) {
            todoCode = keyFrameBase.getTodoCode();
        }
        if (todoCode != -1) {
            int index = findPositionByTemplateId(todoCode);
            if (index >= 0) {
                OverlayItem overlayItem = (OverlayItem) adapter.getItemAt(index);
                OverlayInfo item = overlayItem.getData();
                applyOverlay(item, index, false);
            }
        }
    }

    private int findPositionByTemplateId(int templateId) {
        long id = OverlayTodo.getTemplateId(templateId);
        if (id == -1) {
            return -1;
        }
        // A linear scan returns the first matching position. The cast holds because getOverlayItem
        // fills the adapter only with OverlayItem objects.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            OverlayItem item = (OverlayItem) adapter.getItemAt(i);
            OverlayInfo data = item.getData();
            if (data.templateId == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getDegreeBarProgress() {
        // Before the bar exists, the full value 100 is reported.
        if (degreeBar == null) {
            return 100;
        }
        return degreeBar.getProgress();
    }

    @Override
    public void updateHoverState(String itemData) {
        // Without a hover service there is nothing to update.
        if (getHoverService() == null) {
            return;
        }
        if (CollageEffectHelper.isOverlayLocked(itemData)) {
            getHoverService().showProFlag();
        } else {
            getHoverService().hideProFlag(false);
        }
    }

    @Override
    public void setDegreeProgress(int progress, boolean updateBoard, boolean updateBar) {
        // Progress uses a 0 to 100 scale and the board takes a fraction, e.g. 40 becomes 0.4f.
        // Each target is updated only when its flag is set and the target exists.
        if (keyFrameBoard != null && updateBoard) {
            keyFrameBoard.setOpacity(progress / 100f);
        }
        if (degreeBar != null && updateBar) {
            degreeBar.setProgress(progress);
        }
    }

    private void showProgressBar() {
        // The callback's type selects the work. Type 2 passes percent as the mask index, and other
        // types pass -1. Type 0 first seeks the player to the effect. Every type then updates the
        // current effect's range with the new value.
        degreeBar = new OverlayBoardView(getContext(), new OverlayChangeCallback() {
            @Override
            public void onValueChanged(int value, int percent, int type, int progress) {
                int maskIndex = -1;
                if (type == 2) {
                    maskIndex = percent;
                }
                if (type == 0 && effectHandler != null) {
                    ProgressSyncUtil.seekToPosition(OverlayStageView.this, effectHandler.getCurrentEffectModel());
                }
                effectHandler.updateEffectRange(effectHandler.getCurEditEffectIndex(), value,
                        maskIndex, true, true);
            }
        }, 211);
        // Wide screens show the bar in the stage's own bottom container. Other screens place it
        // full width at the bottom of the board container.
        if (ScreenUtils.isWideScreen(getContext())) {
            RelativeLayout rlBottomContainer = findViewById(R.id.rl_bottom_container);
            rlBottomContainer.setVisibility(View.VISIBLE);
            rlBottomContainer.addView(degreeBar);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getBoardService().getBoardContainer().addView(degreeBar, layoutParams);
        }
        // The bar starts from the editor's current alpha percent.
        degreeBar.setProgress(effectHandler.getEffectAlphaPercent());
    }

    private void applyOverlay(OverlayInfo info, int index, boolean autoRemove) {
        // When the upsell check takes over, applying waits for its success callback, which uses
        // the strength read here.
        if (requestUnlock(info, index, degreeBar.getProgress())) {
            return;
        }
        // A tap by a non-pro user on a free-list path who has not shared yet opens the share
        // dialog instead; the dialog's callbacks apply the item later.
        if (autoRemove && !IapRouter.isProUser() && CollageEffectHelper.isInFreeOverlayList(info.path)
                && !EditorTipPrefs.Companion.getPrefs().getBoolean("has_share_to_free_use", false)) {
            showShareDialog(info, index, degreeBar.getProgress());
            CollageEventTracker.trackBlendingClick(info.templateId, effectHandler.primaryGroup);
            return;
        }
        // The direct path passes the current item found by the editor, while the deferred paths
        // pass null.
        OverlayInfo currentItem = effectHandler.findCurrentItem();
        effectHandler.applyItem(info, currentItem, index, degreeBar.getProgress());
    }

    private List<RecyclerItem> getOverlayItem() {
        List<RecyclerItem> modelList = new ArrayList<>();
        // One item per editor entry. Each item gets its own listener, which reads live state from
        // effectHandler at call time.
        for (OverlayInfo item : effectHandler.getItems()) {
            modelList.add(new OverlayItem(getContext(), item, new OverlayItemListener() {

                @Override
                public void onItemClick(OverlayInfo info, int index) {
                    if (effectHandler != null) {
                        // A tap first seeks the player to the current effect, then applies with
                        // autoRemove true so the share rule can take effect.
                        ProgressSyncUtil.seekToPosition(OverlayStageView.this, effectHandler.getCurrentEffectModel());
                    }
                    applyOverlay(info, index, true);
                }

                @Override
                public boolean canApply(OverlayInfo info) {
                    return effectHandler.isCurrentItem(info);
                }

                @Override
                public boolean isSpecialLocked() {
                    return effectHandler.hasSelection();
                }

                @Override
                public int getDegree() {
                    return effectHandler.getEffectAlphaPercent();
                }
            }));
        }
        return modelList;
    }

    private boolean requestUnlock(OverlayInfo info, int index, int degree) {
        // Without a host activity no restriction check is made, and returning false lets the
        // caller apply directly.
        if (getHostActivity() == null) {
            return false;
        }
        boolean isHandle = ProUpsellHelper.instance.checkMaterialRestriction(getHostActivity(),
                EffectType.Collage_Overlay, info.path, new ProUpsellHelper.ProUpsellCallback() {
                    @Override
                    public void onSuccess() {
                        // The whole list is rebound after success so every item's badge and
                        // indicator is recomputed.
                        adapter.notifyDataSetChanged();
                        if (effectHandler != null) {
                            effectHandler.applyItem(info, null, index, degree);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        return isHandle;
    }

    @Override
    public void updateItem(int position, Object payload) {
        // A payload update reaches OverlayItem.onBindItemWithPayloads, e.g. a strength string, or
        // "-1" to hide the indicator.
        adapter.notifyItemChanged(position, payload);
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public void onConfirm() {
        if (effectHandler != null) {
            // Duplicates the effect being edited, then moves the player to the current effect.
            effectHandler.duplicateEffect(effectHandler.getCurEditEffectIndex());
            ProgressSyncUtil.seekToPosition(this, effectHandler.getCurrentEffectModel());
        }
        ClipEditTracker.trackCopyClick(isSticker ? "sticker" : "overlay", "3");
    }

    @Override
    public void delete() {
        super.delete();
        if (effectHandler != null) {
            effectHandler.updateEffectVisibility(false);
            // Sticker tracking reads the current effect's path before deleteEffect runs; when
            // there is no model, an empty string is tracked.
            if (isSticker) {
                ClipEditTracker.trackStickerDelete(effectHandler.getCurrentEffectModel() != null ?
                        TemplateManager.getInstance().getTemplateDirByCode(effectHandler.getCurrentEffectModel().getEffectPath()) : "");
            }
            effectHandler.deleteEffect(effectHandler.getCurEditEffectIndex());
        }
        ClipEditTracker.trackDeleteClick(isSticker ? "sticker" : "overlay", "3");
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        // Rebuilds the layout so a change in screen width can switch between grid and list.
        updateLayoutManager();
    }

    private void showShareDialog(OverlayInfo info, int index, int degree) {
        // A one-element array gives the anonymous callback a mutable flag, because captured locals
        // must be effectively final. Each dialog, including a reopened one, gets its own flag.
        final boolean[] hasDownloadSuccess = {false};
        // Falls back to the application context when there is no host activity.
        FreeUseShareDialog dialog = new FreeUseShareDialog(getHostActivity() == null ?
                AppHolder.getApplication() : getHostActivity(),
                ShareConfig.companion.getShareResIds(DeviceHelper.getCountryCode()),
                ShareConfig.companion.getShareLink(DeviceHelper.getCountryCode()),
                new ShareCallback() {
                    @Override
                    public void onShareStart(int type) {
                        // Only the first start stores the preference, rebinds the list, applies
                        // the pick and reports, so later starts from the same dialog do nothing.
                        if (!hasDownloadSuccess[0]) {
                            hasDownloadSuccess[0] = true;
                            EditorTipPrefs.Companion.getPrefs().setBoolean("has_share_to_free_use", true);

                            adapter.notifyDataSetChanged();
                            if (effectHandler != null) {
                                effectHandler.applyItem(info, null, index, degree);
                            }
                            //打点
                            ShareEventReporter.trackDialogClick("blending",
                                    AppHolder.getApplication().getString(ShareItemResources.getNameRes(type)));
                        }
                    }

                    @Override
                    public void onShareCancel(int type) {
                        // Cancelling still applies the pick.
                        if (effectHandler != null) {
                            effectHandler.applyItem(info, null, index, degree);
                        }
                    }

                    @Override
                    public void onShareError(int type, int errorCode, String errorLog) {
                        // An error opens a new dialog for the same pick.
                        showShareDialog(info, index, degree);
                    }

                    @Override
                    public void onShareComplete(int type) {
                        // Completion reopens the dialog only when sharing never started.
                        if (!hasDownloadSuccess[0]) {
                            showShareDialog(info, index, degree);
                        }
                    }
                });
        dialog.showDialog();
        ShareEventReporter.trackDialogShow("blending");
    }
}
