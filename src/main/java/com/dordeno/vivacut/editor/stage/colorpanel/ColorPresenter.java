/*
 * Loads saved colors from the colors database, tracks their selection and writes selected ones
 * back when they are deleted. Database work runs in Observable.create tasks on the io scheduler,
 * and results return on the main thread through small consumer classes that call the
 * package-private hooks here. colorList is the shared state: it is null until the first load
 * result arrives, after which toggling, selection scans and removals all operate on it.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.colors.Color;
import com.dordeno.vivacut.editor.db.DbManager;
import com.dordeno.vivacut.editor.db.EntityStore;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorPresenter extends ViewRef<ColorPanelView> {

    /**
     * Holds the load and delete subscriptions so clearView can cancel them together; after
     * disposal, RxJava disposes any newly added subscription at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private List<ColorWheelItem> colorList;

    public ColorPresenter(ColorPanelView colorPanelView) {
        super(colorPanelView);
    }

    public void loadColors() {
        // Supplying an error consumer keeps load failures away from RxJava's global handler; that
        // consumer ignores them, so the panel keeps its current state.
        io.reactivex.disposables.Disposable subscribe = Observable.create(new ColorsLoader(ColorPresenter.this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ColorsLoadConsumer(ColorPresenter.this), LoadErrorHandler.LOAD_ERROR_HANDLER);
        disposables.add(subscribe);
    }

    final void loadColorsFromDb(ObservableEmitter<List<ColorWheelItem>> emitter) throws Exception {
        // A null store counts as no colors and emits an immutable empty list; with no valid index
        // and no selection, later code never has to modify it.
        EntityStore<Color> colorStore = DbManager.getDao(AppHolder.getApplication(), "colors.db", Color.class);
        List<ColorWheelItem> colors = Collections.emptyList();
        if (colorStore != null) {
            List<Color> dbColors = colorStore.getAll();
            colors = fromDbColors(dbColors);
        }
        emitter.onNext(colors);
    }


    final void onColorsLoaded(List<ColorWheelItem> colors) throws Exception {
        colorList = colors;
        getView().showColors(colorList);
    }


    private List<Color> toDbColors(List<ColorWheelItem> colors) {
        List<Color> result = new ArrayList<>();
        long duid = DeviceHelper.getDuid();
        // The rows are written back without the custom flag (2), so the panel loads them no more.
        for (ColorWheelItem colorItem : colors) {
            Color dbColor = new Color(Long.valueOf(colorItem.id), Long.valueOf(duid), colorItem.color, 0, 1);
            result.add(dbColor);
        }
        return result;
    }

    static void logLoadError(Throwable throwable) throws Exception {
        // 加载失败时忽略
    }

    private List<ColorWheelItem> fromDbColors(List<Color> dbColors) {
        List<ColorWheelItem> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dbColors)) {

            for (Color color : dbColors) {
                // 只展示带有标志位2的颜色
                if ((color.getFlag() & 2) == 2) {
                    // A flag of 3 reaches here (3 & 2 = 2); a flag of 1 does not (1 & 2 = 0).
                    ColorWheelItem item = new ColorWheelItem(color.color, color._id, true, false, 0, 0);
                    result.add(item);
                }
            }
        }
        return result;
    }

    private boolean saveColors(List<Color> colors) {
        EntityStore<Color> colorStore = DbManager.getDao(AppHolder.getApplication(), "colors.db", Color.class);
        // This is false only when the store cannot be opened; onDeleteConfirmed then leaves the
        // list alone.
        if (null != colorStore) {
            colorStore.saveAll(colors);
            return true;
        } else {
            return false;
        }
    }

    private void removeColors(List<ColorWheelItem> colors) {
        // List.remove(Object) matches by equals; these items were taken from colorList by
        // getSelectedColors, so each one is found.
        for (ColorWheelItem c : colors) {
            colorList.remove(c);
        }
        updateDeleteState();
        getView().showColors(colorList);
        getView().notifyColorsDeleted(colors);
    }

    private void updateDeleteState() {
        // For example, two selected out of five gives 2, which enables the delete button.
        int selCount = 0;
        for (ColorWheelItem colorItem : colorList) {
            if (colorItem.selected) {
                selCount++;
            }
        }
        getView().setDeleteEnabled(selCount);
    }

    public void deleteSelectedColors() {
        List<ColorWheelItem> colors = getSelectedColors();
        // With nothing selected there is no database write and no view update.
        if (CollectionUtils.isEmpty(colors)) {
            return;
        }
        // The same selection snapshot goes to the write task and to the confirm consumer, so the
        // removed items are exactly the written ones.
        io.reactivex.disposables.Disposable d = Observable.create(new PersistColorsTask(ColorPresenter.this, colors))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DeleteConfirmConsumer(ColorPresenter.this, colors), DeleteErrorHandler.DELETE_ERROR_HANDLER);
        disposables.add(d);
    }

    final void persistColors(List<ColorWheelItem> colors, ObservableEmitter<Boolean> emitter) throws Exception {
        List<Color> dbColors = toDbColors(colors);
        // An exception from the write ends the stream through onError instead of emitting a value.
        emitter.onNext(saveColors(dbColors));
    }

    final void onDeleteConfirmed(List<ColorWheelItem> colors, Boolean confirmed) throws Exception {
        if (confirmed) {
            removeColors(colors);
        }
    }

    private List<ColorWheelItem> getSelectedColors() {
        List<ColorWheelItem> selColors = new ArrayList<>();
        for (ColorWheelItem item : colorList) {
            if (item.selected) {
                selColors.add(item);
            }
        }
        return selColors;
    }

    public void toggleColorSelection(int pos) {
        // An out-of-range pos changes nothing.
        if (CollectionUtils.isValidIndex(colorList, pos)) {
            ColorWheelItem colorItem = colorList.get(pos);
            // 用副本替换原条目，再切换选中状态
            ColorWheelItem copy = colorItem.copy();
            copy.selected = !colorItem.selected;
            // Removing and re-inserting at pos keeps the order; the original object is left
            // unchanged, so other references to it keep the old flag.
            colorList.remove(pos);
            colorList.add(pos, copy);
            getView().showColors(colorList);
            updateDeleteState();
        }
    }

    @Override
    public void clearView() {
        super.clearView();
        // Stops pending loads and deletes from reaching the view after release.
        disposables.dispose();
    }

    static void logDeleteError(Throwable throwable) throws Exception {
        // 删除失败时忽略
    }
}
