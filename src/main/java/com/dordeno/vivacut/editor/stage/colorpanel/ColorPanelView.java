/*
 * Callbacks the color presenter makes: show the list, report deleted items, and set delete
 * availability from a selection count.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

public interface ColorPanelView extends ViewHost {

    void showColors(List<ColorWheelItem> colors);

    void notifyColorsDeleted(List<ColorWheelItem> colors);

    void setDeleteEnabled(int selCount);

}
