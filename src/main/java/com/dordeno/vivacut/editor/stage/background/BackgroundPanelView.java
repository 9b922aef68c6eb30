package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;

/**
 * 背景编辑页面的View层操作
 */
public interface BackgroundPanelView extends ViewHost {

    /**
     * 设置当前的背景属性
     *
     * @param data 背景的数据
     */
    void applyClipBgData(NewClipBgData data);

    /**
     * 设置当前背景是否已应用到所有片段
     *
     * @param appliedToAllClips 是否应用到所有的
     */
    void setAppliedToAllClips(boolean appliedToAllClips);

}
