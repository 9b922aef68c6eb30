/*
 * Base for clip-level edit operations. Unless a subclass overrides them, it reports needing the
 * storyboard, no storyboard recording, a full refresh, immediate runnability, operation code 1 and
 * no undo operation.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.command.model.EditOperation;

public abstract class ClipCommand extends EditOperation {
    public ClipCommand(EditorContext mEditor) {
        super(mEditor);
    }

    public abstract int getClipIndex();

    @Override
    public boolean needsStoryboard() {
        return true;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return false;
    }

    @Override
    public boolean isFullRefresh() {
        return true;
    }

    @Override
    public boolean isRunnableNow() {
        return true;
    }

    @Override
    public int getOperationCode() {
        return 1;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return null;
    }

    public abstract int getCommandType();
}
