/*
 * Static facade over the IAlarmService component: each method fetches the service from
 * ComponentManager when it is called and forwards to the service method of the same name. No call
 * order is required and nothing is kept here. Any state, such as the path passed to
 * setNoExportProjectUrl, lives in the service. When the lookup yields null, the setters do
 * nothing, getIsNewUser returns false and getNoExportProjectUrl returns null.
 */
package com.dordeno.vivacut.router.app.alarm;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class AlarmProxy {

    // 设置推送，新用户
    public static void setNewUserAlarm(Context context){
        // The service is looked up again on every call rather than cached, and a null result turns
        // the call into a no-op.
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            service.setNewUserAlarm(context);
        }
    }

    // 设置推送，工程未导出
    public static void setProjectUnExportAlarm(Context context){
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            service.setProjectUnExportAlarm(context);
        }
    }

    // 获取是否为新用户
    public static boolean getIsNewUser(Context context){
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            // The context argument is not passed on, because the service's getIsNewUser takes no
            // parameters.
            return service.getIsNewUser();
        }
        return false;
    }

    // 新用户行为
    public static void setNewUserBehavior(Context context){
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            service.setNewUserBehavior(context);
        }
    }

    // 用户有工程但没导出的行为
    public static void setProjectNoExportBehavior(Context context){
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            service.setProjectNoExportBehavior(context);
        }
    }

    // 没有导出的工程缓存
    public static void setNoExportProjectUrl(String path){
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            service.setNoExportProjectUrl(path);
        }
    }

    // 获取没有导出的工程缓存
    public static String getNoExportProjectUrl(){
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            return service.getNoExportProjectUrl();
        }
        // Null is returned both when no service exists and when the service itself returns null,
        // so callers cannot tell these cases apart.
        return null;
    }

    // 取消工程未导出的推送
    public static void setProjectUnExportCancelAlarm(Context context){
        IAlarmService service = ComponentManager.getComponent(IAlarmService.class);
        if(service != null){
            service.setProjectUnExportCancelAlarm(context);
        }
    }

}
