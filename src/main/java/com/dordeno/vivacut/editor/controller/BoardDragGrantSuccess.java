/*
 * Routes the Boolean result of a drag-and-drop permission request to the ClipListener's
 * onDragGranted, together with the DragAndDropPermissions captured at construction.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.DragAndDropPermissions;
import io.reactivex.functions.Consumer;

class BoardDragGrantSuccess implements Consumer {

    private final EditorBoardController.ClipListener controller;
    private final DragAndDropPermissions dragPermissions;

    public BoardDragGrantSuccess(EditorBoardController.ClipListener controller, DragAndDropPermissions dragPermissions) {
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
