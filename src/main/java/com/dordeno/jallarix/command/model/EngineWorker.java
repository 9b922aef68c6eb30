/*
 * Queues edit operations on an EngineExecutor and keeps their history in an OperationStack.
 * submit, undo and redo only enqueue tasks. Each task calls process, which executes or undoes the
 * operation and records successful new storyboard edits. process then notifies listeners on the
 * main thread and the callback on the task thread, and refreshes the player from the host's
 * storyboard copy. Slow tasks are reported as an event. A succeeded undo or redo of a recorded
 * operation then releases the storyboard it replaced. setStoryboardHost must be called before work
 * is submitted.
 */
package com.dordeno.jallarix.command.model;

import android.os.Handler;
import android.os.Looper;

import com.dordeno.jallarix.command.OperationCallback;
import com.dordeno.jallarix.command.OperationListener;
import com.dordeno.jallarix.command.StoryboardHost;
import com.dordeno.jallarix.command.StoryboardWorker;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.restore.RestoreTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.LogUtils;

public class EngineWorker implements StoryboardWorker {

    //工作线程队列
    private EngineExecutor taskExecutor;

    private List<OperationListener> listeners = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reused by describeOperation, which empties it on every call.
     */
    private StringBuilder logBuilder = new StringBuilder();

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    private AtomicBoolean isBusy = new AtomicBoolean(false);

    public EngineWorker() {
        taskExecutor = new EngineExecutor();
    }

    private OperationStack undoManager = new OperationStack();

    @Override
    public void addListener(OperationListener listener) {
        if (null == listener) {
            return;
        }
        listeners.add(listener);
    }

    private OperationCallback operationCallback;

    @Override
    public void setCallback(OperationCallback callback) {
        this.operationCallback = callback;
    }

    @Override
    public void submit(EditOperation operation) {

        if (taskExecutor != null)
            taskExecutor.execute(new EngineTask() {
                @Override
                public void run() {
                    process(operation);
                }
            });
    }

    @Override
    public void undo() {
        if (taskExecutor != null)
            taskExecutor.execute(new EngineTask() {
                @Override
                public void run() {
                    // popUndo returns null on an empty stack, which process ignores; it has
                    // already moved the operation onto the redo stack before it runs.
                    EditOperation undoOperation = undoManager.popUndo();
                    process(undoOperation);
                }
            });
    }

    @Override
    public void redo() {
        if (taskExecutor != null)
            taskExecutor.execute(new EngineTask() {
                @Override
                public void run() {
                    EditOperation redoOperation = undoManager.popRedo();
                    process(redoOperation);
                }
            });
    }


