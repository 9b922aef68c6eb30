/*
 * Plain data holder for a saved project as export code reads it: file and export paths, clip
 * count, duration, thumbnail and cover, timestamps, delete and modify flags, stream size and theme
 * type.
 */
package com.dordeno.jallarix.sdk.export;

/**
 * A project as the export side sees it.
 */
public class ProjectInfo {
    public long _id;
    public String strPrjURL;
    public String strPrjExportURL;
    public int iPrjClipCount;
    public long duration;
    public String strPrjThumbnail;
    public String strCoverURL;
    public String strPrjVersion;
    public String strCreateTime;
    public String strModifyTime;
    public int iIsDeleted;
    public int iIsModified;
    public int streamWidth;
    public int streamHeight;
    public String usedEffectTempId;
    public String entrance;
    public int prjThemeType;
}
