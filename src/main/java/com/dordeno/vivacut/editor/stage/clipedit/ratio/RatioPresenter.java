/*
 * Builds the nine canvas ratio options, keeps the selected one in step with the editing engine,
 * and turns a choice into an aspect operation. loadRatioItems hands the items to the view, then
 * reads the current stream size to pick the selected index. A click reaches onRatioChanged, which
 * maps each item's mode to a width/height ratio and then to a size. It asks the clip model to
 * apply the new parameters together with the previous ones. An observer registered in the
 * constructor re-selects an item when a non-normal aspect operation arrives, and it stays
 * registered until unregisterListener is called.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageHolder;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.AspectOperation;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.List;

public class RatioPresenter extends StageHolder<RatioView> {

    private ClipEditCallback editorApi;
    /**
     * Labels follow the same order as the item list, so an adapter position doubles as an index
     * here and in saveRatioLabel.
     */
    private String[] ratioLabels;

    private ClipEvent engineListener = new ClipEvent() {
        @Override
        public void onEditEvent(EditOperation cmd) {
            if (cmd instanceof AspectOperation) {
                // Operations of type normal are skipped; only other types move the highlighted
                // item.
                if (cmd.operationType == EngineWorker.OperationType.normal) {
                    return;
                }
                updateSelectedRatio(((AspectOperation) cmd).newParams.mRatio);
            }
        }
    };

    protected RatioPresenter(RatioView view) {
        super(view);
        // getView() must already supply engine services when the presenter is constructed.
        editorApi = getView().getEngineService().getClipModel();
        editorApi.addObserver(engineListener);
    }

    public void unregisterListener() {
        editorApi.removeObserver(engineListener);
    }

    public void loadRatioItems() {
        // Index 0 is the localized "original" label; the others are fixed strings that are also
        // used as tracking labels.
        ratioLabels = new String[]{
                AppHolder.getApplication().getResources().getString(R.string.ve_vscale_original),
                "1:1", "16:9", "9:16", "4:5", "3:4", "4:3", "2:1", "2.35:1",
        };

        List<StageItemConfig> items = new ArrayList<>();

        // The first Builder argument is the mode read back by getRatioOf. Modes do not follow list
        // order: 16:9 is 106 at position 2, while 3:4 is 103 at position 5.
        StageItemConfig originalItem = new StageItemConfig.Builder(
                101,
                R.drawable.editor_ratio_scale_proportion_original_new_nor, 0)
                .description(ratioLabels[0])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_original_new_select)
                .build();

        StageItemConfig ratio11Item = new StageItemConfig.Builder(
                102,
                R.drawable.editor_ratio_scale_proportion_1v1_new_nor, 0)
                .description(ratioLabels[1])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_1v1_new_select)
                .build();

        StageItemConfig ratio169Item = new StageItemConfig.Builder(
                106,
                R.drawable.editor_ratio_scale_proportion_16v9_new_nor, 0)
                .description(ratioLabels[2])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_16v9_new_select)
                .build();

        StageItemConfig ratio916Item = new StageItemConfig.Builder(
                107,
                R.drawable.editor_ratio_scale_proportion_9v16_new_nor, 0)
                .description(ratioLabels[3])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_9v16_new_select)
                .build();

        StageItemConfig ratio45Item = new StageItemConfig.Builder(
                108,
                R.drawable.editor_ratio_scale_proportion_4v5_new_nor, 0)
                .description(ratioLabels[4])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_4v5_new_select)
                .build();

        StageItemConfig ratio34Item = new StageItemConfig.Builder(
                103,
                R.drawable.editor_ratio_scale_proportion_3v4_new_nor, 0)
                .description(ratioLabels[5])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_3v4_new_select)
                .build();

        StageItemConfig ratio43Item = new StageItemConfig.Builder(
                104,
                R.drawable.editor_ratio_scale_proportion_4v3_new_nor, 0)
                .description(ratioLabels[6])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_4v3_new_select)
                .build();

        StageItemConfig ratio21Item = new StageItemConfig.Builder(
                105,
                R.drawable.editor_ratio_scale_proportion_2v1_new_nor, 0)
                .description(ratioLabels[7])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_2v1_new_select)
                .build();

        StageItemConfig ratio235Item = new StageItemConfig.Builder(
                109,
                R.drawable.editor_ratio_scale_proportion_235v1_new_nor, 0)
                .description(ratioLabels[8])
                .selectedIconResId(R.drawable.editor_ratio_scale_proportion_235v1_new_select)
                .build();

        // This order must match ratioLabels and the indices returned by ratioToIndex.
        items.add(originalItem);
        items.add(ratio11Item);
        items.add(ratio169Item);
        items.add(ratio916Item);
        items.add(ratio45Item);
        items.add(ratio34Item);
        items.add(ratio43Item);
        items.add(ratio21Item);
        items.add(ratio235Item);

        getView().setItems(items);
        // Runs after setItems, so the adapter already holds the items when scrollToIndex marks the
        // current one.
        syncWithStream();
    }

    public void onRatioChanged(StageItemConfig nextItem, StageItemConfig prevItem) {
        float nextRatio = getRatioOf(nextItem);
        float prevRatio = getRatioOf(prevItem);

        applyRatio(nextRatio, prevRatio);
    }

    private float getRatioOf(StageItemConfig item) {
        // Maps mode to a width/height ratio. -1 stands for original and makes toVeMSize use the
        // storyboard size, and unknown modes fall back to -1 as well.
        switch (item.getMode()) {
            case 101:
                return -1.0f;
            case 102:
                return 1.0f;
            case 106:
                return 16f / 9f;
            case 107:
                return 9f / 16f;
            case 108:
                return 4f / 5f;
            case 103:
                return 3f / 4f;
            case 104:
                return 4f / 3f;
            case 105:
                return 2.0f;
            case 109:
                return 2.35f;
            default:
                return -1.0f;
        }
    }

    private void applyRatio(float ratio, float oldRatio) {
        // Playback is paused first, even when no operation ends up being applied.
        getView().getPlayerService().pause();
        VeMSize size = toVeMSize(ratio);
        VeMSize oldSize = toVeMSize(oldRatio);
        VeMSize currentSize = getView().getEngineService().getStreamSize();
        // Nothing is applied when the target size equals the current stream size as judged by
        // VeMSize.equals. For example, picking 16:9 again does nothing while the stream is already
        // 853x480.
        if (size != null && currentSize != null && !size.equals(currentSize)) {
            if (editorApi != null) {
                // The boolean is true for a fixed ratio and false for original. The old parameters
                // are built the same way from the previous item.
                AspectOperation.AspectParams params = new AspectOperation.AspectParams(
                        size,
                        ratio > 0,
                        ratio
                );
                AspectOperation.AspectParams oldParams = new AspectOperation.AspectParams(
                        oldSize,
                        oldRatio > 0,
                        oldRatio
                );
                editorApi.applyAspect(0, params, oldParams);
            }
        }
    }

    private void syncWithStream() {
        VeMSize streamSize = getView().getEngineService().getStreamSize();
        if (streamSize == null) {
            return;
        }
        // Float division; for example, a 1080x1920 stream gives 0.5625, which ratioToIndex maps to
        // index 3.
        float ratio = streamSize.width * 1.0f / streamSize.height;
        updateSelectedRatio(ratio);
    }

    private void updateSelectedRatio(float ratio) {
        int index = 0;
        // When the storyboard ratio is not customized, the original item at index 0 is selected
        // whatever the ratio is.
        if (EffectUtils.isRatioCustomized(getView().getEngineService().getStoryboard())) {
            index = ratioToIndex(ratio);
        }
        getView().scrollToIndex(index);
    }

    private VeMSize toVeMSize(float ratio) {
        if (ratio < 0) {
            return EffectUtils.getStoryboardSize(getView().getEngineService().getStoryboard(), false);
        }

        // The shorter side is fixed at 480 and the longer side is scaled and truncated. 16:9 gives
        // 853x480, 9:16 gives 480x853, and 4:3 gives 640x480.
        int baseSize = 480;
        if (ratio >= 1) {
            return new VeMSize((int) (ratio * baseSize), baseSize);
        }

        return new VeMSize(baseSize, (int) (baseSize / ratio));
    }

    private int ratioToIndex(float ratio) {
        // Candidates are checked in list order with a tolerance of 0.04 passed to isNearlyEqual,
        // and the first match wins. A ratio that matches none, such as 1.5, falls through to 0.
        if (MediaDurationUtils.isNearlyEqual(ratio, 1.0f, 0.04f))
            return 1;
        else if (MediaDurationUtils.isNearlyEqual(ratio, (16f/9f), 0.04f))
            return 2;
        else if (MediaDurationUtils.isNearlyEqual(ratio, (9f/16f), 0.04f))
            return 3;
        else if (MediaDurationUtils.isNearlyEqual(ratio, (4f/5f), 0.04f))
            return 4;
        else if (MediaDurationUtils.isNearlyEqual(ratio, (3f/4f), 0.04f))
            return 5;
        else if (MediaDurationUtils.isNearlyEqual(ratio, (4f/3f), 0.04f))
            return 6;
        else if (MediaDurationUtils.isNearlyEqual(ratio, 2.0f, 0.04f))
            return 7;
        else if (MediaDurationUtils.isNearlyEqual(ratio, 2.35f, 0.04f))
            return 8;

        // return 0 on ORIGINAL
        return 0;
    }

    public void saveRatioLabel(int ratioIndex) {
        // Null until loadRatioItems has run.
        if (ratioLabels == null) {
            return;
        }

        // -1, meaning nothing was selected, and other out-of-range indices are not tracked.
        if (ratioIndex > -1 && ratioIndex < ratioLabels.length) {
            String ratioLabelText = ratioLabels[ratioIndex];
            // For example, "16:9" is tracked as "16x9".
            ratioLabelText = ratioLabelText.replace(":", "x");
            ClipEditTracker.trackCanvasChange(ratioLabelText);
        }
    }
}
