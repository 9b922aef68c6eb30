/*
 * Workspace for projects built on QAEBaseComp compositions: it adds export and passes undo, redo
 * and tagged backup commands to the inherited engine worker. Subclasses supply the EngineTool and
 * the LayerApi, and the LayerApi drives the export controller.
 */
package com.dordeno.engine.layers.project;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.export.ExportController;
import com.dordeno.engine.layers.export.IExportController;
import com.dordeno.engine.layers.export.IExportListener;
import com.dordeno.engine.layers.model.export.ExportParams;
import com.dordeno.engine.layers.project.api.EngineTool;
import com.dordeno.engine.layers.project.api.LayerApi;
import com.dordeno.engine.layers.work.IDequeCountListener;
import com.dordeno.engine.layers.wrapper.AeCompProject;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * Interface class for QE workspace.
 */
public abstract class IQEWorkSpace extends _AbsWorkSpace<QAEBaseComp> {

    protected IQEWorkSpace(String filePath, ProjectSource<QAEBaseComp> qProjectSource) {
        super(filePath, qProjectSource);
    }

    public abstract EngineTool getEngineTool();

    public abstract LayerApi getLayerApi();

    @Override
    public IExportController startExport(ExportParams exportParams,
                                         IExportListener listener) {
        // The project is fetched before the release check. Null comes back when the workspace is
        // released, no project is returned, or the controller's start gives a non-zero result,
        // which is logged.
        QAEBaseComp param = getDuplicateProject();
        if (isRelease || param == null) {
            return null;
        }
        ExportController exportController = new ExportController(getLayerApi(), listener);
        // The composition is wrapped in AeCompProject so ExportController can take it together
        // with the export parameters.
        int iRes = exportController.start(new AeCompProject(param), exportParams);
        if (iRes != 0) {
            QELogger.e("_AbsWorkSpace", "startExport fail, iRes = " + iRes);
            return null;
        }

        return exportController;
    }

    /**
     * Update Deque Count Listener.
     *
     * @param dequeCountListener listener
     */
    public final void setDequeCountListener(IDequeCountListener dequeCountListener) {
        // This and every method below do nothing while mQEEngineWorker is null, so calls made
        // before a worker exists are silently dropped rather than queued.
        if (mQEEngineWorker != null) {
            mQEEngineWorker.setDequeCountListener(dequeCountListener);
        }
    }

    /**
     * undo
     */
    public final void undo() {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.undo();
        }
    }

    /**
     * redo
     */
    public final void redo() {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.redo();
        }
    }

    /**
     * register backup
     *
     * @param tag tag
     */
    public final void registerBackup(String tag) {
        // The tag names the backup; back2Backup and unregisterBackup take the same tag to restore
        // or drop it.
        if (mQEEngineWorker != null) {
            mQEEngineWorker.registerBackup(tag);
        }
    }

    /**
     * unregister backup
     *
     * @param tag tag
     */
    public final void unregisterBackup(String tag) {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.unregisterBackup(tag);
        }
    }

    /**
     * back to backup
     *
     * @param tag tag
     */
    public final void back2Backup(String tag) {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.back2Backup(tag);
        }
    }


}
