/*
 * Defines a worker that runs edit operations and keeps undo and redo history; EngineWorker
 * implements it by queuing submit, undo and redo as executor tasks.
 */
package com.dordeno.jallarix.command;

import com.dordeno.jallarix.command.model.EditOperation;

public interface StoryboardWorker {
    /**
     * 引擎执行状态监听
     */
    void addListener(OperationListener stateListener);

    void setCallback(OperationCallback callback);

    void setStoryboardHost(StoryboardHost storyboardHost);

    /**
     * 提交操作
     */
    void submit(EditOperation operation);

    void undo();

    void redo();

    int getUndoCount();

    int getRedoCount();

    void clearQueue();

    int getQueueSize();
}
