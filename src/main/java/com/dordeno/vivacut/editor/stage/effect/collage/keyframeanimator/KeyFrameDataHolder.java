/*
 * Keeps one process-wide key-frame transform in a static field. setKeyFrames rebuilds it from a
 * list of time points and optional base values, and getValueAt asks the engine for a value from
 * whatever was stored last. Every caller shares that field, so each setKeyFrames replaces the data
 * for all readers, and getValueAt returns null until a non-empty list has been set.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameTransformData;

public final class KeyFrameDataHolder {
    /**
     * Null means no key frames are stored; the field is public and static, so code outside this
     * class can also read or replace it.
     */
    public static QKeyFrameTransformData currentTransformData;

    public static final KeyFrameDataHolder.KeyFrameManager DEFAULT = new KeyFrameDataHolder.KeyFrameManager(null);

    public static final class KeyFrameManager {

        private KeyFrameManager() {
        }

        public KeyFrameManager(DefaultConstructorMarker marker) {
            this();
        }

        // Bit 2 of the mask means the transform data argument was left out.
        public static void setKeyFrames$default(KeyFrameDataHolder.KeyFrameManager keyFrameManager, List list, QKeyFrameTransformData qKeyFrameTransformData, int mask, Object handler) {
            if ((mask & 2) != 0) {
                qKeyFrameTransformData = null;
            }
            keyFrameManager.setKeyFrames(list, qKeyFrameTransformData);
        }

        public final void setKeyFrames(List<TimePoint> list, QKeyFrameTransformData qKeyFrameTransformData) {
            // A null or empty list clears the shared data instead of storing an empty array.
            if (list == null || list.isEmpty()) {
                currentTransformData = null;
                return;
            }
            int size = list.size();
            currentTransformData = new QKeyFrameTransformData();
            QKeyFrameTransformData transformData = currentTransformData;
            if (transformData != null) {
                transformData.values = new QKeyFrameTransformData.Value[size];
                int i = 0;
                while (i < size) {
                    // Each TimePoint becomes one Value, in list order: the time is copied to ts,
                    // and x and y are cast to int, truncating toward zero, so (12.7, -3.9) becomes
                    // (12, -3).
                    TimePoint anchorPoint = list.get(i);
                    transformData.values[i] = new QKeyFrameTransformData.Value();
                    transformData.values[i].ts = anchorPoint.getTime();
                    transformData.values[i].x = (int) anchorPoint.getX();
                    transformData.values[i].y = (int) anchorPoint.getY();
                    transformData.values[i].method = 3;
                    i++;
                }
                // Base values are copied only when a source record is given; with null they keep
                // whatever a freshly constructed record holds.
                if (qKeyFrameTransformData != null) {
                    transformData.baseHeightRatio = qKeyFrameTransformData.baseHeightRatio;
                    transformData.baseWidthRatio = qKeyFrameTransformData.baseWidthRatio;
                    transformData.baseRotation = qKeyFrameTransformData.baseRotation;
                    transformData.baseY = qKeyFrameTransformData.baseY;
                    transformData.baseX = qKeyFrameTransformData.baseX;
                }
            }
        }

        /**
         * Returns null while nothing is stored; otherwise the engine computes the value from the
         * stored transform and the given int.
         */
        public final QKeyFrameTransformData.Value getValueAt(int i) {
            QKeyFrameTransformData transformData = currentTransformData;
            if (transformData != null) {
                return QEffect.getCurrentValueForKeyframeTransform(transformData, i);
            }
            return null;
        }


    }


}
