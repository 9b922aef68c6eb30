/*
 * Called on the main looper with each operation after EngineWorker processes it.
 */
package com.dordeno.jallarix.command;

import com.dordeno.jallarix.command.model.EditOperation;

public interface OperationListener {

    void onOperationChanged(EditOperation editOperation);
}
