/*
 * Routes the Boolean result of a drag-and-drop permission request to the PopDragListener's
 * onDragGranted, along with the DragAndDropPermissions captured at construction.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.DragAndDropPermissions;
import io.reactivex.functions.Consumer;

class TimelineDragGrantSuccess implements Consumer {

    private final EditorBoardController.PopDragListener controller;
    private final DragAndDropPermissions dragPermissions;

    public TimelineDragGrantSuccess(EditorBoardController.PopDragListener controller, DragAndDropPermissions dragPermissions) {
        this.controller = controller;
        this.dragPermissions = dragPermissions;
    }

    @Override
    public void accept(Object aBoolean) throws Exception {
        // RxJava 2 forbids null items, so the cast always sees a non-null value; a non-Boolean
        // item would throw ClassCastException.
        controller.onDragGranted(this.dragPermissions, (Boolean) aBoolean);
    }

}
