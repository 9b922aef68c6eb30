/*
 * Runs a split command and then an insert command as one step, and exposes the clip timing states
 * each of them holds.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

public class CombinedOperation extends ClipCommand {
    private int mClipIndex;
    private SplitClipCommand firstOp;
    private InsertClipsCommand secondOp;

    public CombinedOperation(EditorContext editor, int clipIndex,
                             SplitClipCommand firstOp, InsertClipsCommand secondOp) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.firstOp = firstOp;
        this.secondOp = secondOp;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    @Override
    public boolean executeOperation() {
        // Short-circuits: the insert runs only if the split exists and succeeded. A null or
        // failing step makes the whole command return false, and nothing here reverses a split
        // that already ran.
        if (firstOp != null && firstOp.executeOperation()
                && secondOp != null && secondOp.executeOperation()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the split command's states; firstOp must be non-null or this throws.
     */
    public SparseArray<ClipModel.ClipTiming> getFirstCache() {
        return firstOp.getClipStates();
    }

    public SparseArray<ClipModel.ClipTiming> getSecondCache() {
        return secondOp.getClipStates();
    }

    @Override
    public int getCommandType() {
        return 22;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
