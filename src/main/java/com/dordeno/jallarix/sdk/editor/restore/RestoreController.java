/*
 * Turns restore requests into RestoreTask operations submitted to a StoryboardWorker and passes
 * their changes on to listeners. The constructor registers an OperationListener on the worker.
 * When a changed operation is a RestoreTask, it is forwarded to the ClipEventDispatcher under key
 * 2, the same value RestoreTask.getOperationCode returns. Observers added through addObserver are
 * registered under that key.
 */
package com.dordeno.jallarix.sdk.editor.restore;

import com.dordeno.jallarix.command.OperationListener;
import com.dordeno.jallarix.command.StoryboardWorker;
import com.dordeno.jallarix.base.command.event.ClipEventDispatcher;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

import java.util.HashMap;
import java.util.List;

public class RestoreController implements CacheRestorer {

    private ClipEventDispatcher dispatcher;

    private EditorContext engine;

    private StoryboardWorker taskQueue;

    public RestoreController(EditorContext engine, ClipEventDispatcher dispatcher, StoryboardWorker taskQueue) {
        this.dispatcher = dispatcher;
        this.engine = engine;
        this.taskQueue = taskQueue;
        // taskQueue must be non-null because the listener is added to it right away. The
        // dispatcher is only used later, when an operation changes or an observer is added or
        // removed.
        taskQueue.addListener(new OperationListener() {
            @Override
            public void onOperationChanged(EditOperation operation) {
                // Other operations on the same worker are dropped here, so observers under key 2
                // hear only about restore tasks.
                if (!(operation instanceof RestoreTask)) {
                    return;
                }
                dispatchTask(operation);
            }
        });
    }

    private void dispatchTask(EditOperation operation) {
        dispatcher.dispatch(2, operation);
    }

    @Override
    public void replaceModels(HashMap<Integer, ClipModel> cacheClips, HashMap<Integer, EffectDataModel> cacheEffects) {
        // Each call builds a new task around the given maps and the stored engine. The maps are
        // passed by reference, and the task's constructor rejects nulls.
        EditOperation operation = new ClipEffectRestoreTask(cacheClips, cacheEffects, engine);

        taskQueue.submit(operation);
    }

    @Override
    public void restoreClipLists(
            List<ClipModel> cacheMainClips,
            List<ClipModel> cachePiperClips,
            boolean isRestoreMainClips, boolean isRestorePiperClips) {

        // The two flags travel with the task, so each call can restore the main list, the piper
        // list, both, or neither.
        EditOperation operation = new ClipListRestoreTask(cacheMainClips, cachePiperClips, isRestoreMainClips, isRestorePiperClips, engine);

        taskQueue.submit(operation);
    }

    @Override
    public void addObserver(ClipEvent listener) {
        dispatcher.addListener(2, listener);
    }

    @Override
    public void removeObserver(ClipEvent listener) {
        dispatcher.removeListener(2, listener);
    }

}
