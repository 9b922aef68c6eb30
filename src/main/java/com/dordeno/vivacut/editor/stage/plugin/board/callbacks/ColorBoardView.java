/*
 * View side of the color board that ColorPresenter drives: it takes the color list, a scroll
 * target, ring and panel styling and applied values, and supplies the preview content provider,
 * the current attribute and the color manager.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.ui.color.ColorContentProvider;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.List;

/**
 * 颜色面板界面视图。
 */
public interface ColorBoardView extends ViewHost {

    /**
     * 更新当前颜色列表
     */
    void setColors(List<ColorWheelItem> colors);

    /**
     * 取得及时预览接口。
     */
    ColorContentProvider getContentProvider();

    /**
     * 获取当前应用的属性
     */
    XPAttribute getCurrentXPAttribute();

    /**
     * Toggles the selector's ignore-color state; the presenter turns it on together with black
     * rings and off together with white ones.
     */
    void setIgnoreColor(boolean ignore);

    /**
     * 滑动到指定位置。
     *
     * @param position 滑动到的位置。
     */
    void smoothScrollToPosition(int position);

    /**
     * 设置色环以及色板的样式。
     */
    void setRingsAndPanel(int indicatorRes, int rings, int color);

    /**
     * 应用选中的颜色值
     */
    void applyColorValue(int type, int from, int color);

    /**
     * 打开颜色管理器。
     */
    void openColorManager();
}
