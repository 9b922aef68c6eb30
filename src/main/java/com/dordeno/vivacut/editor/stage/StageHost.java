/*
 * Declares what a host gives editor stages: the two layouts they attach views into, and the editor
 * services they call. BaseStage forwards its own layout and service getters straight to these
 * methods. If a host returns null from one of them, the matching stage getter returns null too.
 */
package com.dordeno.vivacut.editor.stage;

import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.controller.service.StageService;

public interface StageHost {

    RelativeLayout getRootContentLayout();

    RelativeLayout getRightOperateLayout();

    EngineService getEngineService();

    BoardService getBoardService();

    PlayerService getPlayerService();

    HoverService getHoverService();

    StageService getStageService();

    ModeService getModeService();

    RightOperateService getRightOperateService();


}
