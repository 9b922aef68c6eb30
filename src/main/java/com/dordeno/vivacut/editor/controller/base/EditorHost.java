/*
 * Contract for the screen that hosts editor controllers. It gives them its activity, two root
 * layouts, the configuration view model and each service instance, so one controller reaches
 * another's features through the host. BaseEditorController reads getHostActivity on pause to
 * check whether the activity is finishing.
 */
package com.dordeno.vivacut.editor.controller.base;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.ui.configuration.ConfigurationViewModel;

public interface EditorHost extends ViewHost {
    FragmentActivity getHostActivity();

    RelativeLayout getRootContentLayout();

    RelativeLayout getRightOperateLayout();

    ConfigurationViewModel getConfigViewModel();

    HoverService getHoverService();

    EngineService getEngineService();

    PlayerService getPlayerService();

    StageService getStageService();

    BoardService getBoardService();

    RightOperateService getRightOperateService();

    /**
     * ModeService does not extend ControllerService, unlike the other services returned here.
     */
    ModeService getModeService();

}
