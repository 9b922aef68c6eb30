package com.ixnoria.cut.biz.tutorial.navigation;

import android.app.Activity;
import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.todocode.TODOParamModel;
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager;
import com.ixnoria.cut.biz.tutorial.h5.TutorialH5Handler;
import com.ixnoria.cut.biz.tutorial.h52.H5StyleInjector;
import com.ixnoria.cut.biz.tutorial.h52.H5TitleBarInjector;

import org.json.JSONException;
import org.json.JSONObject;

public final class TutorialNavigator {

    public static void openTutorial(BrandItem item, Activity context) {
        // The injectors are registered before the dispatch, so they are in place when it runs.
        registerH5Injectors(item, AppHolder.getApplication());
        int todoCode = NumberUtils.parseInt(item.eventCode);
        TODOParamModel paramModel = new TODOParamModel();
        paramModel.todoCode = todoCode;
        try {
            JSONObject eventContent = new JSONObject(item.eventContent);
            paramModel.jsonParam = eventContent.getString("parameter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TodoInterceptorManager.getInstance().dispatch(context, paramModel);
    }

    private static void registerH5Injectors(BrandItem item, Context context) {
        IAppService iAppService = ComponentManager.getComponent(IAppService.class);
        // Without the app service component, nothing is registered, but openTutorial still
        // dispatches.
        if(iAppService != null){
            // Clearing first stops injectors from an earlier open from piling up next to the three
            // added here.
            iAppService.clearH5Injector();
            iAppService.registeH5Injector(new H5TitleBarInjector());
            iAppService.registeH5Injector(new H5StyleInjector());
            iAppService.registeH5Injector(new TutorialH5Handler(item));
        }
    }

    public static void clearH5Injectors() {
        IAppService iAppService = ComponentManager.getComponent(IAppService.class);
        if(iAppService != null){
            iAppService.clearH5Injector();
        }
    }
}
