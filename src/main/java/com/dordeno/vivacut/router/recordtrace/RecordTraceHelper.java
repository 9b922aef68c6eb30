/*
 * Static shortcut that looks up the performance record service and asks it whether Google services
 * are available, answering false when no service is returned.
 */
package com.dordeno.vivacut.router.recordtrace;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class RecordTraceHelper {
    public static boolean isGoogleServiceAvailable(Context context){
        IPreformaceRecordService iPreformaceRecordService = ComponentManager.getComponent(IPreformaceRecordService.class);
        if(iPreformaceRecordService!=null){
            return iPreformaceRecordService.isGoogleServiceAvailable(context);
        }
        return false;
    }
}
