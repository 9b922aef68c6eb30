/*
 * Owns the color board's list and sends the whole list to the view after every change. loadColors
 * builds it on an io thread and delivers it on the main thread. queryColors joins saved colors
 * with flag 2, the presets and a trailing add placeholder, and onColorsReady stores and shows the
 * result. A click selects an entry and applies the attribute value, while the placeholder opens
 * the color manager. The editor dialog either applies a chosen option or prepends and saves a
 * custom color.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.colors.Color;
import com.dordeno.vivacut.editor.db.DbManager;
import com.dordeno.vivacut.editor.db.EntityStore;
import com.dordeno.vivacut.editor.framework.PluginEventTracker;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.ui.color.ColorContentProvider;
import com.dordeno.vivacut.ui.color.ColorEditorDialog;
import com.dordeno.vivacut.ui.color.ColorEditorResultListener;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorPresenter extends ViewRef<ColorBoardView> {
    /**
     * 总色彩列表
     */
    private List<ColorWheelItem> colors;
    /**
     * 占位符
     */
    private final int placeholderId = -2;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public ColorPresenter(ColorBoardView view) {
        super(view);
        // Loading starts here, so colors stays null until onColorsReady runs.
        loadColors();
    }

    private void loadColors() {
        io.reactivex.disposables.Disposable s = Observable.create(new ServiceActionRunner(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ListConsumer(this), ThrowableLogger.INSTANCE);
        disposables.add(s);
    }

    /**
     * 从数据库加载颜色
     */
    final void queryColors(ObservableEmitter e) throws Exception {
        EntityStore<Color> colorDao = DbManager.getDao(AppHolder.getApplication(), "colors.db", Color.class);
        List<ColorWheelItem> items = new ArrayList<>();
        // Without a DAO the list starts empty and ends up holding only presets and the
        // placeholder.
        if (colorDao != null) {
            items = toColorItems(colorDao.getAll());
        }
        addDefaultColors(items);
        // Emits a single list and never completes.
        e.onNext(items);
    }

    /**
     * 颜色列表到位之后，显示颜色列表
     */
    final void onColorsReady(List items) throws Exception {
        // Keeps this list object itself; later edits change it in place and send it again.
        colors = items;
        getView().setColors(colors);
    }

    /**
     * 打开颜色编辑器，用于添加自定义颜色
     */
    public void openColorEditor(int index) {
        ColorContentProvider provider = getView().getContentProvider();
        // The dialog is built on the context of the preview content layout.
        Context context = provider.getContentLayout().getContext();
        ColorEditorDialog dialog = new ColorEditorDialog(context);
        dialog.setOnColorEditorResultListener(new ColorEditorResultListener() {
            @Override
            public void onColorPicked(int color, int btnType) {
                // Only button type 1 is tracked, as a picker move.
                if (1 == btnType) {
                    PluginEventTracker.trackPickerMove();
                }
            }

            @Override
            public void onColorUpdated(int index, int color, boolean fingerUp) {
                // Only finger-up updates are tracked, and the color argument picks the label: 2 is
                // tracked as brightness, 0 as saturation, anything else as hue.
                if (fingerUp) {
                    String type = "饱和度";
                    if (color == 2) {
                        type = "明亮度";
                    } else if (color == 0) {
                        type = "饱和度";
                    } else {
                        type = "色相";
                    }
                    PluginEventTracker.trackHsbSlide(type);
                }
            }

            @Override
            public void onEditStateChanged(boolean preview) {
                // Touch-outside cancel is off while previewing and back on afterward.
                dialog.setTouchCancelable(!preview);
            }

            @Override
            public void onSelectionChanged(int btnType, boolean option) {
                // A chosen option clears the selection, shows white rings with btnType as the
                // color, and applies it with btnType as both the group and the fallback previous
                // value.
                if (option) {
                    dialog.dismiss();
                    deselectColor();
                    getView().setIgnoreColor(false);
                    getView().setRingsAndPanel(R.drawable.editor_color_rings_white, R.drawable.editor_color_pannel_default, btnType);
                    notifyColorChanged(btnType, btnType);
                } else {
                    // Otherwise btnType is a new color: it is prepended on screen and written to
                    // the database in the background.
                    addCustomColor(btnType);
                    saveColor(btnType);
                }
            }
        });
        dialog.setColorContentProvider(provider);
        dialog.showDialog(index);
        PluginEventTracker.trackColorHsbEnter();
    }

    private void addCustomColor(int newColor) {
        // The old head becomes an unselected copy with no rounding, and the new entry takes the
        // 4dp radius and direction 1 that addDefaultColors gives the first item. Example: [A, B,
        // +] plus C becomes [C, A, B, +].
        ColorWheelItem head = colors.get(0).copy();
        head.radius = 0;
        head.selected = false;
        head.direction = 0;
        colors.set(0, head);
        int radius = DensityUtils.dipToPx(4);
        ColorWheelItem tmp = new ColorWheelItem(newColor, -1, true, true, radius, 1);
        colors.add(0, tmp);
        getView().setIgnoreColor(true);
        getView().setRingsAndPanel(R.drawable.editor_color_rings_black, R.drawable.editor_color_pannel_default, newColor);
        getView().setColors(colors);
        getView().smoothScrollToPosition(0);
    }

    private void saveColor(int newColor) {
        // Runs after addCustomColor has already updated the screen, so nothing waits on the write.
        io.reactivex.disposables.Disposable saver = Observable.create(new IndexedAction(newColor))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(BooleanConsumer.INSTANCE, ThrowableHandler.INSTANCE);
        disposables.add(saver);
    }

    static void insertColor(int color, ObservableEmitter e) throws Exception {
        EntityStore<Color> colorDao = DbManager.getDao(AppHolder.getApplication(), "colors.db", Color.class);
        if (colorDao != null) {
            colorDao.insert(new Color(null, Long.valueOf(DeviceHelper.getDuid()), color, 2, 1));
        }
        // Emits true whether or not a DAO was found, and never completes.
        e.onNext(true);
    }

    /**
     * 选择某个颜色，如果是占位符，则不做任何事情
     */
    public void selectColor(int color) {
        // Example: with [red (selected), blue, +], selectColor(blue) clears red, marks blue and
        // refreshes the view; selecting red again returns early without a refresh.
        int index = findColorIndex(color);
        if (index < 0) return;
        int selectedIndex = findSelectedIndex();
        if (selectedIndex == index) return;
        if (selectedIndex >= 0) {
            ColorWheelItem previous = colors.get(selectedIndex).copy();
            previous.selected = false;
            colors.set(selectedIndex, previous);
        }
        ColorWheelItem newItem = colors.get(index).copy();
        newItem.selected = true;
        colors.set(index, newItem);
        getView().setColors(colors);
    }

    public void removeColors(List<ColorWheelItem> excludes) {
        if (CollectionUtils.isEmpty(excludes)) return;
        // Only the first entry with each excluded value is removed, and the break leaves the inner
        // loop before its iterator is used on the changed list.
        for (ColorWheelItem tmp : excludes) {
            for (ColorWheelItem item : colors) {
                if (item.color == tmp.color) {
                    colors.remove(item);
                    break;
                }
            }
        }
        int radius = DensityUtils.dipToPx(4);
        ColorWheelItem head = colors.get(0);
        head.radius = radius;
        head.direction = 1;

        getView().setColors(colors);
    }

    public boolean containsColor(int color) {
        for (ColorWheelItem item : colors) {
            // Compares color values and includes the placeholder, so 0 matches it while it is
            // listed.
            if (item.color == color) return true;
        }
        return false;
    }

    /**
     * 取消当前颜色
     *
     * @return 返回被取消的颜色。
     */
    private int deselectColor() {
        // With no selection the list is left as is, the view switches to ignore-color with black
        // rings, and -1 is returned.
        int index = findSelectedIndex();
        int previousColor;
        if (index >= 0) {
            ColorWheelItem previous = colors.get(index).copy();
            previous.selected = false;
            previousColor = previous.color;
            colors.set(index, previous);
            getView().setColors(colors);
        } else {
            getView().setIgnoreColor(true);
            getView().setRingsAndPanel(R.drawable.editor_color_rings_black, R.drawable.editor_color_pannel_default, 0);
            previousColor = -1;
        }
        return previousColor;
    }

    private boolean handleAddClick(int index) {
        ColorWheelItem item = colors.get(index);
        // Only the placeholder id counts as the add entry; a click on it opens the color manager
        // and ends click handling.
        boolean isAdd = item.id == placeholderId;
        if (isAdd) {
            getView().openColorManager();
            return true;
        }
        return false;
    }

    /**
     * 颜色点击事件。
     *
     * @param index 被点击颜色在列表中的序号。
     */
    public void onColorClicked(int group, int index) {
        if (!CollectionUtils.isValidIndex(colors, index)) return;
        if (CollectionUtils.isValidIndex(colors, index)) {
            if (handleAddClick(index)) return;
            // The old color serves only as the fallback value in notifyColorChanged. Example:
            // clicking blue at index 1 while red is selected clears red, marks blue and applies
            // the current attribute's value under group.
            int previousColor = deselectColor();
            ColorWheelItem item = colors.get(index).copy();
            item.selected = true;
            colors.set(index, item);
            getView().setColors(colors);
            notifyColorChanged(group, previousColor);
        }
    }

    private void notifyColorChanged(int group, int previousColor) {
        XPAttribute attr = getView().getCurrentXPAttribute();
        // The attribute's curValue is used when there is one, otherwise previousColor; the last
        // argument is always 1.
        int currentValue = attr != null ? attr.curValue : previousColor;
        getView().applyColorValue(group, currentValue, 1);
    }

    /**
     * 查找列表中被选中的项目，如果中有占位颜色，则不算。
     *
     * @return 返回找到的序号，如果没找到返回-1。
     */
    private int findSelectedIndex() {
        for (int i = 0; i < colors.size(); i++) {
            ColorWheelItem c = colors.get(i);
            if (c.selected && placeholderId != c.id) return i;
        }
        return -1;
    }

    private int findColorIndex(int color) {
        for (int i = 0; i < colors.size(); i++) {
            ColorWheelItem c = colors.get(i);
            // Duplicate colors resolve to the lowest index; the placeholder is never returned.
            if (c.color == color && placeholderId != c.id) return i;
        }
        return -1;
    }

    private List<ColorWheelItem> toColorItems(List<Color> colors) {
        List<ColorWheelItem> items = new ArrayList<>();
        // Null or empty input gives an empty list; rows with any flag but 2 are dropped, and each
        // kept row's _id becomes the item id.
        if (CollectionUtils.isEmpty(colors)) return items;
        for (Color color : colors) {
            if (color.getFlag() != 2) continue;
            items.add(new ColorWheelItem(color.color, color._id, true, false, 0, 0));
        }
        return items;
    }

    /**
     * 将预设颜色添加到可编辑颜色列表中。
     */
    private void addDefaultColors(List<ColorWheelItem> items) {
        int[] presets = ColorWheelItem.presetColors;
        // Read before the presets are appended, so the placeholder is editable only when saved
        // colors exist.
        boolean editable = !items.isEmpty();
        for (int i = 0; i < presets.length; i++) {
            items.add(new ColorWheelItem(AppHolder.getApplication().getResources().getColor(presets[i]), -1, true, false, 0, 0));
        }
        // The first and last entries get a 4dp radius with directions 1 and 4, and the placeholder
        // is added afterwards, outside that rounding. Example: saved S and presets P1..Pn give [S,
        // P1, ..., Pn, +], with S and Pn rounded.
        int radius = DensityUtils.dipToPx(4);
        ColorWheelItem head = items.get(0);
        head.radius = radius;
        head.direction = 1;
        ColorWheelItem tail = items.get(items.size() - 1);
        tail.radius = radius;
        tail.direction = 4;

        ColorWheelItem accessor = new ColorWheelItem(0, placeholderId, editable, false, 0, 0);
        // The placeholder holds color 0 and carries the edit icon's drawable id in groupIndex.
        accessor.groupIndex = R.drawable.editor_color_edit;
        items.add(accessor);
    }

    /**
     * Empty handlers that take a value or throwable and do nothing.
     */
    static void ignoreResult(Boolean aBoolean) throws Exception {
    }

    static void ignoreError(Throwable throwable) throws Exception {
    }

    static void ignoreThrowable(Throwable throwable) throws Exception {
    }
}
