/*
 * Panel that inflates its own layout and shows colors in an eight-column grid, reporting item
 * taps, the finish button and the delete button to a ColorManagerListener. All view lookups happen
 * in init(), which runs from onFinishInflate, so setColors and setNoData need inflation to have
 * finished. The delete button starts disabled, and setDeleteBtnEnable keeps its color, enabled and
 * clickable states in step.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.rcvwraper.SpaceItemDecoration;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;

import java.util.List;

public class ColorManagerPannel extends ConstraintLayout {
    private ColorManagerListener colorCallback;
    private RecyclerView recyclerView;
    private ColorsAdapter colorsAdapter;
    private View emptyView;

    /**
     * Only plain taps are reported, with the item's color and adapter position; long clicks and
     * data clearing do nothing here.
     */
    private OnItemActionListener<ColorWheelItem> itemClickListener = new OnItemActionListener<ColorWheelItem>() {
        @Override
        public void onItemClick(int position, ColorWheelItem data, View itemRootView) {
            if (colorCallback != null) {
                colorCallback.onColorChanged(data.color, position);
            }
        }

        @Override
        public void onItemLongClick(int position, ColorWheelItem data, View itemRootView) {

        }

        @Override
        public void onDataCleared() {

        }
    };

    public ColorManagerPannel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ColorManagerPannel(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // attachToRoot true adds the inflated children under this panel; it must come before
        // init(), whose findViewById calls need them.
        LayoutInflater.from(getContext()).inflate(R.layout.color_manager_layout, this, true);

        init();
    }

    private void init() {
        // finish goes to PannelClickHandler and delete to PannelTouchHandler, each wrapped by
        // ClickThrottle.
        ClickThrottle.throttleClicks(new PannelClickHandler(this),
                findViewById(R.id.finish));
        ClickThrottle.throttleClicks(new PannelTouchHandler(this),
                findViewById(R.id.delete));
        emptyView = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.colors);
        // Eight columns per row, so sixteen colors fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);
        recyclerView.setLayoutManager(layoutManager);
        // The same 8 dp gap, converted to pixels, goes on every side of each cell.
        int bounds = DensityUtils.dipToPx(8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(bounds, bounds, bounds, bounds));
        colorsAdapter = new ColorsAdapter();
        colorsAdapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(colorsAdapter);
        recyclerView.setHasFixedSize(true);

        setDeleteBtnEnable(false);
    }

    /**
     * Confirm reports onPannelShown and delete reports onPannelHidden, both passing this panel;
     * nothing happens when no callback is set.
     */
    final void onConfirmClick(View view) {
        if (colorCallback != null) {
            colorCallback.onPannelShown(this);
        }
    }

    final void onDeleteClick(View view) {
        if (colorCallback != null) {
            colorCallback.onPannelHidden(this);
        }
    }

    public void setColorCallback(ColorManagerListener colorCallback) {
        this.colorCallback = colorCallback;
    }

    /**
     * colorsAdapter is created in init(), so calling this before inflation finishes throws a
     * NullPointerException.
     */
    public void setColors(List<ColorWheelItem> colors) {
        colorsAdapter.setItems(colors);
    }

    public void setDeleteBtnEnable(boolean enable) {
        TextView delete = findViewById(R.id.delete);
        // White when enabled, grey otherwise; enabled and clickable are set together so a disabled
        // button neither looks nor acts tappable.
        delete.setTextColor(getResources().getColor(enable ? R.color.white : R.color.color_979797));
        delete.setEnabled(enable);
        delete.setClickable(enable);
    }

    public void setNoData(boolean noData) {
        emptyView.setVisibility(noData  ? View.VISIBLE : View.GONE);
    }
}
