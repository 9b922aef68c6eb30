/*
 * Engine operations a controller exposes: loading clips, project state and path, the engine,
 * storyboard and their helpers, canvas, stream and surface sizes, and editor state listeners.
 * Callers register EditorStateListener instances through addEditorListener and take them out with
 * removeEditorListener. getEngineStateObservable returns an RxJava Single, which delivers one
 * Boolean or an error, not a stream of states.
 */
package com.dordeno.vivacut.editor.controller.service;

import io.reactivex.Single;
import com.dordeno.vivacut.editor.controller.base.ControllerService;
import com.dordeno.vivacut.editor.controller.observer.EditorStateListener;
import com.dordeno.jallarix.command.OperationCallback;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.restore.CacheRestorer;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public interface EngineService extends ControllerService {

    void resetEditor();

    void refreshEngine();

    void updateEngine();

    //clip
    void loadClips(List<ClipModel> clipModels, InsertType insertType);

    /**
     * Variant of loadClips that also takes an insert position and a needSave flag.
     */
    void loadClipsWithPosition(List<ClipModel> clipModels, InsertType insertType, int position, boolean needSave);

    boolean isEngineReady();

    boolean isInRange(int toneTime, int curPlayerPosition);

    boolean isProjectModified();

    ProjectItem getProjectItem();

    ClipEditCallback getClipModel();

    EffectEditor getStoryboardHelper();

    /**
     * A listener added here stays registered until removeEditorListener; EditorStateAdapter gives
     * empty defaults.
     */
    void addEditorListener(EditorStateListener editorListener);

    /**
     * Pass the same instance that was given to addEditorListener.
     */
    void removeEditorListener(EditorStateListener editorListener);

    CacheRestorer getStoryboardManager();

    ProjectManager getExportHelper();

    VeMSize getCanvasSize();

    void setEngineCallback(OperationCallback editorCallback);

    QEngine getEngine();

    QStoryboard getStoryboard();

    String getProjectPath();

    VeMSize getStreamSize();

    void updateProjectPath(String projectPath, boolean isLoad);

    /**
     * A subscriber gets one result, so repeated checks need new subscriptions.
     */
    Single<Boolean> getEngineStateObservable();

    boolean isPlaybackEnabled();

    VeMSize getSurfaceSize();

    void saveProject();

    void releaseEngine();

}
