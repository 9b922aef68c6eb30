/*
 * Changes either the output frame rate or the output size and resolution through the display
 * controller, as an undoable command. executeOperation checks the editor, storyboard, stream info,
 * new parameters and project size. It then takes the frame-rate path when isFpsOnly holds and the
 * size path otherwise. Undo swaps the new and old parameters and runs the same path, and
 * needsStoryboard is true only when old parameters exist.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import jallarix.engine.storyboard.QStoryboard;

public class ResolutionOperation extends ClipCommand {
    private int mClipIndex;
    public ResolutionParams newParams;
    private ResolutionParams oldParams;

    public ResolutionOperation(EditorContext editor, int clipIndex, ResolutionParams newParams, ResolutionParams oldParams) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.newParams = newParams;
        this.oldParams = oldParams;
    }

    @Override
    public boolean executeOperation() {
        return applyFpsOrSize(mClipIndex);
    }

    @Override
    public boolean needsStoryboard() {
        return oldParams != null;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new ResolutionOperation(getEditor(), mClipIndex, oldParams, newParams);
    }

    private boolean applyFpsOrSize(int clipIndex) {
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        EditorManager streamInfo = getEditor().getStreamInfo();
        if (streamInfo == null) {
            return false;
        }
        // Checked before isFpsOnly and the field reads below, which all dereference newParams.
        if (newParams == null) {
            return false;
        }
        if (streamInfo.getProjectSize() == null) {
            return false;
        }
        ProjectManager videoViewManager = getEditor().getDisplayController();
        // Parameters from the fps constructor leave size null and take this branch. Size-based
        // parameters set size and resolution together.
        if (isFpsOnly()) {
            videoViewManager.setFps(newParams.fps);
        } else {
            videoViewManager.setResolution(newParams.size, newParams.resolution);
        }
        return true;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    /**
     * True only for parameters built with the fps constructor whose size is still null. Giving
     * such parameters a size later sends them down the size path.
     */
    public boolean isFpsOnly() {
        if (newParams == null) {
            return false;
        }
        return newParams.size == null && newParams.fpsOnly;
    }

    /**
     * Returns 0 when there are no new parameters, and also for size-based parameters, whose fps is
     * never set.
     */
    public int getFps() {
        if (newParams == null) {
            return 0;
        }
        return newParams.fps;
    }

    @Override
    public int getCommandType() {
        return 27;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }

    /**
     * The two constructors give two modes: size plus resolution, or fps with fpsOnly set. fpsOnly
     * is package-private, so only this package can change the mode.
     */
    public static class ResolutionParams {
        public VeMSize size;
        public int resolution;
        public int fps;
        boolean fpsOnly = false;

        public ResolutionParams(VeMSize size, int resolution) {
            this.size = size;
            this.resolution = resolution;
        }

        public ResolutionParams(int fps) {
            this.fpsOnly = true;
            this.fps = fps;
        }
    }
}
