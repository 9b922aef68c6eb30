/*
 * Opens screens from an Activity. Both home methods build a home-page postcard through
 * RouterNavigator, which initialises ARouter with the activity's application, then navigate with
 * enter and exit animations; one also passes an event string. launchH5 hands a URL to IAppService.
 * A null activity makes every method a no-op.
 */
package com.dordeno.vivacut.router.app;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.leap.base.router.R;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.router.RouterNavigator;

public class HomeRouter {

    public static void openHomeWithEvent(Activity activity, String event) {
        if (activity == null) return;
        RouterNavigator.buildPostcard(activity.getApplication(), "/AppRouter/HomePage")
                .withString("intent_key_todo_event", event)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(activity);
    }

    public static void openHome(Activity activity) {
        if (activity == null) return;
        RouterNavigator.buildPostcard(activity.getApplication(), "/AppRouter/HomePage")
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(activity);
    }

    public static void launchH5(FragmentActivity fragmentActivity, String url) {
        if (fragmentActivity == null) {
            return;
        }
        // A finishing activity is skipped as well, and so is a missing service.
        if (fragmentActivity.isFinishing()) {
            return;
        }
        IAppService appService = ComponentManager.getComponent(IAppService.class);
        if (appService == null) {
            return;
        }
        appService.launchH5(fragmentActivity, url);
    }
}
