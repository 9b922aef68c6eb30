/*
 * Lets a host close the lesson panel instead of the fragment hiding itself.
 */
package com.dordeno.vivacut.editor.editlesson;

public interface EditLessonCallback {
    void close();
}
