package com.ixnoria.cut.biz.tutorial.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnoria.cut.biz.tutorial.TutorialActivity;

/**
 * Opens the tutorial list (TutorialActivity hosting TutorialFragment).
 */
public final class TutorialRouter {

    private TutorialRouter() {
    }

    /**
     * From a context that is no activity (the application, say) the page opens in a new task.
     */
    public static void openTutorial(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TutorialActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
