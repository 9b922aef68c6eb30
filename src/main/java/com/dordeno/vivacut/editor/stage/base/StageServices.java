package com.dordeno.vivacut.editor.stage.base;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;

/**
 * 用于访问编辑器相关控制器的服务
 */
public interface StageServices extends ViewHost {

    /**
     * 获取宿主Activity
     */
    FragmentActivity getHostActivity();

    /**
     * 获取Stage的控制器
     */
    StageService getStageService();

    /**
     * 获取Board控制器
     */
    BoardService getBoardService();

    /**
     * 获取引擎控制器
     */
    EngineService getEngineService();

    /**
     * 获取Hover控制器
     */
    HoverService getHoverService();

    /**
     * 获取播放器操作器
     */
    PlayerService getPlayerService();

}
