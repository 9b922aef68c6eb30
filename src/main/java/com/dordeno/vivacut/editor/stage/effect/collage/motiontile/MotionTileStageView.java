/*
 * Shows a horizontal toolbar of motion tile switches for one clip and turns taps into edits.
 * initCollageViews builds the presenter from the key frame clip index, registers its observer,
 * reads the current tile data and fills the adapter. A tap toggles items, mutates the held
 * motionTileData, logs an analytics event and passes new and old copies to the presenter. When the
 * editor reports a succeeded operation, updateMotionTile rebuilds the items from the returned
 * model. onReleased signals the key frame group and unregisters the observer.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool.MotionTileAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool.MotionTileFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool.MotionTileItem;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class MotionTileStageView extends CollageEffectStage<MotionTilePresenter> implements MotionTileView {

    private MotionTileDataModel motionTileData;

    private CustomRecyclerViewAdapter toolAdapter;
    private RecyclerView recyclerView;

    public MotionTileStageView(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter toolAdapter) {
        this.toolAdapter = toolAdapter;
    }

    private ArrayList<RecyclerItem<?>> toolItems;

    @Override
    protected void initCollageViews() {
        recyclerView = findViewById(R.id.rc_view);
        if (recyclerView != null) {
            // Item changes do not change the list's own size, so the list can skip remeasuring
            // itself.
            recyclerView.setHasFixedSize(true);
        }

        if (null != recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }

        // Without a key frame source the clip index is -1, and setup stops below before any
        // presenter is built.
        int clipIndex;
        if (keyFrameBase == null) {
            clipIndex = -1;
        } else {
            clipIndex = keyFrameBase.getClipIndex();
        }
        boolean useGroupId;
        if (keyFrameBase == null) {
            useGroupId = false;
        } else {
            useGroupId = keyFrameBase.getGroupId() == 8;
        }

        // Returning here leaves toolAdapter and toolItems unset. The click handler and
        // updateMotionTile check these for null.
        if (clipIndex == -1) {
            return;
        }

        effectHandler = new MotionTilePresenter(clipIndex, getEngineService().getStoryboardHelper(), this, useGroupId);

        // With no effect model there is nothing to edit, so no observer is registered and the
        // toolbar stays empty.
        if (effectHandler.getCurrentEffectModel() == null) {
            return;
        }

        effectHandler.addObserver();

        // This object is held and mutated in place by every tap until updateMotionTile replaces
        // it.
        motionTileData = effectHandler.getMotionTileData();

        toolAdapter = new CustomRecyclerViewAdapter();
        if (recyclerView != null) {
            recyclerView.setAdapter(toolAdapter);
        }

        if (recyclerView != null) {
            recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPx(37f), DimenUtils.dpToPx(60f), DimenUtils.dpToPx(80f)));
        }

        // The factory gets the click listener and both current flags, so the items start from the
        // stored state.
        toolItems = MotionTileFactory.createToolItems(toolClickListener, motionTileData.isMotionTileOpen(), motionTileData.isMirrorOpen());
        if (toolAdapter != null) {
            toolAdapter.setData((java.util.List) toolItems);
        }
    }

    private final MotionTileAdapter.OnItemClickListener toolClickListener = new MotionTileAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(MotionTileItem itemInfo, int position) {
            if (toolItems == null) {
                return;
            }
            if (!itemInfo.enable) {
                return;
            }
            if (toolItems.size() < 1) {
                return;
            }

            // The clone keeps the state from before this tap, which both analytics and the
            // presenter need beside the mutated model.
            MotionTileDataModel oldMotionTileDataModel = null;
            if (motionTileData != null) {
                oldMotionTileDataModel = motionTileData.clone();
            }

            // isOpen is the tile state after this tap, taken from the flag before the loop changes
            // it.
            boolean isOpen = true;
            if (motionTileData != null) {
                isOpen = !motionTileData.isMotionTileOpen();
            }
            // The mirror item reads this only after the loop has passed the mode 0 item, so the
            // tile item must come before the mirror item for the mirror to be disabled.
            boolean mirrorEnabled = true;
            // mode 0 is the tile switch, mode 1 the mirror switch
            for (RecyclerItem<?> element : toolItems) {
                // Only MotionTileAdapter entries carry tile data. Other entries are skipped.
                if (element instanceof MotionTileAdapter) {
                    MotionTileItem item = ((MotionTileAdapter) element).getData();
                    if (item == null) {
                        // A null item ends the tap. Flags already changed on earlier items stay
                        // changed, but nothing is tracked or sent.
                        return;
                    }
                    if (itemInfo.mode == item.mode) {
                        // Only the tapped item's selection flips. Both items still pass through
                        // the checks below.
                        item.selected = !item.selected;
                    }
                    if (item.mode == 0) {
                        if (!item.selected) {
                            mirrorEnabled = false;
                        }
                        if (motionTileData != null) {
                            motionTileData.setMotionTileOpen(item.selected);
                        }
                    }
                    if (item.mode == 1) {
                        item.enable = mirrorEnabled;
                        // When this tap turns tiling on, the mirror is forced open whatever its
                        // selection; otherwise it follows the item. Example: with tiling off and
                        // mirror off, tapping the tile switch gives isOpen true, so the mirror
                        // opens too.
                        if (isOpen) {
                            if (motionTileData != null) {
                                motionTileData.setMirrorOpen(true);
                            }
                        } else {
                            if (motionTileData != null) {
                                motionTileData.setMirrorOpen(item.selected);
                            }
                        }
                    }
                }
            }
            // Analytics runs before the edit is sent. It compares the mutated model with the clone
            // taken at the start of the tap.
            trackMotionTileEvent(motionTileData, oldMotionTileDataModel);
            if (effectHandler != null) {
                effectHandler .notifyDataChanged(motionTileData, oldMotionTileDataModel);
            }
        }
    };

    private void trackMotionTileEvent(MotionTileDataModel motionTileData, MotionTileDataModel oldMotionTileDataModel) {
        // If either model is missing, nothing is logged. This happens when motionTileData was
        // null, so no clone exists.
        if (motionTileData == null || oldMotionTileDataModel == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Only the first difference found is logged, and tile changes win over mirror changes.
        // Turning tiling on also forces the mirror on, but only switcher on is logged. If nothing
        // changed, the event is sent with an empty map.
        if (motionTileData.isMotionTileOpen() && !oldMotionTileDataModel.isMotionTileOpen()) {
            map.put("switcher", "on");
        } else if (!motionTileData.isMotionTileOpen() && oldMotionTileDataModel.isMotionTileOpen()) {
            map.put("switcher", "off");
        } else if (motionTileData.isMirrorOpen() && !oldMotionTileDataModel.isMirrorOpen()) {
            map.put("mirror", "on");
        } else if (!motionTileData.isMirrorOpen() && oldMotionTileDataModel.isMirrorOpen()) {
            map.put("mirror", "off");
        }
        UserBehaviourHelper.onKVEvent("VE_Animate_Maker_Tools_Tile_Click", map);
    }

    @Override
    protected void bindEffectData(EffectDataModel effectDataModel) {

    }

    @Override
    protected void onReleased() {
        // The key frame group's completion listener is notified before the presenter unregisters
        // its observer.
        if (keyFrameBase != null) {
            MediaKeyFrameTask.CompletionListener group = keyFrameBase.getGroup();
            if (group != null) {
                group.onDone();
            }
        }
        if (effectHandler != null) {
            effectHandler.release();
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

    @Override
    public void updateMotionTile(MotionTileDataModel dataModel, boolean isUndo) {
        // Later taps clone and mutate this returned object. A null model gives both flags false
        // when the items are rebuilt.
        motionTileData = dataModel;
        toolItems = MotionTileFactory.createToolItems(toolClickListener, motionTileData != null && motionTileData.isMotionTileOpen(), motionTileData != null && motionTileData.isMirrorOpen());
        if (toolAdapter != null) {
            // Rebuilt items replace the whole adapter list, so selection and enabled states come
            // only from the model's flags.
            toolAdapter.setData((java.util.List) toolItems);
        }
    }
}
