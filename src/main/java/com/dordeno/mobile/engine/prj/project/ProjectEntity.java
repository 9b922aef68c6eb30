/*
 * A plain holder for one Project row, filled and read field by field by QEDBProjectDao; its 26
 * fields follow that table's column order.
 */
package com.dordeno.mobile.engine.prj.project;

/**
 * A project row of the SDK's database (the drafts list).
 */
public class ProjectEntity {
    /**
     * This stays null until the row is inserted or loaded; the DAO uses it as the key.
     */
    public Long _id;
    public String url;
    public String exportUrl;
    public int clipCount;
    public long duration;
    public String thumbnail;
    public String coverUrl;
    public String version;
    public String createTime;
    public String modifyTime;
    public int isDeleted;
    public int isModified;
    public int streamWidth;
    public int streamHeight;
    public String usedEffectTempId;
    public int todoCode;
    public int editStatus;
    public int cameraCode;
    public String entrance;
    public String videoTemplateInfo;
    public int durationLimit;
    public int prjThemeType;
    public String title;
    public String videoDesc;
    public String activityData;
    public String extra;
}
