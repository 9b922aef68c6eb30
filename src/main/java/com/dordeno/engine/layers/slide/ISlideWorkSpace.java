/*
 * Workspace for slide-show projects held as a QStoryboard: it exports through an ExportTask and
 * builds clip thumbnails from the slide list subclasses provide. Subclasses also supply the theme
 * id and stream size, and must override getProjectThumbnail(int), which otherwise throws.
 */
package com.dordeno.engine.layers.slide;

import android.graphics.Bitmap;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.QEThumbnailTools;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.export.ExportTask;
import com.dordeno.engine.layers.export.IExportController;
import com.dordeno.engine.layers.export.IExportListener;
import com.dordeno.engine.layers.model.export.ExportParams;
import com.dordeno.engine.layers.project._AbsWorkSpace;
import com.dordeno.engine.layers.project.ProjectSource;
import com.dordeno.engine.layers.wrapper.StoryboardProject;

import java.util.List;

import jallarix.engine.storyboard.QStoryboard;

/**
 * Workspace for slide projects.
 */
public abstract class ISlideWorkSpace extends _AbsWorkSpace<QStoryboard> {

    protected ISlideWorkSpace(String filePath, ProjectSource<QStoryboard> qProjectSource) {
        super(filePath, qProjectSource);
    }

    @Override
    public IExportController startExport(ExportParams exportParams,
                                         IExportListener listener) {
        // Null comes back when released or when the task's start gives a non-zero result, which is
        // logged; otherwise the running task serves as the controller.
        if (isRelease) {
            return null;
        }
        ExportTask exportController = new ExportTask(listener);
        // The duplicate project is wrapped in StoryboardProject before it reaches the task.
        int iRes = exportController.start(new StoryboardProject(getDuplicateProject()), exportParams);
        if (iRes != 0) {
            QELogger.e("_AbsWorkSpace", "startExport fail, iRes = " + iRes);
            return null;
        }

        return exportController;
    }

    public Bitmap getProjectThumbnail() {
        // Stream time 0, the start of the project.
        return getProjectThumbnail(0);
    }

    /**
     * Should override function in inherit class.
     * To get project abstract image.
     * @param streamTime 时间
     */
    public Bitmap getProjectThumbnail(int streamTime) {
        throw new UnsupportedOperationException("Not implementation.");
    }

    public Bitmap getClipThumbnail(int index, int outWidth, int outHeight) {
        // Thumbnail at stream time 0.
        return getClipThumbnail(index, 0, outWidth, outHeight);
    }

    public Bitmap getClipThumbnail(int index, int streamTime, int outWidth, int outHeight) {
        List<SlideInfo> slideInfoList = getSlideInfoList();
        // An index outside 0 to size−1 gives null instead of an exception; otherwise the image
        // comes from that slide's source file at the given size and time.
        if (index >= slideInfoList.size() || index < 0) {
            return null;
        }
        return QEThumbnailTools.getThumbnail(
                slideInfoList.get(index).filePath, outWidth, outHeight, streamTime
        );
    }

    /**
     * @return slide theme id
     */
    public abstract long getSlideThemeId();

    /**
     * @return slide Stream Size
     */
    public abstract VeMSize getSlideStreamSize();

    /**
     * @return slideInfo List
     */
    public abstract List<SlideInfo> getSlideInfoList();

}
