package com.dordeno.jallarix.sdk.model.editor;

/**
 * The editor's view of a project: its file, export, size, state and presetting.
 */
public class DataItemProject {
    /**
     * -1 until the project has a database row.
     */
    public long _id = -1;
    public String strPrjURL;
    public String strPrjExportURL;
    public int iPrjClipCount;
    public int iPrjDuration;
    public String strPrjThumbnail;
    public String strCoverURL;
    public String strPrjVersion;
    public String strCreateTime;
    public String strModifyTime;
    public int iIsDeleted;
    public int iIsModified;
    public int streamWidth;
    public int streamHeight;
    public int originalStreamtWidth;
    public int originalStreamtHeight;
    public String usedEffectTempId;
    public int todoCode;
    public int editStatus;
    public int iCameraCode;
    public String entrance;
    public String videoTemplateInfo;
    public int nDurationLimit;
    public int prjThemeType;
    public String strPrjTitle;
    public String strVideoDesc;
    public String strActivityData;
    public String strExtra;
    /**
     * -1 while no presetting row is stored for the project.
     */
    public long presetting_id = -1;
    public int resolution;
    public int fps;

    /**
     * A project made from a theme (an MV) rather than edited clip by clip.
     */
    public boolean isMVPrj() {
        return prjThemeType > 0;
    }

    public boolean isProjectDel() {
        return iIsDeleted == 1;
    }

    public void setPrjDelete(boolean delete) {
        iIsDeleted = delete ? 1 : 0;
    }
}
