/*
 * Declares what TrimController needs from its host screen: playback control, preview seeking,
 * handle visibility, the timeline container, the activity, the duration limit, and the outcomes of
 * loading and transcoding.
 */
package com.dordeno.vivacut.editor.trim.controller;

import android.app.Activity;
import android.view.ViewGroup;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.router.model.MediaMissionModel;

public interface TrimView extends ViewHost {

    void stopPlayback();

    void onTranscodeStart();

    void onTranscodeCancel();

    void onTranscodeFail();

    void onLoadFail();

    ViewGroup getTimelineContainer();

    void showPlayingEnd();

    void showSeekEnd();

    void setPlayingState(boolean playing);

    void setHandleVisible(boolean visible);

    Activity getHostActivity();

    int getLimitDuration();

    void onMissionReady(MediaMissionModel model);

    void seekPreview(int start);
}
