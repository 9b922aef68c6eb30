/*
 * Owns the live storyboard: EngineWorker reads a copy and applies it to the player, and
 * EditOperation pushes cloned snapshots back on undo and redo.
 */
package com.dordeno.jallarix.command;

import com.dordeno.jallarix.command.model.EditOperation;

import jallarix.engine.storyboard.QStoryboard;

public interface StoryboardHost {

    QStoryboard getStoryboardCopy();

    /**
     * 特效属性到播放器
     */
    void applyStoryboard(QStoryboard storyboard, boolean isFullRefresh, boolean isStoryboardStable);

    void pushSnapshot(QStoryboard clonedStoryboard, EditOperation operation);
}
