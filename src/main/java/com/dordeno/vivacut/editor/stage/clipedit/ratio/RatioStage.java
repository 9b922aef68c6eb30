/*
 * Hosts the ratio picker as an editor stage. It sets up the list, wires a RatioAdapter to a
 * RatioPresenter, and acts as the RatioView the presenter drives. selectedIndex is the single
 * record of the chosen position: the adapter's listener reads it, and both user clicks and
 * presenter updates rewrite it. On release the chosen label is tracked and the presenter's engine
 * observer is removed.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.ui.recyclerview.decoration.TabItemHorizontalBigScreenDecoration;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.List;

public class RatioStage extends BaseStage<KeyFrameClip> implements RatioView {

    private RecyclerView recyclerView;
    private RatioAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * -1 means nothing is selected; positions match the presenter's item order.
     */
    private int selectedIndex = -1;
    private RatioPresenter presenter;

    public RatioStage(FragmentActivity activity, EditStage parent) {
        super(activity, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);

        setupLayoutManager();

        // The adapter must exist before loadRatioItems, because that calls setItems and
        // scrollToIndex, which skip their adapter work while the adapter is null.
        adapter = new RatioAdapter(getContext());
        recyclerView.setAdapter(adapter);

        presenter = new RatioPresenter(this);
        presenter.loadRatioItems();

        // The listener is set after loading; the adapter only consults it when it binds cells.
        adapter.setSelectListener(new RatioSelectListener() {

            @Override
            public void onItemSelected(StageItemConfig item, int position) {
                onRatioSelected(item, position);
            }

            @Override
            public boolean isItemSelected(int position) {
                return selectedIndex == position;
            }
        });
    }

    private void setupLayoutManager() {
        if (recyclerView == null) return;
        // Removes the decoration added by an earlier call, so repeated onStageResume calls do not
        // stack spacing.
        if (recyclerView.getItemDecorationCount() != 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // Wide screens get a grid sized for a third of the screen width, with 60-wide cells and 8
        // of padding. mLayoutManager is not assigned on this path.
        if (ScreenUtils.isWideScreen(getContext())) {
            int editorWidth = ScreenUtils.getScreenWidth(getContext()) / 3;
            float itemWidth = 60f;
            float itemHorizontalPadding = 8f;
            int spanCount = ScreenUtils.getSpanCount(getContext(), editorWidth, itemWidth, itemHorizontalPadding);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            int spacing = ScreenUtils.getItemSpacing(getContext(), editorWidth, itemWidth, spanCount);
            recyclerView.addItemDecoration(new TabItemHorizontalBigScreenDecoration(spacing));
            recyclerView.setLayoutManager(layoutManager);
        } else {
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
        }
        // During the call from initView no adapter is attached yet, so this refresh only happens
        // on later calls.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private void onRatioSelected(StageItemConfig item, int position) {
        // The old item is read before selectedIndex changes; an index of -1 yields null.
        StageItemConfig oldItem = adapter.getItem(selectedIndex);

        // An index of -1 is ignored by the adapter's range check.
        adapter.setItemSelected(selectedIndex, false);
        adapter.setItemSelected(position, true);
        presenter.onRatioChanged(item, oldItem);
        selectedIndex = position;
    }

    @Override
    public void setItems(List<StageItemConfig> itemList) {
        if (adapter != null) {
            adapter.setItems(itemList);
        }
    }

    @Override
    public void scrollToIndex(int index) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(index, 0);
        }
        if (adapter != null) {
            // Both the new and the previous position are redrawn with a Boolean payload. The
            // redraw asks isItemSelected after selectedIndex has been updated, so only the new
            // cell shows as selected.
            adapter.notifyItemChanged(index, true);
            adapter.notifyItemChanged(this.selectedIndex, true);
            selectedIndex = index;
        }
    }

    @Override
    public void release() {
        if (presenter != null) {
            // The label is saved before the observer is removed, while selectedIndex still holds
            // the final choice.
            presenter.saveRatioLabel(selectedIndex);
            presenter.unregisterListener();
        }
    }

    @Override
    public void onStageResume() {
        super.onStageResume();
        // Rebuilt on resume, so the wide-screen check and the screen width are read again.
        setupLayoutManager();
    }
}
