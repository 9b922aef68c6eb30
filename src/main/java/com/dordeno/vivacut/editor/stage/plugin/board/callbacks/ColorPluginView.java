/*
 * Color board plugin view that hosts a ColorSelectorView and acts as both the ColorBoardView and
 * the ColorContentProvider of a ColorPresenter created in initView. Selector taps go to the
 * presenter, which calls back here to restyle and refill the selector, and applying an attribute
 * selects its current value. The color manager opens as a sub-stage through an Observable, and
 * each list it emits is removed from the presenter's colors. The color editor dialog gets its
 * preview layout and frame bitmap from here, and release disposes the subscriptions.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.c.EmitterKeyFrame;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPluginHost;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPluginView;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.ui.color.ColorContentProvider;
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectListener;
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectorView;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

/**
 * 自定义颜色面板
 */
public class ColorPluginView extends BoardPluginView<BoardPluginHost> implements ColorBoardView, ColorContentProvider {

    ColorSelectorView colorSelector;
    /**
     * Set at the end of initView; the selector callbacks and the overrides below all dereference
     * it.
     */
    ColorPresenter presenter;
    /**
     * Holds the color-manager subscriptions so release can dispose them.
     */
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public ColorPluginView(Context context, BoardPluginHost parent, StageServices stage) {
        super(context, parent, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_board_color;
    }

    @Override
    public void initView() {
        super.initView();
        colorSelector = findViewById(R.id.colorSelectorView);
        // Initial styling matches the presenter's no-selection state in deselectColor:
        // ignore-color on, black rings, default panel, color 0.
        colorSelector.setIgnoreColor(true);
        colorSelector.setEditorAppearance(getResources().getDrawable(R.drawable.editor_color_rings_black),
                getResources().getDrawable(R.drawable.editor_color_pannel_default), 0);
        colorSelector.setColorCallback(new ColorSelectListener() {
            @Override
            public void onIndexSelected(int index) {
                presenter.openColorEditor(index);
            }

            @Override
            public void onColorSelected(int group, int position) {
                presenter.onColorClicked(group, position);
            }

            @Override
            public void onReset() {

            }
        });
        // Gives only the last adapter item a 12dp right inset; every other item gets zero offsets.
        colorSelector.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.Adapter adapter = parent.getAdapter();
                int right = 0;
                if (adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    right = DensityUtils.dipToPx(12);
                }
                outRect.set(0, 0, right, 0);
            }
        });
        // Its constructor starts loading colors at once, and the loaded list comes back through
        // setColors.
        presenter = new ColorPresenter(this);
    }

    @Override
    public void onAttributeApplied(XPAttribute attr) {
        super.onAttributeApplied(attr);
        // A value absent from the list, or matched only by the placeholder, leaves the selection
        // unchanged.
        presenter.selectColor(attr.curValue);
    }

    @Override
    public ColorContentProvider getContentProvider() {
        return this;
    }

    @Override
    public void setColors(List<ColorWheelItem> items) {
        colorSelector.setColors(items);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        colorSelector.smoothScrollToPosition(position);
    }

    @Override
    public void setRingsAndPanel(int indicatorRes, int rings, int color) {
        Drawable indicatorRing = null;
        // A resource id of zero or less means no drawable, and the selector receives null for it.
        if (indicatorRes > 0) {
            indicatorRing = getResources().getDrawable(indicatorRes);
        }
        Drawable rs = null;
        if (rings > 0) {
            rs = getResources().getDrawable(rings);
        }
        colorSelector.setEditorAppearance(indicatorRing, rs, color);
    }

    @Override
    public void setIgnoreColor(boolean ignore) {
        colorSelector.setIgnoreColor(ignore);
    }

    @Override
    public void openColorManager() {
        // Creation and delivery both run on the main thread, where addColorManagerStage builds
        // layout params and adds a stage.
        io.reactivex.disposables.Disposable disposable = Observable.create(new ColorManagerAction(this))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ColorListConsumer(this));
        disposables.add(disposable);
    }

    final void addColorManagerStage(ObservableEmitter e) throws Exception {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                AppHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The sub-stage spans the full width at the board height and is pinned to the parent's
        // bottom; the emitter goes with it, wrapped in an EmitterKeyFrame.
        addToStage(EditStage.SUB_STAGE_COLOR_MANAGER, layoutParams, new EmitterKeyFrame(e), false);
    }

    /**
     * Each list from the color manager names colors to drop from the presenter's list.
     */
    final void onColorsLoaded(List items) throws Exception {
        presenter.removeColors(items);
    }

    @Override
    public XPAttribute getCurrentXPAttribute() {
        return host.getCurrentAttribute();
    }

    @Override
    public RelativeLayout getContentLayout() {
        PlayerService player = getParentStageView().getPlayerService();
        // Takes the top-most preview child; on an empty preview layout getChildAt(-1) returns
        // null, which falls through to the second branch.
        View fakeView = player.getPreviewLayout().getChildAt(player.getPreviewLayout().getChildCount() - 1);
        if (fakeView instanceof PlayerFakeView) {
            return (RelativeLayout) fakeView;
        } else {
            return player.getPreviewLayout();
        }
    }

    @Override
    public Bitmap getPixels() {
        PlayerService player = getParentStageView().getPlayerService();
        RelativeLayout contentView = getContentLayout();
        // The bitmap is sized to the content layout's current width and height.
        return player.getFrameBitmap(contentView.getWidth(), contentView.getHeight());
    }

    @Override
    public boolean hasColorAt(int index) {
        // True when the value is not among the presenter's colors; the argument is compared with
        // color values, and 0 matches the placeholder while it is listed.
        return !presenter.containsColor(index);
    }

    @Override
    public void release() {
        super.release();
        // Cancels any pending color-manager subscription so no list reaches onColorsLoaded after
        // release.
        disposables.dispose();
    }
}
