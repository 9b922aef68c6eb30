package com.dordeno.vivacut.editor.stage.effect.keyframe;

import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;

import java.util.Comparator;

/**
 * Orders key frames by getCurTime(). Equal times return 0, so key frames with the same time are
 * reported as equal.
 */
public class KeyFrameTimeComparator implements Comparator<BaseKeyFrameModel> {
    @Override
    public int compare(BaseKeyFrameModel o1, BaseKeyFrameModel o2) {
        return Integer.compare(o1.getCurTime(), o2.getCurTime());
    }
}
