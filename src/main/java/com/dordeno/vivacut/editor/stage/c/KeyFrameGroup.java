/*
 * Describes a key-frame group on a given track and clip, with a group id and start and end times,
 * built once through the nested Builder and read-only afterwards. Callers may attach a
 * TransformListener, which takes easing info with a start and end and index changes, and a
 * KeyFrameModelsProvider that returns the group's key-frame models when asked. The inherited mode
 * is never assigned here, so getMode returns 0.
 */
package com.dordeno.vivacut.editor.stage.c;

import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;

import java.util.List;

import jallarix.engine.clip.QKeyFrameTransformData;

public class KeyFrameGroup extends KeyFrameBase {
    private int clipIndex;
    private int trackIndex;
    private int groupId;
    private int startTime;
    private int endTime;

    private TransformListener listener;
    private KeyFrameModelsProvider provider;

    public KeyFrameModelsProvider getProvider() {
        return provider;
    }

    /**
     * Queried by whoever holds the group to obtain its models; getProvider returns null when
     * setProvider was never called.
     */
    public interface KeyFrameModelsProvider {
        List<? extends BaseKeyFrameModel> getKeyFrameModels();
    }

    public interface TransformListener {
        boolean onTransform(QKeyFrameTransformData.EasingInfo easing, int start, int end);

        void onIndexChanged(int index);
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Returned exactly as set on the Builder, or null if setListener was never called.
     */
    public TransformListener getListener() {
        return listener;
    }

    private KeyFrameGroup(Builder builder) {
        this.clipIndex = builder.clipIndex;
        this.trackIndex = builder.trackIndex;
        this.groupId = builder.groupId;
        this.listener = builder.listener;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.provider = builder.provider;
    }

    public final static class Builder {
        private int trackIndex;
        private int clipIndex;
        private int startTime;
        private int endTime;
        private int groupId;

        private TransformListener listener;
        private KeyFrameModelsProvider provider;

        /**
         * The order is track, clip, group id, start, end, and all are ints, so a swapped pair
         * still compiles: passing clip 2 before track 0 builds a group recorded on track 2.
         */
        public Builder(int trackIndex, int clipIndex, int groupId, int startTime, int endTime) {
            this.trackIndex = trackIndex;
            this.clipIndex = clipIndex;
            this.groupId = groupId;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public Builder setListener(TransformListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setProvider(KeyFrameModelsProvider provider) {
            this.provider = provider;
            return this;
        }

        public KeyFrameGroup build() {
            return new KeyFrameGroup(this);
        }
    }
}
