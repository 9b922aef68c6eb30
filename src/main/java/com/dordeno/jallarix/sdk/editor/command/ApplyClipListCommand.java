/*
 * Replaces the storyboard's clips with a new list as one engine command. It first checks that the
 * storyboard still holds a clip at every index the old list covers. It then applies each new clip
 * at its own index and can refresh the project afterwards. The reverse command is this class with
 * the two lists swapped. Both lists are read by position, so entry i of either list maps to
 * storyboard slot i.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.base.task.command.Command;
import com.dordeno.jallarix.sdk.editor.cache.ClipCacheItem;
import com.dordeno.jallarix.sdk.editor.operation.EditContext;
import com.dordeno.jallarix.sdk.editor.operation.TransitionTask;
import com.dordeno.jallarix.sdk.editor.ops.StoryboardClipHelper;
import com.dordeno.jallarix.sdk.utils.ClipEngineHelper;
import com.dordeno.jallarix.sdk.utils.project.ProjectManager;

import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

/**
 * 应用多个素材的集合的命令
 */
public final class ApplyClipListCommand extends EngineCommand {

    /**
     * 素材集合
     */
    private final List<ClipCacheItem> clipList;
    /**
     * 旧的素材集合
     */
    private final List<ClipCacheItem> oldClipList;
    /**
     * Reported through isCheckOnly; the reverse command always passes false.
     */
    private final boolean checkOnly;
    /**
     * 是否在操作后更新工程
     */
    private final boolean resetAfter;

    public ApplyClipListCommand(List<? extends ClipCacheItem> clipList, List<? extends ClipCacheItem> oldClipList,
                                boolean checkOnly, boolean resetAfter, EditContext editContext) {
        super(editContext);
        // Keeps the caller's list references, so changes the caller makes to them before the
        // command runs are seen by execute.
        this.clipList = (List<ClipCacheItem>) clipList;
        this.oldClipList = (List<ClipCacheItem>) oldClipList;
        this.checkOnly = checkOnly;
        this.resetAfter = resetAfter;
    }

    @Override
    public boolean execute() {
        /*
        1.获取storyboard以及engine
        2.检查旧素材，再逐个应用新素材
         */
        EditContext editContext = getEditContext();
        QStoryboard storyboard = editContext.getStoryboard();
        if (storyboard != null) {
            QEngine engine = getEditContext().getEngine();
            if (engine != null) {
                ProjectManager projectManager = getEditContext().getExportHelper();
                if (projectManager != null) {
                    // Every index of the old list must still resolve to a clip; e.g. an old list
                    // of 3 needs clips at slots 0, 1 and 2, otherwise nothing is applied and false
                    // is returned.
                    for (int i = 0, n = oldClipList.size(); i < n; i++) {
                        if (StoryboardClipHelper.getClipAt(projectManager, storyboard, i) == null) {
                            return false;
                        }
                    }

                    // Stops at the first clip that fails to apply and returns false; clips already
                    // applied at lower indexes are not undone by this method.
                    for (int i = 0, n = clipList.size(); i < n; i++) {
                        if (!ClipEngineHelper.applyClipModel(storyboard, engine, clipList.get(i), i, true)) {
                            return false;
                        }
                    }

                    // Reached only when every clip applied; the project update, the stream size
                    // refresh and the transition task then run in that order.
                    if (resetAfter) {
                        projectManager.updateProject(projectManager.getCurrentProject());
                        projectManager.refreshStreamSize(false, false);
                        new TransitionTask(getEditContext()).execute();
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected Command createReverseCommand() {
        // Swaps the lists so the old clips are applied over the new ones, with the check-only flag
        // and the project reset both off.
        return new ApplyClipListCommand(oldClipList, clipList, false, false,
                getEditContext());
    }

    @Override
    public boolean isCheckOnly() {
        return checkOnly;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public boolean isRecordable() {
        return false;
    }
}
