/*
 * User observer that calls the activity's logLoginAndSetPushTag on each user change it is notified
 * of.
 */
package com.dordeno.vivacut.editor;

import com.dordeno.vivacut.router.user.UserObserver;

/**
 * 用户状态监听
 */
class VideoEditActivityUserListener implements UserObserver {

    private final VideoEditActivity activity;

    public VideoEditActivityUserListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange() {
        activity.logLoginAndSetPushTag();
    }
}
