package com.dordeno.jallarix.sdk.editor;

import com.dordeno.jallarix.command.StoryboardHost;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

/**
 * The editor's side of the SDK for tests that edit a project without the editor screen (the editor's engine
 * controller plays this part in the program): the context it hands the clip and effect managers, a 1280x720 stream
 * over the current project, and the engine worker whose snapshots stay on the current project.
 */
public final class TestEditor {

    private TestEditor() {
    }

    public static EditorContext context() {
        return new EditorContext() {
            @Override
            public VeMSize getStreamSizeVe() {
                return new VeMSize(1280, 720);
            }

            @Override
            public QStoryboard getStoryboard() {
                return ProjectManager.getInstance().getStoryboard();
            }

            @Override
            public EditorManager getStreamInfo() {
                return EditorManager.getInstance();
            }

            @Override
            public EffectEditor getDataProvider() {
                return null;
            }

            @Override
            public ProjectManager getDisplayController() {
                return ProjectManager.getInstance();
            }

            @Override
            public QEngine getEngine() {
                return EditorManager.getInstance().getEngine();
            }

            @Override
            public VeMSize getStreamSize() {
                return getStreamSizeVe();
            }
        };
    }

    /** An engine worker over the current project; each finished operation counts down the latch that done holds. */
    public static EngineWorker worker(AtomicReference<CountDownLatch> done) {
        EngineWorker worker = new EngineWorker();
        worker.setStoryboardHost(new StoryboardHost() {
            @Override
            public QStoryboard getStoryboardCopy() {
                return ProjectManager.getInstance().getStoryboard();
            }

            @Override
            public void applyStoryboard(QStoryboard storyboard, boolean isFullRefresh, boolean isStoryboardStable) {
            }

            @Override
            public void pushSnapshot(QStoryboard clonedStoryboard, EditOperation operation) {
                ProjectManager.getInstance().getCurrentProjectItem().mStoryBoard = clonedStoryboard;
            }
        });
        worker.setCallback(operation -> done.get().countDown());
        return worker;
    }
}
