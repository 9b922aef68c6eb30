/*
 * Models one undoable edit. For storyboard-recorded operations, doExecute first clones the current
 * storyboard into pendingStoryboard and then runs executeOperation. doUndo pushes a clone of that
 * snapshot to the host and keeps a clone of the current state as the new pendingStoryboard. Each
 * undo or redo therefore swaps the two states, so one object can be undone and redone repeatedly.
 * Unrecorded operations undo through a separate object from createUndoOperation. The host must be
 * set before either method runs, and releaseAll frees the snapshot when OperationStack drops the
 * operation.
 */
package com.dordeno.jallarix.command.model;

import com.dordeno.jallarix.command.StoryboardHost;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.engine.EngineConfig;

import jallarix.engine.storyboard.QStoryboard;

/**
 * 编辑器操作类，隐藏了引擎的细节，
 * 1. 简化了如何保存引撤回快照的概念
 * 2. 使用doExecute函数执行次操作
 * 3. 使用doUndo函数执行撤销。
 */
public abstract class EditOperation {
    /**
     * 是否成功:true表示成功
     */
    private boolean isSuccess = false;

    /**
     * 是否需要恢复时间线
     */
    public boolean needsRefresh;

    /**
     * 是否执行撤回操作
     */
    private boolean isUndoMode = false;

    /**
     * 撤回快照
     */
    private QStoryboard pendingStoryboard = null;

    /**
     * 引擎时间线句柄
     */
    private QStoryboard lastStoryboard = null;

    /**
     * Set by EngineWorker before each run; the snapshot paths call it without a null check, and
     * releaseAll clears it.
     */
    private StoryboardHost storyboardHost = null;

    /**
     * 撤回操作
     */
    private EditOperation undoOperation;

    /**
     * 编辑源
     */
    private EditorContext editor;

    /**
     * Selects the path in EngineWorker.process; OperationStack rewrites it to undo or redo as the
     * operation moves between stacks.
     */
    public EngineWorker.OperationType operationType = EngineWorker.OperationType.normal;

    public EditOperation(EditorContext editor) {
        this.editor = editor;
    }

    public final boolean isSucceeded() {
        return isSuccess;
    }

    public EditorContext getEditor() {
        return editor;
    }

    public abstract int getOperationCode();

    public abstract boolean isRunnableNow();

    /**
     * 是否以时间线快照的形式撤回
     */
    public boolean isStoryboardRecorded() {
        return true;
    }

    /**
     * 当前操作类型是否是撤回操作
     */
    public final boolean isUndoing() {
        return isUndoMode;
    }

    public abstract boolean needsStoryboard();

    /**
     * 本操作不需要执行Player refreshStoryBoard
     */
    public boolean needsPlayerRefresh() {
        return true;
    }

    /**
     * 是否整个编辑状态创建重建.如restore
     */
    public abstract boolean isFullRefresh();

    public void setStoryboardHost(StoryboardHost storyboardHost) {
        this.storyboardHost = storyboardHost;
    }

    /**
     * Once doUndo has set undo mode, a later call is a redo. It restores the post-edit state that
     * doUndo saved instead of running the edit again, and it keeps the current state for the next
     * undo. A redo fails if nothing was saved.
     */
    final boolean doExecute() {

        if (!needsStoryboard()) {
            isSuccess = executeOperation();
            return isSuccess;
        }

        if (!isStoryboardRecorded()) {
            isSuccess = executeOperation();
            return isSuccess;
        }

        //获取当前时间线状态
        QStoryboard newCloned = cloneStoryboard(editor.getStoryboard());
        if (isUndoing()) {
            if (pendingStoryboard == null) {
                isSuccess = false;
                return false;
            }
            lastStoryboard = pendingStoryboard;
            QStoryboard cloned = cloneStoryboard(pendingStoryboard);
            storyboardHost.pushSnapshot(cloned, this);
            //更新一帧快照 ，便于重做
            pendingStoryboard = newCloned;
            isSuccess = true;
            return true;

        } else {
            //保存一帧快照 ，便于回撤
            pendingStoryboard = newCloned;
        }
        isSuccess = executeOperation();
        return isSuccess;
    }

    /**
     * Undo mode is never cleared, so every later doExecute takes the snapshot path. Without
     * snapshots, the cached undo operation runs and its result is stored on both objects; with no
     * undo operation, the call fails.
     */
    final boolean doUndo() {
        isUndoMode = true;
        //执行已引擎快照复原形式
        if (isStoryboardRecorded()) {
            if (pendingStoryboard == null) {
                isSuccess = false;
                return false;
            }
            //获取当前时间线状态
            lastStoryboard = editor.getStoryboard();
            //获取当前时间线状态
            QStoryboard newCloned = cloneStoryboard(editor.getStoryboard());
            QStoryboard cloned = cloneStoryboard(pendingStoryboard);
            storyboardHost.pushSnapshot(cloned, this);
            //更新快照，便于重做
            pendingStoryboard = newCloned;
            isSuccess = true;
            return true;
        } else {
            EditOperation undo = getUndoOperation();
            if (undo != null) {
                undo.isSuccess = isSuccess = undo.executeOperation();
                return isSuccess;
            }
            isSuccess = false;
            return isSuccess;
        }
    }

    protected void onRelease() {

    }

    /**
     * Builds a storyboard on the editor's engine, copies the source into it and stamps the client
     * version; a null source gives an empty initialised storyboard.
     */
    private QStoryboard cloneStoryboard(QStoryboard storyboard) {
        QStoryboard cloned = new QStoryboard();
        cloned.init(editor.getEngine(), null);
        if (storyboard != null) {
            storyboard.duplicate(cloned);
        }
        cloned.setProperty(QStoryboard.PROP_STORYBOARD_CLIENT_VERSION, EngineConfig.getInstance().getClientVersion());
        return cloned;
    }

    /**
     * Frees the saved snapshot and ignores any error from unInit. It then detaches the host and
     * lets subclasses release their own state through onRelease.
     */
    void releaseAll() {
        if (isStoryboardRecorded() && pendingStoryboard != null) {
            try {
                pendingStoryboard.unInit();
            } catch (Throwable e) {
            }
        }

        pendingStoryboard = null;
        storyboardHost = null;
        onRelease();
    }

    void releaseLastStoryboard() {
        if (lastStoryboard != null) {
            lastStoryboard.unInit();
        }
        lastStoryboard = null;
    }

    /**
     * Built once and cached; only operations that need the storyboard get one, and it is marked as
     * an undo in both undo mode and type.
     */
    public final EditOperation getUndoOperation() {
        if (undoOperation == null && needsStoryboard()) {
            undoOperation = createUndoOperation();
            if (undoOperation != null) {
                undoOperation.isUndoMode = true;
                undoOperation.operationType = EngineWorker.OperationType.undo;
            }
        }
        return undoOperation;
    }

    /**
     * 创建撤回操作
     */
    protected abstract EditOperation createUndoOperation();

    /**
     * 是否只支持撤回
     */
    protected boolean isUndoOnly() {
        return false;
    }

    final boolean isSkippable() {
        if (isUndoOnly() && !needsStoryboard()) {
            return true;
        }
        return false;
    }

    /**
     * 内部执行一个操作.
     */
    public abstract boolean executeOperation();
}
