/*
 * Callbacks that each receive a path: one when it is ready, one when it changes.
 */
package com.dordeno.jallarix.sdk.editor.storyboard;

public interface StoryboardCallback {
    void onPathReady(String path);

    void onPathChanged(String path);
}
