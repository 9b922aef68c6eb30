/*
 * Called on EngineWorker's task thread with each operation after it is processed.
 */
package com.dordeno.jallarix.command;

import com.dordeno.jallarix.command.model.EditOperation;

public interface OperationCallback {
    void onOperationFinished(EditOperation operation);
}
