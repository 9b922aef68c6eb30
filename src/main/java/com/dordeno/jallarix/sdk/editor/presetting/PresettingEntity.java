/*
 * Row object for a project's presetting: its own id, the owning project id, fps, a resolution code
 * and the original stream width and height, with plain getters and setters.
 */
package com.dordeno.jallarix.sdk.editor.presetting;

public class PresettingEntity {
    /**
     * Boxed, so it can be null for a row that has no id yet; savePresetting leaves it null when
     * the project's presetting_id is -1.
     */
    public Long _id;

    public Long projectId;
    public int fps;
    public int resolution;
    /**
     * 0 unless savePresetting saw a positive original width and height.
     */
    public int w;
    public int h;

    public PresettingEntity(Long _id, Long projectId, int fps, int resolution, int w, int h) {
        this._id = _id;
        this.projectId = projectId;
        this.fps = fps;
        this.resolution = resolution;
        this.w = w;
        this.h = h;
    }

    public PresettingEntity() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getProjectId() {
        return this.projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public int getFps() {
        return this.fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getResolution() {
        return this.resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getW() {
        return this.w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return this.h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
