/*
 * Lets the background stage reach its host page: the activity, the engine service, the clip list,
 * the right-side operate service, and the index of the clip whose background is being edited. The
 * presenter reads getBackGroundClipIndex again on each engine read or write, so it should return
 * the current clip.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.app.Activity;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import java.util.List;

/**
 * 背景模块和上层的交互内容
 */
public interface BackgroundStageHost extends StageBoardCallback {

    /**
     * 返回宿主页的activity
     *
     * @return Activity
     */
    Activity getActivity();

    /**
     *
     * @return 获取引擎接口
     */
    EngineService getIEngineService();

    /**
     * 操作的是第几个片段的背景
     *
     * @return 返回index
     */
    int getBackGroundClipIndex();

    /**
     * @return 获取片段列表
     */
    List<ClipModel> getClipList();

    /**
     * 获取右侧操作服务
     */
    RightOperateService getRightOperateService();

    boolean isStageReady();
}
