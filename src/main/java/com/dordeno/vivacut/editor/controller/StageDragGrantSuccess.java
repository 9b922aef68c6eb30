/*
 * Routes the Boolean result of a drag-and-drop permission request to the MusicDragListener's
 * onDragGranted, along with the DragAndDropPermissions captured at construction.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.DragAndDropPermissions;
import io.reactivex.functions.Consumer;

class StageDragGrantSuccess implements Consumer {

    private final EditorBoardController.MusicDragListener controller;
    private final DragAndDropPermissions dragPermissions;

    public StageDragGrantSuccess(EditorBoardController.MusicDragListener controller, DragAndDropPermissions dragPermissions) {
        this.controller = controller;
        this.dragPermissions = dragPermissions;
    }

    @Override
    public void accept(Object isImage) throws Exception {
        // RxJava 2 forbids null items, so the cast always sees a non-null value; a non-Boolean
        // item would throw ClassCastException.
        controller.onDragGranted(this.dragPermissions, (Boolean) isImage);
    }

}
