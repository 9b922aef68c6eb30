/*
 * Clip edit stage showing a horizontal row of motion tile tool items, keeping their selected and
 * enabled flags consistent when one is tapped. initStageViews must run first: it finds the
 * recycler, builds the controller for the current clip, attaches the adapter and decoration, and
 * creates the items, whose clicks go to toolCallback. The callback edits the shared item objects
 * in place and redraws the list after a delay.
 */
package com.dordeno.vivacut.editor.stage.clipedit.motiontile;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool.MotionTileAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool.MotionTileFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool.MotionTileItem;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;
import java.util.Objects;

public final class MotionTileStageView extends ClipEditBaseStage<MotionTileController> implements MotionTileHost {

    private RecyclerView rvToolView = null;
    private CustomRecyclerViewAdapter toolAdapter = null;
    /**
     * The adapter gets a copied list over these same item objects, so flag changes made through
     * this list show after a redraw.
     */
    private ArrayList<RecyclerItem<?>> toolItems = null;
    private final MotionTileAdapter.OnItemClickListener toolCallback = new MotionTileAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(MotionTileItem obj, int position) {
            // Taps on disabled items, or taps before initStageViews has filled toolItems, are
            // ignored.
            if (toolItems != null && obj.enable && toolItems.size() >= 1) {
                boolean flag = true;
                for (RecyclerItem it : toolItems) {
                    if (it instanceof MotionTileAdapter) {
                        MotionTileItem motionTileItem = ((MotionTileAdapter)it).getData();
                        if (motionTileItem == null) {
                            // An item adapter with no data ends the handler at once, skipping
                            // later items and the redraw.
                            return;
                        }
                        // Toggle items of the tapped mode; mode 1 items stay enabled only while the items seen so far are selected
                        if (obj.mode == motionTileItem.mode) {
                            motionTileItem.selected = !motionTileItem.selected;
                        }
                        // Example: items A and B in mode 0, both unselected, then C in mode 1,
                        // selected. Tapping A toggles A and B to selected, flag stays true and C
                        // is enabled; tapping A again unselects both, flag turns false and C is
                        // disabled.
                        if (obj.mode == 0 && !motionTileItem.selected) {
                            flag = false;
                        }
                        // When the tapped item is mode 1, flag never turns false, so every mode 1
                        // item becomes enabled.
                        if (motionTileItem.mode == 1) {
                            motionTileItem.enable = flag;
                        }
                    }
                }
                // The redraw of all items is posted 300 ms later on the recycler's handler rather
                // than run immediately.
                rvToolView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        toolAdapter.notifyDataSetChanged();
                    }
                }, 300L);
            }
        }
    };

    public MotionTileStageView(FragmentActivity activity, EditStage stageServiceProvider) {
        super(activity, stageServiceProvider);
    }

    public final RecyclerView getRvToolView() {
        return rvToolView;
    }

    public final void setRvToolView(RecyclerView recyclerView) {
        this.rvToolView = recyclerView;
    }

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter customRecyclerViewAdapter) {
        this.toolAdapter = customRecyclerViewAdapter;
    }

    @Override
    protected void setControlsEnabled(boolean z) {
    }

    @Override
    protected void initStageViews() {
        rvToolView = (RecyclerView)findViewById(R.id.rc_view);
        RecyclerView recyclerView = rvToolView;
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }
        RecyclerView recyclerView2 = rvToolView;
        if (recyclerView2 != null) {
            // Orientation 0 is horizontal, not reversed, and horizontal scrolling is always
            // allowed.
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), 0, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }
        // Falls back to clip 0 when there is no key frame base or its clip index is negative.
        int i = 0;
        if (keyFrameBase != null) {

            if (keyFrameBase.getClipIndex() > -1) {
                i = keyFrameBase.getClipIndex();
            }
        }
        clipModel = new MotionTileController((MotionTileHost)this, i);
        toolAdapter = new CustomRecyclerViewAdapter();
        RecyclerView recyclerView5 = rvToolView;
        if (recyclerView5 != null) {
            recyclerView5.setAdapter(toolAdapter);
        }
        RecyclerView recyclerView6 = rvToolView;
        if (recyclerView6 != null) {
            recyclerView6.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37.0f), DimenUtils.dpToPixel(60.0f), DimenUtils.dpToPixel(80.0f)));
        }
        // toolCallback goes to the factory so item clicks reach the handler above; both boolean
        // options are passed as true.
        toolItems = MotionTileFactory.createToolItems(toolCallback, true, true);
        toolAdapter.setData(new ArrayList<>(toolItems));
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        RecyclerView recyclerView = rvToolView;
        // Throws NullPointerException when called before initStageViews or when the layout has no
        // rc_view.
        Objects.requireNonNull(recyclerView);
        return recyclerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void onStageRelease() {
    }
}
