/*
 * Keeps bounded undo and redo history for EngineWorker in two deques, with the newest operation at
 * the tail. Moving an operation between the deques rewrites its operationType, and every operation
 * pushed out of history has releaseAll called on it.
 */
package com.dordeno.jallarix.command.model;

import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.Deque;
import java.util.LinkedList;

class OperationStack {
    private Deque<EditOperation> undoStack = new LinkedList<>();
    private Deque<EditOperation> redoStack = new LinkedList<>();

    /**
     * A new edit invalidates the redo history, so every redo entry is released before the deque is
     * cleared.
     */
    void push(EditOperation operation) {
        addToDeque(operation, undoStack);
        int redoCount = redoStack.size();
        if (redoCount > 0) {
            for (int i = 0; i < redoCount; i++) {
                dropOldest(redoStack);
            }
        }
        redoStack.clear();
    }

    EditOperation popUndo() {
        if (undoStack.size() <= 0) {
            return null;
        }
        EditOperation operation = undoStack.pollLast();
        operation.operationType = EngineWorker.OperationType.undo;
        addToDeque(operation, redoStack);
        return operation;
    }

    EditOperation popRedo() {
        if (redoStack.size() <= 0) {
            return null;
        }
        EditOperation operation = redoStack.pollLast();
        operation.operationType = EngineWorker.OperationType.redo;
        addToDeque(operation, undoStack);
        return operation;
    }

    private void addToDeque(EditOperation operation, Deque<EditOperation> fixedDeque) {
        int queueSize = fixedDeque.size();
        // Caps each deque at 50 entries: at 50, one oldest entry is released, leaving 49, and the
        // add brings it back to 50.
        while (queueSize > 49) {
            dropOldest(fixedDeque);
            LogUtils2.d("UndoRedoDequeManager", "fixedDeque.pollFirst()");
            queueSize--;
        }
        fixedDeque.add(operation);
    }

    int getUndoCount() {
        return undoStack.size();
    }

    int getRedoCount() {
        return redoStack.size();
    }

    private void dropOldest(Deque<EditOperation> fixedDeque) {
        EditOperation dropped = fixedDeque.pollFirst();
        if (dropped != null) {
            dropped.releaseAll();
        }
    }

    public static boolean isRecordable(EditOperation operation) {
        // True only for an undo or redo of a snapshot-recorded operation.
        if (operation.operationType != EngineWorker.OperationType.normal && operation.isStoryboardRecorded()) {
            return true;
        } else {
            return false;
        }
    }

}
