/*
 * Marker interface that bounds the service type BaseEditorController exposes.
 */
package com.dordeno.vivacut.editor.controller.base;

public interface ControllerService {

}
