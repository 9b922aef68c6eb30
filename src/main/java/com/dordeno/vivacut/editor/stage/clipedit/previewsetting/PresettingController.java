/*
 * Builds the preview settings panel's two option rows, resolution and frame rate, from the
 * project's current values, and keeps the chosen values. A tap on a row item reaches
 * QualityItemListener or FpsItemListener, which call onQualitySelected or onFpsSelected. Those
 * methods move the selected flag to the tapped item, redraw the row, store the value and forward
 * the option to the callback. The stored resolution and fps are first set by loadOptions and are
 * read by applySettings, so loadOptions must run first for the tracked values to reflect the
 * project.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;

import java.util.ArrayList;
import java.util.List;

public class PresettingController {

    private SegmentList fpsList;
    private SegmentList qualityList;
    private PresettingCallback callback;
    private CustomRecyclerViewAdapter qualityAdapter;
    private CustomRecyclerViewAdapter fpsAdapter;

    /**
     * Resolution code from 0 to 3, last loaded or chosen; 0 is the default entry.
     */
    private int resolution;

    /**
     * Frame rate last loaded or chosen: 0 for the default entry, otherwise 16, 24, 30 or 60.
     */
    private int fps;

    /**
     * Looks up both rows inside the panel view, so the panel's layout must already be inflated.
     * Each row gets an empty adapter that loadOptions fills later.
     */
    public PresettingController(View panel, PresettingCallback callback) {
        this.callback = callback;
        qualityList = panel.findViewById(R.id.segment_quality_list);
        qualityAdapter = new CustomRecyclerViewAdapter();
        qualityList.setAdapter(qualityAdapter);
        fpsList = panel.findViewById(R.id.segment_fps_list);
        fpsAdapter = new CustomRecyclerViewAdapter();
        fpsList.setAdapter(fpsAdapter);
    }

    public void loadOptions(View view) {
        Context context = view.getContext();
        final List<RecyclerItem> qualityItems = new ArrayList<>();
        // The listener holds this same list, so the items added below are visible to it when a tap
        // arrives.
        QualityItemListener qualityItemListener = new QualityItemListener(this, qualityItems);
        EngineService engineService = callback.getIEngineService();
        // Without the engine service both rows stay empty and the stored values keep their
        // previous state.
        if (engineService == null) {
            return;
        }
        ProjectItem projectItem = engineService.getProjectItem();
        // A missing project or missing project data falls back to 0, which selects the default
        // entry in each row.
        int resolution = 0;
        int fps = 0;
        if (projectItem != null && projectItem.mProjectDataItem != null) {
            resolution = projectItem.mProjectDataItem.resolution;
            fps = projectItem.mProjectDataItem.fps;
        }
        this.resolution = resolution;
        this.fps = fps;
        // Each entry is marked selected only when its code equals the project's resolution, so at
        // most one is; an unknown code such as 5 leaves none selected.
        qualityItems.add(new ResolutionSegmentItem(context,
                new ResolutionSegmentItem.ResolutionOption(context.getString(R.string.editor_dialog_export_fps_dft), 0, resolution == 0),
                qualityItemListener));
        qualityItems.add(new ResolutionSegmentItem(context,
                new ResolutionSegmentItem.ResolutionOption(context.getString(R.string.editor_presetting_reso_low), 1, (resolution == 1)),
                qualityItemListener));
        qualityItems.add(new ResolutionSegmentItem(context,
                new ResolutionSegmentItem.ResolutionOption(context.getString(R.string.editor_presetting_reso_middle), 2, (
                        resolution == 2)),
                qualityItemListener));
        qualityItems.add(new ResolutionSegmentItem(context,
                new ResolutionSegmentItem.ResolutionOption(context.getString(R.string.editor_presetting_reso_high), 3, (
                        resolution == 3)),
                qualityItemListener));
        // Passing the item count as the view mode makes each item a fixed share of the screen
        // width; see SegmentItem.onBindItem.
        qualityAdapter.setViewMode(qualityItems.size());
        qualityAdapter.setData(qualityItems);

        final List<RecyclerItem> fpsItems = new ArrayList<>();
        FpsItemListener fpsItemListener = new FpsItemListener(this, fpsItems);
        // The fps entries follow the same pattern, and the label for 0 reuses the default string
        // from the resolution row.
        fpsItems.add(new FpsSegmentItem(context, new FpsSegmentItem.FpsOption(context.getString(R.string.editor_dialog_export_fps_dft), 0, (
                fps == 0)), fpsItemListener));
        fpsItems.add(new FpsSegmentItem(context, new FpsSegmentItem.FpsOption(context.getString(R.string.editor_presetting_fps, "16"), 16, (
                fps == 16)), fpsItemListener));
        fpsItems.add(new FpsSegmentItem(context, new FpsSegmentItem.FpsOption(context.getString(R.string.editor_presetting_fps, "24"), 24, (
                fps == 24)), fpsItemListener));
        fpsItems.add(new FpsSegmentItem(context, new FpsSegmentItem.FpsOption(context.getString(R.string.editor_presetting_fps, "30"), 30, (
                fps == 30)), fpsItemListener));
        fpsItems.add(new FpsSegmentItem(context, new FpsSegmentItem.FpsOption(context.getString(R.string.editor_presetting_fps, "60"), 60, (
                fps == 60)), fpsItemListener));
        fpsAdapter.setViewMode(fpsItems.size());
        fpsAdapter.setData(fpsItems);
    }

    /**
     * Called through QualityItemListener with the tapped position and its option. Example: tapping
     * the third entry moves the highlight to index 2, sets resolution to 2 and passes that option
     * to the callback.
     */
    final void onQualitySelected(List items, int position, SegmentItem.SegmentOption selectedOption) {
        markSelected(items, position, this.qualityAdapter);
        if (selectedOption != null && selectedOption instanceof ResolutionSegmentItem.ResolutionOption) {
            ResolutionSegmentItem.ResolutionOption op = (ResolutionSegmentItem.ResolutionOption) selectedOption;
            this.resolution = op.type;
            if (callback != null) {
                callback.onOptionSelected(op);
            }
        }
    }

    /**
     * Same flow as onQualitySelected, for the fps row; tapping the 30 entry stores fps 30.
     */
    void onFpsSelected(List items, int position, SegmentItem.SegmentOption selectedOption) {
        markSelected(items, position, this.fpsAdapter);
        if (selectedOption != null && selectedOption instanceof FpsSegmentItem.FpsOption) {
            FpsSegmentItem.FpsOption op = (FpsSegmentItem.FpsOption) selectedOption;
            this.fps = op.fps;
            if (callback != null) {
                callback.onOptionSelected(op);
            }
        }
    }

    /**
     * Sets selected on the item at position and clears it on every other item holding a
     * SegmentOption. It then redraws the whole row so that onBindItem repaints colors and
     * background.
     */
    private void markSelected(List<RecyclerItem> items, int position, RecyclerView.Adapter recyclerAdapter) {
        // A null or empty list leaves the row untouched.
        if (items == null || items.isEmpty() || position > items.size()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            RecyclerItem item = items.get(i);
            if (item != null) {
                Object itemData = item.getData();
                if (itemData instanceof SegmentItem.SegmentOption) {
                    SegmentItem.SegmentOption option = (SegmentItem.SegmentOption) itemData;
                    if (i == position) {
                        option.selected = true;
                    } else {
                        option.selected = false;
                    }
                }
            }
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Converts the stored values to tracking text and reports them. With resolution 2 and fps 30
     * this sends "540" and "30fps"; with both at 0 it sends "default" twice.
     */
    public void applySettings() {
        String fpsInfo = PresettingFormat.fpsToText(this.fps);
        String resoInfo = PresettingFormat.resolutionToText(this.resolution);
        ClipEditTracker.trackPreviewSettingChoose(resoInfo, fpsInfo);
    }
}