    /**
     * 已广播的形式通知状态变化
     */
    private void notifyListeners(final EditOperation operation) {
        if (handler != null) {
            // Listeners always run on the main thread, whatever thread processed the operation.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OperationListener l : listeners) {
                        l.onOperationChanged(operation);
                    }
                }
            });

        }
    }

    @Override
    public void clearQueue() {
        // Clears only what the executor queue holds; undo and redo history is left untouched.
        if (taskExecutor != null && taskExecutor.getQueue() != null) {
            taskExecutor.getQueue().clear();
        }
    }

    /**
     * Builds a log label such as clip_<type>(undo=SomeClass),type=normal; an unrecognised
     * operation class gets an empty prefix.
     */
    private String describeOperation(EditOperation operation, OperationType type) {
        if (operation == null) {
            return "";
        }
        logBuilder.delete(0, logBuilder.length());
        String simpleName = "";
        if (operation instanceof ClipCommand) {
            simpleName = "clip_" + ((ClipCommand) operation).getCommandType();
        } else if (operation instanceof EffectOperation) {
            simpleName = "effect_" + ((EffectOperation) operation).getOpType();
        } else if (operation instanceof RestoreTask) {
            simpleName = "storyboard";
        }
        logBuilder.append(simpleName);
        logBuilder.append("(undo=");
        logBuilder.append(operation.getUndoOperation() != null ? operation.getUndoOperation().getClass().getSimpleName() : "null");
        logBuilder.append("),type=");
        logBuilder.append(type);
        return logBuilder.toString();
    }

    @Override
    public void setStoryboardHost(StoryboardHost storyboardHost) {
        this.storyboardHost = storyboardHost;
    }

    private StoryboardHost storyboardHost;

    private void process(EditOperation operation) {
        if (operation == null) {
            return;
        }
        OperationType operationType = operation.operationType;
        LogUtils.d("EngineWorker", "------------------EngineWork-------------------");
        long start = System.currentTimeMillis();
        // EditOperation's snapshot paths call the host directly, so it must be attached before
        // doExecute or doUndo.
        operation.setStoryboardHost(storyboardHost);
        //1.执行时间线操作
        switch (operationType) {
            case normal:
            case redo:
                boolean result = operation.doExecute();
                //可撤回操作,加入撤回栈
                if (operation.needsStoryboard() && result && operationType == OperationType.normal) {
                    undoManager.push(operation);
                }
                break;
            case undo:
                operation.doUndo();
                break;
            default:
                break;
        }

        //1.通过判单是否创建是否需要更新名义通知器的状态
        EditOperation newOperation;
        // An unrecorded undo is reported as its undo operation, whose success doUndo set.
        // Everything else is reported as itself, with needsRefresh true only for a recorded undo
        // or redo.
        if (operation.operationType == OperationType.undo && !operation.isStoryboardRecorded()) {
            newOperation = operation.getUndoOperation();
        } else {
            operation.needsRefresh = OperationStack.isRecordable(operation);
            newOperation = operation;
        }
        long opEndTime = System.currentTimeMillis();
        notifyListeners(newOperation);
        if (operationCallback != null) {
            operationCallback.onOperationFinished(newOperation);
        }

        long playerChangeTime = System.currentTimeMillis();
        try {
            // Errors here are swallowed so that the timing report and the storyboard release below
            // still run.
            if (newOperation.isSucceeded() && (newOperation.needsStoryboard() || !newOperation.needsPlayerRefresh())) {
                QStoryboard curStoryboard = storyboardHost.getStoryboardCopy();
                if (curStoryboard != null) {
                    //刷新播放器效果
                    storyboardHost.applyStoryboard(curStoryboard, newOperation.isFullRefresh(), shouldRefreshPlayer(newOperation));
                    playerChangeTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable ignore) {
        }
        // When no refresh happened, end keeps the time taken before it, so playerRefreshCost then
        // covers only the notify and callback steps.
        long end = playerChangeTime;

        //统计操作耗时
        long engineOpCost = opEndTime - start;
        // end is taken after applyStoryboard, so this covers the notify, callback and player refresh steps.
        long playerRefreshCost = end - opEndTime;
        // Example: a 150 ms edit is reported even with a 10 ms refresh, and so is a 40 ms edit
        // with a 350 ms refresh.
        if (engineOpCost > 100 || playerRefreshCost > 300) {
            String desc = "engineOpCost=" + engineOpCost + "ms;playerRefreshCost=" + playerRefreshCost + "ms";
            String task = describeOperation(operation, operationType);
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("taskInfo", task);
            eventParams.put("costInfo", task + "____" + desc);
            EditorManager.getInstance().getEventReporter().onEvent("Dev_Event_Engine_Costy_Task", eventParams);
        }
        try {
            // isUndoing stays true after the first undo, so this also frees the replaced
            // storyboard after a redo.
            if (operation.isSucceeded() && operation.isStoryboardRecorded()) {
                if (operation.isUndoing()) {
                    operation.releaseLastStoryboard();
                }
            }
        } catch (Throwable ignore) {
        }
    }

    private boolean shouldRefreshPlayer(EditOperation newOperation) {
        return newOperation.isRunnableNow() && taskExecutor.getQueue().isEmpty();
    }

    @Override
    public int getUndoCount() {
        return undoManager.getUndoCount();
    }

    @Override
    public int getRedoCount() {
        return undoManager.getRedoCount();
    }

    @Override
    public int getQueueSize() {
        // Returns 0 if the executor or its queue cannot be read.
        try {
            return taskExecutor.getQueue().size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * normal marks a fresh submit; OperationStack sets undo and redo as operations move between
     * stacks.
     */
    public enum OperationType {
        normal,
        undo,
        redo;
    }

}
