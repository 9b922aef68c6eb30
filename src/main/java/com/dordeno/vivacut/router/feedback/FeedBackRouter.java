/*
 * Static entry points that look up the feedback component through ComponentManager and forward
 * each call to it. If no component is registered, the call does nothing.
 */
package com.dordeno.vivacut.router.feedback;

import android.app.Activity;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class FeedBackRouter {

    public static void initFeedBack() {
        FeedBackService service = ComponentManager.getComponent(FeedBackService.class);
        if (service == null) {
            return;
        }
        service.initFeedBack();
    }

    public static void startPage(Activity activity) {
        FeedBackService service = ComponentManager.getComponent(FeedBackService.class);
        if (service == null) {
            return;
        }
        service.startPage(activity);
    }
}
