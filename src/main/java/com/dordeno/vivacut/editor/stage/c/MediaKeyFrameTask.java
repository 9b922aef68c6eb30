/*
 * Carries one media key-frame job: a mode and clip index, plus an optional label, code, group id,
 * a single MediaMissionModel or a list of them, a ResultCallback that takes any object and a
 * CompletionListener. Instances come only from the nested Builder and have no setters, so every
 * field is fixed at build time. Unset reference fields stay null and unset ints stay 0, so
 * consumers must handle those defaults.
 */
package com.dordeno.vivacut.editor.stage.c;

import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

public class MediaKeyFrameTask extends KeyFrameBase {
    private int clipIndex;
    private String label;
    private int todoCode;
    private int groupId;

    /**
     * Either listener may be null; this class only stores them and never calls them.
     */
    private ResultCallback callback;
    private CompletionListener group;
    private MediaMissionModel mission;
    private List<MediaMissionModel> missions;

    public int getClipIndex() {
        return clipIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getTodoCode() {
        return todoCode;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Returns the CompletionListener given to setGroup, which is unrelated to the int groupId.
     */
    public CompletionListener getGroup() {
        return group;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public MediaMissionModel getMission() {
        return mission;
    }

    public List<MediaMissionModel> getMissions() {
        return missions;
    }

    public interface ResultCallback {
        void onResult(Object o);
    }

    public interface CompletionListener {
        void onDone();
    }

    private MediaKeyFrameTask(Builder builder) {
        this.mode = builder.mode;
        this.clipIndex = builder.clipIndex;
        this.mission = builder.mission;
        this.label = builder.label;
        this.todoCode = builder.todoCode;
        this.groupId = builder.groupId;
        this.group = builder.group;
        this.callback = builder.callback;
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // through getMissions.
        this.missions = builder.missions;
    }

    public final static class Builder {
        private int mode;
        private int clipIndex;
        private MediaMissionModel mission;
        private String label;
        private int todoCode;
        private int groupId;

        private ResultCallback callback;
        private CompletionListener group;
        private List<MediaMissionModel> missions;

        /**
         * mode and clipIndex are the only required values; everything else defaults to 0 or null.
         */
        public Builder(int mode, int clipIndex) {
            this.mode = mode;
            this.clipIndex = clipIndex;
        }

        public Builder setMission(MediaMissionModel mission) {
            this.mission = mission;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setTodoCode(int todoCode) {
            this.todoCode = todoCode;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setGroup(CompletionListener group) {
            this.group = group;
            return this;
        }

        public Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMissions(List<MediaMissionModel> missions) {
            this.missions = missions;
            return this;
        }

        public MediaKeyFrameTask build() {
            return new MediaKeyFrameTask(this);
        }
    }


}
