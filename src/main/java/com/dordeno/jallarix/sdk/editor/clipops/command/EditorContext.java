/*
 * Gives commands access to the editor's storyboard, engine, stream info, size and display
 * controller. The commands in this package fetch these objects through it each time they run
 * rather than holding them.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public interface EditorContext {
    VeMSize getStreamSizeVe();

    QStoryboard getStoryboard();

    EditorManager getStreamInfo();

    EffectEditor getDataProvider();

    /**
     * Commands call setStreamSize, setFps and setResolution on this object to change output
     * settings.
     */
    ProjectManager getDisplayController();

    QEngine getEngine();

    public VeMSize getStreamSize();
}
