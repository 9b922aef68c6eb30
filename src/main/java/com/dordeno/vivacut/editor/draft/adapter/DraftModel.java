/*
 * Mutable record for one draft row, filled field by field from a project item and read by the
 * adapter for thumbnail, title, clip count and duration.
 */
package com.dordeno.vivacut.editor.draft.adapter;

public class DraftModel {
    //工程文件地址
    public String strPrjURL;
    //创建时间
    public String strCreateTime;
    //工程文件缩略图地址
    public String strPrjThumbnail;
    //工程文件名称(用户修改)
    public String strPrjTitle;
    // 时长
    public int duration;
    //片段数量
    public int clipCount;
    //导出文件地址
    public String strPrjExportURL = null;
    //是否修改过
    public int   iIsModified = 0;

    @Override
    public String toString() {
        // String fields are printed inside single quotes, so a null one appears as 'null'.
        return "DraftModel{" +
                "strPrjURL='" + strPrjURL + '\'' +
                ", strCreateTime='" + strCreateTime + '\'' +
                ", strPrjThumbnail='" + strPrjThumbnail + '\'' +
                ", strPrjTitle='" + strPrjTitle + '\'' +
                ", duration=" + duration +
                ", clipCount=" + clipCount +
                ", strPrjExportURL='" + strPrjExportURL + '\'' +
                ", iIsModified=" + iIsModified +
                '}';
    }
}
