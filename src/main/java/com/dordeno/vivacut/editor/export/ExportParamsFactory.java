/*
 * Builds the VideoExportParamsModel for a local export of the project at prjPath. The HD flag and
 * export type come from the caller's expType and optional GIF settings, the codec types from
 * MediaDurationUtils, and the stream size from the project itself.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.jallarix.sdk.model.GifExpModel;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;

public class ExportParamsFactory {
    public static VideoExportParamsModel createExportParams(String prjPath, boolean isMVPrj, int expType,
                                                            GifExpModel gifParam) {
        VideoExportParamsModel exportParams = new VideoExportParamsModel();
        exportParams.assignedPath = "";
        exportParams.isMvPrj = isMVPrj;
        // HD is on for requested types 1, 2, 4 and 5; types 0 and 3, for example, leave it off.
        // The flag is taken from the caller's expType, even when gifParam later forces the stored
        // type to 3.
        exportParams.bHDExport = expType == 1 || 2 == expType || 4 == expType || 5 == expType;
        exportParams.expType = 0;
        // A non-null gifParam replaces the requested type with 3. It also clears
        // bNeedUpdatePathToPrj, so ProjectExportManager.onFileReady won't write the output path
        // back into the project. Without a GIF, the requested expType is stored unchanged.
        if (gifParam != null) {
            exportParams.expType = 3;
            exportParams.gifParam = gifParam;
            exportParams.bNeedUpdatePathToPrj = false;
        } else {
            exportParams.expType = expType;
        }
        // The decode and encode types come from MediaDurationUtils rather than from the arguments.
        exportParams.decodeType = MediaDurationUtils.getDecodeType();
        exportParams.encodeType = MediaDurationUtils.getEncodeType();

        // The stream size is read from the project at prjPath, so prjPath must name an existing
        // project for the size to mean anything.
        exportParams.mStreamSizeVe = com.dordeno.jallarix.sdk.facade.ProjectHelper.getProjectSize(prjPath);
        exportParams.mPrjPath = prjPath;
        exportParams.isExportLocal = true;

        return exportParams;
    }
}
