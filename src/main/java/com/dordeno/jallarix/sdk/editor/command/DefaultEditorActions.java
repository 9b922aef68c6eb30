/*
 * Turns editor requests into engine commands, hands them to the task executor, and relays engine
 * commands to listeners. The constructor hooks a callback into the executor. Each command the
 * executor reports is filtered to EngineCommand and dispatched on channel 2. That is the same
 * channel addListener and removeListener use, so listeners here see only engine commands.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.base.task.TaskExecutor;
import com.dordeno.jallarix.base.task.CommandCallback;
import com.dordeno.jallarix.base.task.command.Command;
import com.dordeno.jallarix.base.task.observer.OperationDispatcher;
import com.dordeno.jallarix.base.task.observer.OperationListener;
import com.dordeno.jallarix.sdk.editor.cache.ClipCacheItem;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.operation.EditContext;

import java.util.HashMap;
import java.util.List;

public class DefaultEditorActions implements EditorActions {
    private TaskExecutor taskExecutor;
    private OperationDispatcher dispatcher;
    private EditContext editorEngine;

    public DefaultEditorActions(EditContext editorEngine,  OperationDispatcher dispatcher, TaskExecutor taskExecutor) {
        super();
        this.dispatcher = dispatcher;
        this.editorEngine = editorEngine;
        this.taskExecutor = taskExecutor;
        // Registered once per instance, so several instances on one executor dispatch each engine
        // command once per instance.
        taskExecutor.addCallback(new CommandCallback() {
            @Override
            public void onCommand(Command command) {
                // 只分发引擎命令
                if (!(command instanceof EngineCommand)) {
                    return;
                }
                dispatchCommand(command);
            }
        });
    }

    private void dispatchCommand(Command command) {
        // Channel 2 matches the value EngineCommand.getCommandType returns.
        dispatcher.dispatch(2, command);
    }

    @Override
    public void submitClipsAndEffects(HashMap<Integer, ClipCacheItem> clipMap,
            HashMap<Integer, EffectDataModel> effectMap) {
        // Every command this instance submits shares the same edit context.
        taskExecutor.submit(new ApplyEffectMapCommand(clipMap, effectMap, editorEngine));
    }

    @Override
    public void submitClipList(List<ClipCacheItem> list, List<ClipCacheItem> oldList, boolean checkOnly, boolean resetProject) {
        taskExecutor.submit(new ApplyClipListCommand(list, oldList, checkOnly,  resetProject, editorEngine));
    }

    @Override
    public void addListener(OperationListener listener) {
        dispatcher.addListener(2, listener);
    }

    @Override
    public void removeListener(OperationListener listener) {
        dispatcher.removeListener(2, listener);
    }
}
