/*
 * Static entry point to the editing engine. init hands the Context and QEInitData to the
 * EngineHolder singleton. Every other method except setCancel16Align, getSvnVersion and
 * getQEEngine first runs checkInit on that holder and then forwards to ProjectManager,
 * EditFlagManager or HdCapabilityProbe, so init must come before those calls.
 */
package com.dordeno.engine.layers;

import android.content.Context;

import androidx.core.util.Pair;

import com.dordeno.engine.layers.device.capability.HdCapabilityProbe;
import com.dordeno.engine.layers.project.ProjectConvertListener;
import com.dordeno.engine.layers.project.ProjectDataListener;
import com.dordeno.engine.layers.project.QEWorkSpaceListener;
import com.dordeno.engine.layers.slide.QESlideWorkSpaceListener;

import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.IQFilePathModifier;
import jallarix.engine.base.IQSessionStateListener;

public class QEEngineClient {
    public static boolean init(final Context context, final QEInitData creatParam) {
        // Returns the result of EngineHolder's init. Later checkInit calls go to the same holder
        // instance.
        return EngineHolder.getInstance().init(context, creatParam);
    }

    public static void setCancel16Align(boolean cancel16Align) {
        // Stored directly on the holder without checkInit, so this may be called before init.
        EngineHolder.getInstance().cancel16Align = cancel16Align;
    }

    public static Pair<String, String> getSvnVersion() {
        QEngine qEngine = getQEEngine();
        // Properties 92 and 93 are read and turned into strings with String.valueOf, so a null
        // property becomes the text null. The pair holds them in that order.
        String ma = String.valueOf(qEngine.getProperty(92));
        String mi = String.valueOf(qEngine.getProperty(93));
        return Pair.create(ma, mi);
    }

    public static QEngine getQEEngine() {
        // Delegates to DeviceAlignFlags rather than EngineHolder and does not call checkInit.
        return DeviceAlignFlags.getQEEngine();
    }

    public static void createNewProject(QEWorkSpaceListener listener) {
        EngineHolder.getInstance().checkInit();
        ProjectManager.getInstance().createNewProject(listener);
    }

    public static void loadProject(String projectPath, QEWorkSpaceListener listener) {
        EngineHolder.getInstance().checkInit();
        ProjectManager.getInstance().loadProject(projectPath, listener);
    }

    public static void createNewSlideProject(long duration, List<String> imagePathList, QESlideWorkSpaceListener listener) {
        EngineHolder.getInstance().checkInit();
        ProjectManager.getInstance().createNewSlideProject(duration, imagePathList, listener);
    }

    public static void loadSlideProject(String projectPath, QESlideWorkSpaceListener listener) {
        EngineHolder.getInstance().checkInit();
        ProjectManager.getInstance().loadSlideProject(projectPath, listener);
    }

    public static void deleteProject(String dirPath) {
        EngineHolder.getInstance().checkInit();
        // Calls a static ProjectManager method, unlike the other project calls, which go through
        // getInstance.
        ProjectManager.deleteProject(dirPath);
    }

    public static void loadProject(String projectPath, IQFilePathModifier filter, QEWorkSpaceListener listener) {
        EngineHolder.getInstance().checkInit();
        // Same as the two-argument loadProject, plus an IQFilePathModifier passed through to
        // ProjectManager.
        ProjectManager.getInstance().loadProject(projectPath, filter, listener);
    }

    public static void updateSegFlag(boolean isOpen, IQSessionStateListener listener) {
        EngineHolder.getInstance().checkInit();
        // The seg and skeleton flags, the mask cache and the codec capability file all go through
        // EditFlagManager after checkInit.
        EditFlagManager.getInstance().updateSegFlag(isOpen, listener);
    }

    public static void updateSketetonFlag(boolean isOpen, IQSessionStateListener listener) {
        EngineHolder.getInstance().checkInit();
        EditFlagManager.getInstance().updateSketetonFlag(isOpen, listener);
    }

    public static void cleanMaskCache(int layerId) {
        EngineHolder.getInstance().checkInit();
        EditFlagManager.getInstance().cleanMaskCache(layerId);
    }

    /**
     * The only synchronized method here, so concurrent calls to it run one at a time under the
     * QEEngineClient class lock.
     */
    public static synchronized void updateHWCodecCapFile(String newPath) {
        EngineHolder.getInstance().checkInit();
        EditFlagManager.getInstance().updateHWCodecCapFile(newPath);
    }

    /**
     * 是否满足1080p编辑
     */
    public static boolean isHD1080pSupport() {
        EngineHolder.getInstance().checkInit();
        // Each HD query runs checkInit before asking HdCapabilityProbe.
        return HdCapabilityProbe.isHD1080pSupport();
    }

    /**
     * 是否满足2K编辑
     */
    public static boolean isHD2KSupport() {
        EngineHolder.getInstance().checkInit();
        return HdCapabilityProbe.isHD2KSupport();
    }

    /**
     * 是否满足4K编辑
     */
    public static boolean isHD4KSupport() {
        EngineHolder.getInstance().checkInit();
        return HdCapabilityProbe.isHD4KSupport();
    }

    public static void convertOld2new(final String oldPath, final String newPath, ProjectConvertListener listener) {
        EngineHolder.getInstance().checkInit();
        // convertOld2new takes oldPath then newPath, and convertNew2old takes them in the reverse
        // order. Both forward the arguments in the order received.
        ProjectManager.getInstance().convertOld2new(oldPath, newPath, listener);
    }

    public static void convertNew2old(final String newPath, final String oldPath, ProjectConvertListener listener) {
        EngineHolder.getInstance().checkInit();
        ProjectManager.getInstance().convertNew2old(newPath, oldPath, listener);
    }

    public static void fetchProjectData(String projectPath, ProjectDataListener listener) {
        EngineHolder.getInstance().checkInit();
        ProjectManager.getInstance().fetchProjectData(projectPath, listener);
    }
}
