/*
 * Routes an error from a drag-and-drop permission request to the PopDragListener's onDragFailed,
 * along with the DragAndDropPermissions captured when this consumer was created.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.DragAndDropPermissions;
import io.reactivex.functions.Consumer;

class TimelineDragGrantError implements Consumer {

    private final EditorBoardController.PopDragListener controller;
    private final DragAndDropPermissions dragPermissions;

    public TimelineDragGrantError(EditorBoardController.PopDragListener controller, DragAndDropPermissions dragPermissions) {
        this.controller = controller;
        this.dragPermissions = dragPermissions;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        // The cast expects the error stream to deliver a Throwable; any other item type throws
        // ClassCastException here.
        controller.onDragFailed(this.dragPermissions, (Throwable) throwable);
    }

}
