package com.dordeno.jallarix.sdk.model.editor;

import com.dordeno.jallarix.sdk.model.GifExpModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * What an export is made of: the project, the kind of export (0 normal, 1, 2, 4 and 5 HD, 3 GIF),
 * its size, frame rate, codecs and bitrate scale, and where the file goes.
 */
public class VideoExportParamsModel {
    public String mPrjPath;
    public String assignedPath;
    public int expType;
    public boolean bHDExport;
    public GifExpModel gifParam;
    public int decodeType;
    public int encodeType;
    public VeMSize mStreamSizeVe;
    public int width;
    public int height;
    public int fps;
    public float videoBitrateScales = 1f;
    public boolean isExportLocal;
    public boolean isMvPrj;
    public boolean bNeedUpdatePathToPrj;

    public VideoExportParamsModel() {
    }
}
