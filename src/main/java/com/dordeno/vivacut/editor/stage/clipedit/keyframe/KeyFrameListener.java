/*
 * Callbacks the keyframe button uses to read the current time, snapshot keyframes, reach the clip
 * model and show a tip.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import java.util.ArrayList;

public interface KeyFrameListener {

    void showLongClickTip();

    ClipKeyFrame getKeyFrameAt(int relativeTime);

    ClipModel getKeyFrameCache();

    int getCurTime();

    ArrayList<ClipKeyFrame> getClipKeyFrames();
}
