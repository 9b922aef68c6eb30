/*
 * Editor host contract that also supplies an integer from-type value.
 */
package com.dordeno.vivacut.editor.controller;

public interface EditorFromTypeProvider extends com.dordeno.vivacut.editor.controller.base.EditorHost {

    int getFromType();
}
