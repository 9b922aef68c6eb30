/*
 * Turns a project file into a storyboard wrapped in a StoryboardResult, writes a storyboard back
 * to a project file, and lists the files a loaded storyboard uses. loadProject and parseProject
 * both hand off to loadStoryboard. saveStoryboard first finds a path from the project id and then
 * calls saveProject. getItemList walks each clip's media source, transition template and effect
 * sources, then the data clip's effects, and passes every path through addPath, which drops empty
 * and repeated paths.
 */
package com.dordeno.jallarix.sdk.utils.project;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.ProjectOperations;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QTransition;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Loads a project file into a new storyboard and saves a storyboard to its project file.
 */
public final class PrjItemHelper {

    private PrjItemHelper() {
    }

    /**
     * A missing file gives clientErrorCode 101; an engine failure gives its code in
     * engineErrorCode. Only a successful result carries the storyboard.
     */
    public static StoryboardResult loadStoryboard(QEngine engine, String prjPath) {
        StoryboardResult result = new StoryboardResult();
        result.projectPath = prjPath;
        // An empty or missing path is rejected before any engine work, so the storyboard stays
        // null and engineErrorCode keeps its default.
        if (TextUtils.isEmpty(prjPath) || !FileUtils.isFileExisted(prjPath)) {
            result.clientErrorCode = StoryboardResult.ERROR_CODE_BASE_PLUS_1;
            result.statusMessage = "project file missing";
            return result;
        }
        QStoryboard storyboard = new QStoryboard();
        storyboard.init(engine, null);
        int err = storyboard.loadProject(prjPath);
        if (err != 0) {
            // A storyboard that failed to load is uninitialised here, so a failed result never
            // carries a half-loaded storyboard and only engineErrorCode reports the cause.
            storyboard.unInit();
            result.engineErrorCode = err;
            result.statusMessage = "load failed";
            return result;
        }
        result.storyboard = storyboard;
        return result;
    }

    /**
     * Identical to loadStoryboard, including its error codes.
     */
    public static StoryboardResult loadProject(QEngine engine, String prjPath) {
        return loadStoryboard(engine, prjPath);
    }

    public static int saveProject(QStoryboard storyboard, String prjPath) {
        if (storyboard == null || TextUtils.isEmpty(prjPath)) {
            // A null storyboard or empty path gives ERROR_CODE_BASE_PLUS_2 without calling the
            // engine; otherwise the engine's own save code is returned.
            return StoryboardResult.ERROR_CODE_BASE_PLUS_2;
        }
        return storyboard.saveProject(prjPath);
    }

    /**
     * Saves the storyboard to the file of the project with this id (from the project list, else
     * from the app's project callbacks).
     */
    public static int saveStoryboard(QStoryboard storyboard, long projectId) {
        String path = null;
        // The project list is asked first, and the app's callbacks only when it gives no path; if
        // both fail, saveProject returns ERROR_CODE_BASE_PLUS_2.
        ProjectItem item = ProjectManager.getInstance().getProjectItem(projectId);
        if (item != null && item.mProjectDataItem != null) {
            path = item.mProjectDataItem.strPrjURL;
        }
        if (TextUtils.isEmpty(path)) {
            ProjectOperations operations = EditorManager.getInstance().getProjectOperations();
            if (operations != null) {
                path = operations.getPathById(projectId);
            }
        }
        return saveProject(storyboard, path);
    }

    /**
     * Identical to loadStoryboard; nothing extra is parsed.
     */
    public static StoryboardResult parseProject(QEngine engine, String prjPath) {
        return loadStoryboard(engine, prjPath);
    }

    /**
     * The files the loaded project uses: each clip's media, and the templates (xyt) of its
     * effects and transitions with their ids.
     */
    public static List<PrjItem> getItemList(StoryboardResult result) {
        List<PrjItem> items = new ArrayList<>();
        if (result == null || result.storyboard == null) {
            return items;
        }
        QStoryboard storyboard = result.storyboard;
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QClip clip = storyboard.getClip(i);
            addSource(items, clip.getProperty(QClip.PROP_CLIP_SOURCE));
            Object transition = clip.getProperty(QClip.PROP_CLIP_TRANSITION);
            if (transition instanceof QTransition) {
                addPath(items, ((QTransition) transition).getTemplate());
            }
            addEffects(items, clip);
        }
        // The data clip's effects are gathered after every clip, so their paths come last unless a
        // clip already listed them.
        addEffects(items, storyboard.getDataClip());
        return items;
    }

    private static void addEffects(List<PrjItem> items, QClip clip) {
        if (clip == null) {
            return;
        }
        for (int i = 0; i < clip.getEffectCount(); i++) {
            addSource(items, clip.getEffect(i).getProperty(QEffect.PROP_EFFECT_SOURCE));
        }
    }

    private static void addSource(List<PrjItem> items, Object source) {
        // Only sources whose underlying object is a String path are listed; any other source type
        // is skipped silently.
        if (source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String) {
            addPath(items, (String) ((QMediaSource) source).getSource());
        }
    }

    private static void addPath(List<PrjItem> items, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A linear scan keeps the list unique by path, so a media file used by three clips appears
        // once, as the first item added for it.
        for (PrjItem item : items) {
            if (path.equals(item.itemPath)) {
                return;
            }
        }
        // The extension test ignores case, so "a.XYT" counts as a template; Locale.US keeps
        // lowercasing independent of the device language.
        if (path.toLowerCase(java.util.Locale.US).endsWith(".xyt")) {
            items.add(new TemplatePrjItem(path, templateIdOf(path)));
        } else {
            items.add(new PrjItem(path));
        }
    }

    /** The id in a template's file name (0x...), or 0. */
    private static long templateIdOf(String path) {
        String name = new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        // The check is dot > 0, so a name that starts with its only dot, such as ".xyt", keeps it.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (name.startsWith("0x") || name.startsWith("0X")) {
            try {
                // The rest is read as unsigned hex, e.g. "0x1A.xyt" gives 26 and
                // "0xFFFFFFFFFFFFFFFF" gives -1 as a long; non-hex text or more than sixteen
                // digits falls to 0.
                return Long.parseUnsignedLong(name.substring(2), 16);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
