/*
 * Base for per-platform share handlers. Each share method takes an activity, a type, the content
 * and a callback, and returns a boolean. Activity results come back through handleResult, and
 * handleIntent is a hook that does nothing by default.
 */
package com.dordeno.sns.base.share;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class SnsShareHandler {

    public abstract boolean shareText(FragmentActivity activity, int type, ShareContent shareContent, ShareCallback shareCallback);

    public abstract boolean shareVideo(FragmentActivity activity, int type, ShareContent shareContent, ShareCallback shareCallback);

    public abstract boolean shareImage(FragmentActivity activity, int type, ShareContent shareContent, ShareCallback shareCallback);

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public void handleIntent(Intent intent) {

    }

    public abstract void releaseAll();

}
